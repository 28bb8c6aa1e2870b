/*
 * A lazily created singleton over one private SharedPreferences file named zendanix_sdk, offering
 * string get and put.
 */
package mobi.zendanix.sdk.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store on SharedPreferences.
 */
public class Storage {

    private static Storage instance;

    private SharedPreferences preferences;

    private Storage(Context context) {
        preferences = context.getSharedPreferences("zendanix_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized Storage getInstance(Context context) {
        if (instance == null) {
            // The singleton keeps the application context, so it does not hold an Activity passed
            // in.
            instance = new Storage(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously and blocks until the value is stored.
        preferences.edit().putString(key, value).commit();
    }
}
