/*
 * A details page for one ad, built in code from the AdvertiseItem passed in the launching intent.
 * The icon shows a bundled default until ImageLoader delivers the ad's own image, and the page
 * reports its own display when created. The download button reports a click and opens the ad's
 * url, the same two steps the cover screen runs.
 */
package mobi.zendanix.sdk.ad.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.AdvertiseHelper;
import mobi.zendanix.sdk.ad.image.DrawableLoader;
import mobi.zendanix.sdk.ad.image.ImageLoader;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.ad.recommend.AdvertiseAdapter;
import mobi.zendanix.sdk.android.util.MetricUtil;

/**
 * The page of the AdvertiseItem handed in as the extra "item": icon, name, description and a
 * download button that opens the ad.
 */
public class DetailActivity extends Activity implements View.OnClickListener {

    private AdvertiseItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because item is used below for the icon, texts and reports
        // without a null check.
        item = (AdvertiseItem) getIntent().getSerializableExtra("item");
        int margin = MetricUtil.getDip(this, 10);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(margin, margin, margin, margin);
        layout.setBackgroundColor(Color.WHITE);

        ImageView iconView = new ImageView(this);
        // The bundled icon fills the slot at once, so the page is not blank while the real icon
        // downloads or if that download fails.
        iconView.setImageDrawable(DrawableLoader.getBitmapDrawable("default_icon.png"));
        layout.addView(iconView, new LinearLayout.LayoutParams(MetricUtil.getDip(this, 56),
                MetricUtil.getDip(this, 56)));
        ImageLoader.load(this, item.getImg(), new AdvertiseAdapter.IconCallback(iconView));

        addText(layout, item.getAppName(), Color.BLACK, 18);
        addText(layout, item.getDescription(), Color.GRAY, 14);

        DownloadButton downloadButton = new DownloadButton(this);
        downloadButton.setOnClickListener(this);
        layout.addView(downloadButton, new LinearLayout.LayoutParams(MetricUtil.getDip(this, 82),
                MetricUtil.getDip(this, 36)));

        setContentView(layout);
        // Reported once per onCreate, so a recreated activity, such as after rotation, reports
        // again.
        ADSDK.getInstance(this).reportDetailPageShow(item);
    }

    private void addText(LinearLayout layout, String text, int color, int size) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(color);
        // One-argument setTextSize takes scaled pixels, so 18 and 14 follow the user's font-size
        // setting.
        textView.setTextSize(size);
        layout.addView(textView);
    }

    @Override
    public void onClick(View v) {
        ADSDK.getInstance(this).reportClick(item);
        AdvertiseHelper.handleClick(this, item);
    }
}
