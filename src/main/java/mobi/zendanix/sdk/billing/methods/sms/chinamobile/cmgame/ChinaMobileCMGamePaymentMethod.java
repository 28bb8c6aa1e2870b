/*
 * Bills through the China Mobile GameInterface using pay codes loaded at init. startPay checks the
 * SMS permission and the pending-transaction state, wraps the caller's listener in a
 * BillingSDKReportListener, and looks up the pay code. An already activated one-time item is
 * reported as finished at once. Any other item is marked unfinished and handed to
 * GameInterface.doBilling with a ChinaMobileCMGamePayCallback. init must run before startPay, or
 * the map is empty and every code ends in noBillingCode.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinamobile.cmgame;

import android.Manifest;
import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.sdk.android.app.PermissionChecker;
import mobi.zendanix.sdk.billing.BillingSDKErrors;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.BillingSDKReportListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.exit.ExitDialog;
import mobi.zendanix.sdk.billing.exit.ExitListener;
import mobi.zendanix.sdk.billing.methods.DefaultPaymentMethod;
import mobi.zendanix.sdk.billing.methods.Operator;
import mobi.zendanix.sdk.billing.methods.PaymentMethodInterface;

public class ChinaMobileCMGamePaymentMethod extends DefaultPaymentMethod implements PaymentMethodInterface {

    @Override
    public Operator getType() {
        return Operator.CHINA_MOBILE;
    }

    @Override
    public String getName() {
        return "中国移动基地支付";
    }

    @Override
    public String getVersion() {
        return "2.2.3";
    }

    /**
     * Keyed by billing code and filled only in init; if two parsed codes share a billing code, the
     * later one replaces the earlier.
     */
    private Map<String, ChinaMobileCMGamePayCode> payCodeMap;

    public ChinaMobileCMGamePaymentMethod() {
        this.payCodeMap = new HashMap<String, ChinaMobileCMGamePayCode>();
    }


    @Override
    public void init(Activity activity) {
        ChinaMobileCMGamePayCodes codes = ChinaMobileCMGamePayCodes.parse(activity);

        // parse can return null, and then the map stays empty but GameInterface is still
        // initialized.
        if (codes != null) {
            for (ChinaMobileCMGamePayCode pc : codes.getPayCodes()) {
                payCodeMap.put(pc.getBillingCode(), pc);
            }
        }

        GameInterface.initializeApp(activity);
    }

    @Override
    public boolean useSDKExitDialog() {
        return false;
    }

    @Override
    public void onExit(final Activity activity, ExitDialog dialog, final ExitListener exitListener) {
        super.onExit(activity, dialog, exitListener);
    }

    @Override
    public boolean isSoundEnabled() {
        return GameInterface.isMusicEnabled();
    }

    @Override
    public void viewMoreGames(Activity activity) {
        GameInterface.viewMoreGames(activity);
    }

    /**
     * This overload takes an Activity, so it is not Object.finalize and is never called by the
     * garbage collector; it runs only when called explicitly.
     */
    @Override
    public void finalize(Activity activity) {
        GameInterface.exitApp();
    }

    @Override
    public void startPay(Activity activity, String originCode, String billingCode, BillingSDKListener
            listener) {
        // The permission error goes to the caller's own listener, before wrapping, so it does not
        // pass through BillingSDKReportListener.
        if (!PermissionChecker.hasPermission(activity, Manifest.permission.SEND_SMS)) {
            listener.onTransactionError(-300, "没有发送短信的权限");
            return;
        }

        if (isTransactionPending(listener)) {
            return;
        }

        // From here on, every result, including a missing code, goes through the report wrapper
        // tagged with CHINA_MOBILE_CMGAME and this billing code.
        listener = new BillingSDKReportListener(activity, PaymentMethod.CHINA_MOBILE_CMGAME, billingCode,
                listener);

        ChinaMobileCMGamePayCode payCode = payCodeMap.get(billingCode);

        if (payCode == null) {
            BillingSDKErrors.noBillingCode(listener, billingCode);
            return;
        }

        // Only the exact value 1 means repeatable; for example, 0 or 2 both count as one-time
        // items.
        boolean isRepeated = payCode.getIsRepeated() == 1;

        // a one-time item that is already activated is reported as bought without billing again
        if (!isRepeated && GameInterface.getActivateFlag(payCode.getBillingIndex())) {
            listener.onTransactionFinished(PaymentMethod.CHINA_MOBILE_CMGAME, billingCode, payCode.getFee());
        } else {
            // Only the branch that really bills clears the finished flag; the activated branch
            // above completes synchronously and leaves it unchanged.
            setTransactionFinish(false);

            // The callback receives this method object, the wrapped listener, the origin code and
            // the pay code, so it can report the result with the same fee data.
            GameInterface.doBilling(activity, true, isRepeated, payCode.getBillingIndex(),
                    null, new ChinaMobileCMGamePayCallback(this, listener, originCode, payCode));
        }
    }
}
