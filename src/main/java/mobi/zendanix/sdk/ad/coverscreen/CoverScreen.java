/*
 * Builds a title-less dialog for an interstitial ad from the ad SDK's cover-screen list, using
 * only its first item. The image loads asynchronously, so the dialog may appear before the picture
 * arrives. A view is reported once the dialog is shown. A click on the image dismisses the dialog,
 * reports the click, then opens the ad's url.
 */
package mobi.zendanix.sdk.ad.coverscreen;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.AdvertiseHelper;
import mobi.zendanix.sdk.ad.image.ImageLoader;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.ad.recommend.AdvertiseAdapter;
import mobi.zendanix.sdk.android.util.MetricUtil;

/**
 * Shows the first fetched cover-screen ad in a dialog: its image, which opens the ad, and a close
 * button. With no cover-screen ads nothing is shown.
 */
public class CoverScreen {

    public static void show(final ADSDK sdk, final Activity activity) {
        List<AdvertiseItem> items = sdk.getCoverScreens();
        // A null list and an empty list both mean there is nothing to show, and both return before
        // any dialog is made.
        if (items == null || items.size() == 0) {
            return;
        }
        final AdvertiseItem item = items.get(0);
        final Dialog dialog = new Dialog(activity);
        // requestWindowFeature must run before setContentView, which is why it comes right after
        // the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(activity);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sdk.reportClick(item);
                AdvertiseHelper.handleClick(activity, item);
            }
        });
        ImageLoader.load(activity, item.getImg(), new AdvertiseAdapter.IconCallback(imageView));
        // The image box is fixed at 280 by 200 dp, converted to pixels for this screen's density.
        layout.addView(imageView, new LinearLayout.LayoutParams(MetricUtil.getDip(activity, 280),
                MetricUtil.getDip(activity, 200)));

        Button closeButton = new Button(activity);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(closeButton);

        dialog.setContentView(layout);
        dialog.show();
        // The view is reported only after show, so the early return on an empty list reports
        // nothing.
        sdk.reportView(item);
    }
}
