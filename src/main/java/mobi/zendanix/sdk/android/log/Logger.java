/*
 * Writes debug and error logs under one tag; e logs the throwable's message, as the text "null"
 * when it has none, with the stack trace.
 */
package mobi.zendanix.sdk.android.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "ZendaNixSDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
