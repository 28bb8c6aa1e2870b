/*
 * A demo screen that starts the ad and billing SDKs when created and lays out four buttons, one
 * per SDK call, plus a text view for the purchase result. Clicks are routed by each button's label
 * text, so the labels in onCreate and the checks in onClick must match exactly. Resume, pause and
 * back events go to the billing SDK, and back closes the activity only once the billing exit
 * listener fires.
 */
package com.zendanix.rxatm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.exit.ExitListener;

/**
 * The app's start, in place of the game: starts both SDKs and offers a button for each of their
 * calls.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * The billing code sent with every purchase; the result text shows the code that the listener
     * hands back.
     */
    private static final String BILLING_CODE = "001";

    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ADSDK.getInstance(this).start(1, 2, 3, 4, 5);
        BillingSDK.getInstance(this).init(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Every button shares this activity as its listener and onClick tells them apart by label,
        // so changing one of these strings means changing onClick too.
        for (String label : new String[]{"购买", "推荐应用", "插屏广告", "更多游戏"}) {
            Button button = new Button(this);
            button.setText(label);
            button.setOnClickListener(this);
            layout.addView(button);
        }
        resultView = new TextView(this);
        layout.addView(resultView);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // Any label other than the first three falls to the last branch, which opens more games.
        String label = ((Button) v).getText().toString();
        if (label.equals("购买")) {
            // The listener's callbacks write into resultView, so onCreate must set it up before
            // any click.
            BillingSDK.getInstance(this).pay(this, BILLING_CODE, new BillingSDKListener() {

                @Override
                public void onTransactionFinished(PaymentMethod method, String billingCode, int fee) {
                    resultView.setText("购买成功：" + billingCode);
                }

                @Override
                public void onTransactionError(int code, String message) {
                    resultView.setText("购买失败：" + code + " " + message);
                }
            });
        } else if (label.equals("推荐应用")) {
            ADSDK.getInstance(this).showRecommendApps(this);
        } else if (label.equals("插屏广告")) {
            ADSDK.getInstance(this).coverScreen(this);
        } else {
            BillingSDK.getInstance(this).viewMoreGames(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BillingSDK.getInstance(this).onResume(this);
    }

    @Override
    protected void onPause() {
        // The billing SDK hears of the pause before the activity's own pause runs, the mirror of
        // onResume, which calls super first.
        BillingSDK.getInstance(this).onPause(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced, and the activity finishes only from onExit.
        BillingSDK.getInstance(this).exit(this, new ExitListener() {

            @Override
            public void onExit() {
                finish();
            }
        });
    }
}
