/*
 * Opens an ad item's url through a system view intent; the cover-screen image and the detail
 * page's download button both call it after reporting the click.
 */
package mobi.zendanix.sdk.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mobi.zendanix.sdk.ad.object.AdvertiseItem;

public class AdvertiseHelper {

    /**
     * Opens the item's url. NEW_TASK lets the context be the application, not an Activity.
     */
    public static void handleClick(Context context, AdvertiseItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
