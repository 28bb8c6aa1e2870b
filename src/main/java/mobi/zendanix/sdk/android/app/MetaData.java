/*
 * Reads values from the application's manifest meta-data bundle, falling back to a given default.
 */
package mobi.zendanix.sdk.android.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest; the default when a key is absent.
 */
public class MetaData {

    private static Object get(Context context, String key) {
        try {
            // GET_META_DATA is needed for metaData to be filled; without it the bundle is null and
            // every lookup gives the default.
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing bundle, a missing key and a failed lookup of the app's own package all
            // return null, which the typed getters turn into the default.
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }

    public static int getInt(Context context, String key, int defaultValue) {
        Object value = get(context, key);
        // Only Integer values count, so a value stored as text gives the default; for example a
        // meta-data string "12" returns defaultValue.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    /**
     * A number-like value, such as a channel code, comes back from the manifest as a number and
     * is given as its text.
     */
    public static String getString(Context context, String key, String defaultValue) {
        Object value = get(context, key);
        return value == null ? defaultValue : String.valueOf(value);
    }
}
