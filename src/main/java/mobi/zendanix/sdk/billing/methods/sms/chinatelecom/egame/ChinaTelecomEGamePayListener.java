/*
 * Adapts the carrier SDK's PayListener to DefaultPaymentMethod.finishTransaction. It keeps the
 * method, the listener, the game's original code and the matched pay code from construction until
 * the single result arrives.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.egame;

import cn.egame.terminal.paysdk.EgamePay;

import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.methods.DefaultPaymentMethod;

/** Takes China Telecom's answer to a payment, ends the pending payment and tells the listener. */
public class ChinaTelecomEGamePayListener implements EgamePay.PayListener {
    private DefaultPaymentMethod method;
    private BillingSDKListener listener;
    private String originCode;
    private ChinaTelecomEGamePayCode payCode;

    public ChinaTelecomEGamePayListener(DefaultPaymentMethod method, BillingSDKListener listener, String originCode,
            ChinaTelecomEGamePayCode payCode) {
        this.method = method;
        this.listener = listener;
        this.originCode = originCode;
        this.payCode = payCode;
    }

    @Override
    public void onPayResult(boolean paid) {
        // The listener gets originCode, not the pay code's billing code. The fee is read even when
        // paid is false, and finishTransaction then drops it.
        method.finishTransaction(listener, PaymentMethod.CHINA_TELECOM_EGAME, originCode, payCode.getFee(), paid);
    }
}
