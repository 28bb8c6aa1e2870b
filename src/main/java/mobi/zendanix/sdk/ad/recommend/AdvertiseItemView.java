/*
 * Builds one list row in code, with a 56 dip icon on the left and a download button on the right.
 * Between them a nested layout holds a black title above a gray description. Each child gets a
 * small fixed id so that RelativeLayout rules can place it relative to its siblings. Getters
 * expose the icon, the two text views and the button for an adapter to fill.
 */
package mobi.zendanix.sdk.ad.recommend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.ad.image.DrawableLoader;
import mobi.zendanix.sdk.ad.ui.DownloadButton;
import mobi.zendanix.sdk.android.util.MetricUtil;

public class AdvertiseItemView extends RelativeLayout {

    /**
     * These ids only need to be unique within this row; RIGHT_OF, LEFT_OF and BELOW look siblings
     * up by them, so changing an id means changing every rule that names it.
     */
    private static final int iconId = 0x01;
    private static final int titleId = 0x02;
    private static final int descriptionId = 0x03;
    private static final int downloadButtonId = 0x04;
    private static final int wrapperId = 0x05;

    /**
     * A single static drawable is loaded once per class load and shared by every row; the adapter
     * also uses it to reset recycled icons.
     */
    public static final Drawable defaultIcon = DrawableLoader.getBitmapDrawable("default_icon.png");

    private ImageView iconView;
    private TextView titleView;
    private DownloadButton downloadButton;
    private TextView descriptionView;

    public AdvertiseItemView(Context context) {
        super(context);
        init(context);
    }

    public AdvertiseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context){
        // Dimensions are given in dip and converted by MetricUtil, so the row scales with screen
        // density.
        int margin = MetricUtil.getDip(context, 5);

        iconView = new ImageView(context);
        iconView.setId(iconId);
        LayoutParams iconLayoutParams = new LayoutParams(MetricUtil.getDip(context, 56), MetricUtil.getDip(context, 56));
        iconLayoutParams.setMargins(margin, margin, margin, margin);
        iconLayoutParams.addRule(ALIGN_PARENT_LEFT);
        iconLayoutParams.addRule(CENTER_VERTICAL);
        iconView.setLayoutParams(iconLayoutParams);
        iconView.setImageDrawable(defaultIcon);
        addView(iconView);

        downloadButton = new DownloadButton(context);
        downloadButton.setId(downloadButtonId);
        LayoutParams downButtonParams = new LayoutParams(MetricUtil.getDip(context, 41), MetricUtil.getDip(context, 30));
        // Only the right side has a margin, doubled to 10 dip, which keeps the button off the row
        // edge.
        downButtonParams.setMargins(0, 0, margin * 2, 0);
        downButtonParams.addRule(ALIGN_PARENT_RIGHT);
        downButtonParams.addRule(CENTER_VERTICAL);
        downloadButton.setLayoutParams(downButtonParams);
        addView(downloadButton);

        RelativeLayout wrapperLayout = new RelativeLayout(context);
        wrapperLayout.setId(wrapperId);
        // The wrapper is declared FILL_PARENT, but the RIGHT_OF and LEFT_OF rules below narrow it
        // to the space between the icon and the button.
        LayoutParams wrapperLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        wrapperLayoutParams.setMargins(margin, margin, margin, margin);
        wrapperLayoutParams.addRule(RIGHT_OF, iconId);
        wrapperLayoutParams.addRule(LEFT_OF, downloadButtonId);
        wrapperLayout.setLayoutParams(wrapperLayoutParams);
        addView(wrapperLayout);

        titleView = new TextView(context);
        titleView.setId(titleId);
        titleView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        // The title and description are children of the wrapper, not of this row, so their rules
        // resolve against the wrapper's children.
        wrapperLayout.addView(titleView);

        descriptionView = new TextView(context);
        descriptionView.setId(descriptionId);
        LayoutParams contentViewParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // BELOW titleId places the description under the title inside the wrapper; without it both
        // would be drawn at the wrapper's top.
        contentViewParams.addRule(RelativeLayout.BELOW, titleId);
        descriptionView.setLayoutParams(contentViewParams);
        descriptionView.setBackgroundColor(Color.TRANSPARENT);
        descriptionView.setTextColor(Color.GRAY);
        descriptionView.setTextSize(14);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        wrapperLayout.addView(descriptionView);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public DownloadButton getDownloadButton() {
        return downloadButton;
    }
}
