/*
 * Declares what the billing layer needs from each carrier payment method: its identity through
 * getType, getName and getVersion, init, startPay, which answers through the given
 * BillingSDKListener, and the exit and lifecycle hooks. The remaining methods have the same
 * signatures as DefaultPaymentMethod's public methods, so a class that extends it only has to
 * write the identity methods, init and startPay.
 */
package mobi.zendanix.sdk.billing.methods;

import android.app.Activity;

import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.exit.ExitDialog;
import mobi.zendanix.sdk.billing.exit.ExitListener;

/** A payment method: a carrier's SDK that bills the game's codes. */
public interface PaymentMethodInterface {
    public Operator getType();

    public String getName();

    public String getVersion();

    public void init(Activity activity);

    public void startPay(Activity activity, String originCode, String billingCode, BillingSDKListener listener);

    public boolean useSDKExitDialog();

    public void onExit(Activity activity, ExitDialog dialog, ExitListener exitListener);

    public boolean isSoundEnabled();

    public void viewMoreGames(Activity activity);

    public void finalize(Activity activity);

    public void onResume(Activity activity);

    public void onPause(Activity activity);
}
