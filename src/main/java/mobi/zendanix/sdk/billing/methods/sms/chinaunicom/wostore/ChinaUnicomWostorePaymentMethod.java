/*
 * Bills through the Unicom Utils singleton using pay codes loaded at init. The SDK itself is
 * started with initSDK in BillingApplication.init, so init here only builds the billing-code map
 * and logs how many entries it holds. startPay follows the same permission, pending, wrap and
 * lookup order as the other SMS methods, then pays by the code's fee number. onResume and onPause
 * forward the Activity lifecycle to the same singleton.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinaunicom.wostore;

import android.Manifest;
import android.app.Activity;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.sdk.android.app.PermissionChecker;
import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.billing.BillingSDKErrors;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.BillingSDKReportListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.methods.DefaultPaymentMethod;
import mobi.zendanix.sdk.billing.methods.Operator;
import mobi.zendanix.sdk.billing.methods.PaymentMethodInterface;

public class ChinaUnicomWostorePaymentMethod extends DefaultPaymentMethod implements PaymentMethodInterface {
    /**
     * Never cleared, so calling init a second time adds to or overwrites the entries from the
     * first call.
     */
    private Map<String, ChinaUnicomWoStorePayCode> payCodeMap;

    public ChinaUnicomWostorePaymentMethod() {
        this.payCodeMap = new HashMap<String, ChinaUnicomWoStorePayCode>();
    }

    @Override
    public Operator getType() {
        return Operator.CHINA_UNICOM;
    }

    @Override
    public String getName() {
        return "联通沃商店支付";
    }

    @Override
    public String getVersion() {
        return "2.1.1L2111B0806";
    }

    @Override
    public void init(Activity activity) {
        ChinaUnicomWoStorePayCodes codes = ChinaUnicomWoStorePayCodes.parse(activity);

        if (codes != null) {
            for (ChinaUnicomWoStorePayCode payCode : codes.getPayCodes()) {
                payCodeMap.put(payCode.getBillingCode(), payCode);
            }

            // Counts entries after duplicates collapse; for example, five parsed codes where two
            // share a billing code log 4. Nothing is logged when parse returns null.
            Logger.d(getName() + "加载" + payCodeMap.size() + "个计费点");
        }
    }

    @Override
    public void startPay(Activity activity, String originCode, String billingCode, BillingSDKListener
            listener) {
        if (!PermissionChecker.hasPermission(activity, Manifest.permission.SEND_SMS)) {
            listener.onTransactionError(-300, "没有发送短信的权限");
            return;
        }

        if (isTransactionPending(listener)) {
            return;
        }

        // Only the permission error above reaches the caller's listener directly; later results go
        // through the report wrapper tagged CHINA_UNICOM_WO_STORE.
        listener = new BillingSDKReportListener(activity, PaymentMethod.CHINA_UNICOM_WO_STORE, billingCode,
                listener);
        ChinaUnicomWoStorePayCode payCode = payCodeMap.get(billingCode);

        if (payCode == null) {
            BillingSDKErrors.noBillingCode(listener, billingCode);
            return;
        }

        setTransactionFinish(false);

        // Utils receives getFeeNum, not the billing code, so the map lookup above must succeed
        // before payment can start.
        Utils.getInstances().pay(activity, payCode.getFeeNum(),
                new ChinaUnicomWoStorePayListener(this, listener, originCode, payCode));
    }

    @Override
    public void onResume(Activity activity) {
        Utils.getInstances().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Utils.getInstances().onPause(activity);
    }

    @Override
    public void viewMoreGames(Activity activity) {
        Utils.getInstances().MoreGame(activity);
    }
}
