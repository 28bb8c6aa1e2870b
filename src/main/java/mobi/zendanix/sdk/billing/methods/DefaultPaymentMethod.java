/*
 * Holds a per-object pending-payment flag together with the no-op defaults that carrier methods
 * inherit. isTransactionPending reads the flag, and finishTransaction sets it back to finished
 * before it reports the outcome. The flag lives in each method object, so two method objects never
 * block each other.
 */
package mobi.zendanix.sdk.billing.methods;

import android.app.Activity;

import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.exit.ExitDialog;
import mobi.zendanix.sdk.billing.exit.ExitListener;

/**
 * What the payment methods share: one payment at a time, and the defaults of a carrier SDK that has
 * no exit, sound switch, more games or resume/pause of its own.
 */
public abstract class DefaultPaymentMethod {
    /**
     * Starts true so that the first payment is never refused; a payment counts as pending only
     * after something has set this to false.
     */
    private boolean transactionFinish = true;

    /** Refuses with an error to the listener while a payment is under way. */
    public boolean isTransactionPending(BillingSDKListener listener) {
        if (!transactionFinish) {
            // The refusal goes to the listener as well as into the return value.
            listener.onTransactionError(-302, "上一次支付尚未完成");
            return true;
        }
        return false;
    }

    public void setTransactionFinish(boolean transactionFinish) {
        this.transactionFinish = transactionFinish;
    }

    /** Takes a carrier's answer: ends the pending payment and tells the listener. */
    public void finishTransaction(BillingSDKListener listener, PaymentMethod method, String billingCode, int fee,
            boolean paid) {
        // The flag is cleared before the listener runs, so a listener that starts another payment
        // at once is not refused.
        setTransactionFinish(true);
        if (paid) {
            listener.onTransactionFinished(method, billingCode, fee);
        } else {
            // Neither the fee nor the billing code reaches the listener on failure; the code is
            // always -1.
            listener.onTransactionError(-1, "支付失败");
        }
    }

    public boolean useSDKExitDialog() {
        return true;
    }

    /** Shows the exit dialog when there is one, else exits at once. */
    public void onExit(Activity activity, ExitDialog dialog, ExitListener exitListener) {
        // With no dialog the exit happens at once, in the same order as the dialog's confirm
        // button: first finalize, then the listener.
        if (dialog != null) {
            dialog.show();
        } else {
            finalize(activity);
            exitListener.onExit();
        }
    }

    public boolean isSoundEnabled() {
        return true;
    }

    public void viewMoreGames(Activity activity) {
    }

    public void finalize(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
