/*
 * A styled 下载 button with a bundled background, plus an index field for a list row to record which
 * item it belongs to; the button itself never reads the index.
 */
package mobi.zendanix.sdk.ad.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import mobi.zendanix.sdk.ad.image.DrawableLoader;

/**
 * The 下载 button. It carries the index of the row it is bound to.
 */
public class DownloadButton extends Button {

    /**
     * Stays 0 until setIndex is called.
     */
    private int index;

    @SuppressWarnings("deprecation")
    public DownloadButton(Context context) {
        super(context);
        // A flat background without padding, so the label fits the row's small button.
        setBackgroundDrawable(DrawableLoader.getBitmapDrawable("zendanix_download.png"));
        setPadding(0, 0, 0, 0);
        setTextColor(Color.WHITE);
        setTextSize(14);
        setText("下载");
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
