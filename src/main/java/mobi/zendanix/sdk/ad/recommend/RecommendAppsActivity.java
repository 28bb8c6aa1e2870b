/*
 * An activity whose whole content is a RecommendView; the title feature is removed before
 * setContentView, as the platform requires.
 */
package mobi.zendanix.sdk.ad.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * The app-wall page. RecommendView draws its own title bar, so the window has none.
 */
public class RecommendAppsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new RecommendView(this));
    }
}
