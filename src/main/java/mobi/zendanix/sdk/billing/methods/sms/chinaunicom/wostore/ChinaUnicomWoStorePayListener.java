/*
 * Adapts the carrier SDK's PayListener to DefaultPaymentMethod.finishTransaction. It keeps the
 * method, the listener, the game's original code and the matched pay code from construction until
 * the result arrives.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinaunicom.wostore;

import com.unicom.dcLoader.Utils;

import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.methods.DefaultPaymentMethod;

/** Takes China Unicom's answer to a payment, ends the pending payment and tells the listener. */
public class ChinaUnicomWoStorePayListener implements Utils.PayListener {
    private DefaultPaymentMethod method;
    private BillingSDKListener listener;
    private String originCode;
    private ChinaUnicomWoStorePayCode payCode;

    public ChinaUnicomWoStorePayListener(DefaultPaymentMethod method, BillingSDKListener listener, String originCode,
            ChinaUnicomWoStorePayCode payCode) {
        this.method = method;
        this.listener = listener;
        this.originCode = originCode;
        this.payCode = payCode;
    }

    @Override
    public void onPayResult(boolean paid) {
        // The listener gets originCode, not the pay code's billing code. The fee is read even when
        // paid is false, and finishTransaction then drops it.
        method.finishTransaction(listener, PaymentMethod.CHINA_UNICOM_WO_STORE, originCode, payCode.getFee(), paid);
    }
}
