/*
 * Converts a size in dp to whole pixels for the context's screen density, truncating; for example
 * 10 dp at density 1.5 gives 15.
 */
package mobi.zendanix.sdk.android.util;

import android.content.Context;
import android.util.TypedValue;

public class MetricUtil {

    public static int getDip(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }
}
