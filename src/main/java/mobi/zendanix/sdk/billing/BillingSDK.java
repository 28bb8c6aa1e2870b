/*
 * A singleton front for carrier billing that holds three payment methods and, on every call, picks
 * the one whose operator type matches the SIM's operator. The choice is not stored; init, pay,
 * resume, pause, exit, more games and sound checks each make it again, so they all reach the same
 * method as long as the SIM does not change. When no method matches, pay reports error -303, exit
 * goes straight to the listener, isSoundEnabled returns true and the other calls do nothing.
 */
package mobi.zendanix.sdk.billing;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import mobi.zendanix.sdk.billing.exit.ExitDialog;
import mobi.zendanix.sdk.billing.exit.ExitListener;
import mobi.zendanix.sdk.billing.methods.Operator;
import mobi.zendanix.sdk.billing.methods.PaymentMethodInterface;
import mobi.zendanix.sdk.billing.methods.sms.chinamobile.cmgame.ChinaMobileCMGamePaymentMethod;
import mobi.zendanix.sdk.billing.methods.sms.chinatelecom.egame.ChinaTelecomEGamePaymentMethod;
import mobi.zendanix.sdk.billing.methods.sms.chinaunicom.wostore.ChinaUnicomWostorePaymentMethod;

/** The calls a game makes to bill: each is handed on to the payment method of the SIM's carrier. */
public class BillingSDK {

    private static BillingSDK instance;

    private Context context;

    /**
     * Searched in this order, so if two methods report the same operator the first one wins.
     */
    private PaymentMethodInterface[] methods = {new ChinaMobileCMGamePaymentMethod(),
            new ChinaTelecomEGamePaymentMethod(), new ChinaUnicomWostorePaymentMethod()};

    private BillingSDK(Context context) {
        this.context = context;
    }

    public static synchronized BillingSDK getInstance(Context context) {
        if (instance == null) {
            instance = new BillingSDK(context.getApplicationContext());
        }
        return instance;
    }

    // the method whose operator matches the SIM, null when none does
    private PaymentMethodInterface getPaymentMethod() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's operator code is mapped to an Operator and compared by identity with each
        // method's type.
        Operator operator = Operator.of(manager.getSimOperator());
        for (PaymentMethodInterface method : methods) {
            if (method.getType() == operator) {
                return method;
            }
        }
        return null;
    }

    public void init(Activity activity) {
        PaymentMethodInterface method = getPaymentMethod();
        if (method != null) {
            method.init(activity);
        }
    }

    public void pay(Activity activity, String billingCode, BillingSDKListener listener) {
        PaymentMethodInterface method = getPaymentMethod();
        if (method == null) {
            // The listener is told at once, on the calling thread, with -303 and a message that no
            // payment method is available.
            listener.onTransactionError(-303, "没有可用的支付方式");
        } else {
            method.startPay(activity, billingCode, billingCode, listener);
        }
    }

    public void onResume(Activity activity) {
        PaymentMethodInterface method = getPaymentMethod();
        if (method != null) {
            method.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        PaymentMethodInterface method = getPaymentMethod();
        if (method != null) {
            method.onPause(activity);
        }
    }

    public void exit(Activity activity, ExitListener exitListener) {
        PaymentMethodInterface method = getPaymentMethod();
        if (method == null) {
            exitListener.onExit();
        } else {
            // The SDK's own ExitDialog is built only for methods that ask for it; every other
            // method gets null in its place.
            method.onExit(activity, method.useSDKExitDialog() ? new ExitDialog(activity, method, exitListener)
                    : null, exitListener);
        }
    }

    public void viewMoreGames(Activity activity) {
        PaymentMethodInterface method = getPaymentMethod();
        if (method != null) {
            method.viewMoreGames(activity);
        }
    }

    public boolean isSoundEnabled() {
        PaymentMethodInterface method = getPaymentMethod();
        // With no method available, the game keeps its sound on.
        return method == null || method.isSoundEnabled();
    }
}
