/*
 * Builds a full-screen recommendation panel in code: a 40 dip title bar with centered text, and
 * below it a margined content area holding a white ListView. When ADSDK returns a non-null app
 * wall list, the list is wrapped in an AdvertiseAdapter, and every item in it is reported as
 * viewed once, during construction, whether or not its row is ever scrolled into sight.
 * Backgrounds are loaded from named bitmaps through DrawableLoader.
 */
package mobi.zendanix.sdk.ad.recommend;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.image.DrawableLoader;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.android.util.MetricUtil;

public class RecommendView extends RelativeLayout{

    /**
     * These ids only need to be unique among this layout's direct children; the content area's
     * BELOW rule depends on titleBarId.
     */
    private static final int titleBarId = 0x01;
    private static final int contentId = 0x02;

    public RecommendView(Context context) {
        super(context);
        init(context);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        ADSDK sdk = ADSDK.getInstance(context);

        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        setBackgroundDrawable(DrawableLoader.getBitmapDrawable("zendanix_tuijian_bg.png"));

        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setId(titleBarId);
        titleBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, MetricUtil.getDip(context, 40)));
        titleBar.setBackgroundDrawable(DrawableLoader.getBitmapDrawable("zendanix_tuijian_title_bg.png"));
        addView(titleBar);

        TextView textView = new TextView(context);
        textView.setText("推荐应用");
        LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(CENTER_IN_PARENT);
        textView.setLayoutParams(textViewParams);
        textView.setGravity(Gravity.CENTER);
        // Size is given in sp, so the title also scales with the user's font size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        textView.setTextColor(0xFFCCFFFF);
        titleBar.addView(textView);

        // The content area gets a 10 dip margin on every side, and the list inside it gets half
        // that, 5 dip, at top and right only.
        int margin = MetricUtil.getDip(context, 10);

        RelativeLayout content = new RelativeLayout(context);
        content.setId(contentId);
        LayoutParams contentParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        contentParams.addRule(BELOW, titleBarId);
        contentParams.setMargins(margin, margin, margin, margin);
        content.setLayoutParams(contentParams);
        content.setBackgroundDrawable(DrawableLoader.getBitmapDrawable("zendanix_tuijian_yijian2.png"));
        addView(content);

        ListView listView = new ListView(context);
        LayoutParams listViewParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        listViewParams.setMargins(0, margin / 2, margin / 2, 0);
        listView.setLayoutParams(listViewParams);
        listView.setBackgroundColor(Color.WHITE);

        // With a null app wall, the list gets no adapter and no views are reported, leaving an
        // empty white list.
        if(sdk.getAppWall() != null){
            listView.setAdapter(new AdvertiseAdapter(context, sdk.getAppWall()));

            // Views are reported for the whole list at once here, not as rows are shown, so a list
            // of 20 items sends 20 reports each time the view is built.
            for(AdvertiseItem item : sdk.getAppWall()){
                sdk.reportView(item);
            }
        }

        content.addView(listView);
    }
}
