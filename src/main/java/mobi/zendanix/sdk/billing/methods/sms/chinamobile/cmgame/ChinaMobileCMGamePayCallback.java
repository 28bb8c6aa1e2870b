/*
 * Adapts the carrier SDK's BillingCallback to DefaultPaymentMethod.finishTransaction. The
 * constructor captures the method, the listener, the game's original code and the matched pay
 * code, so the later callback needs no lookup.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinamobile.cmgame;

import cn.cmgame.billing.api.GameInterface;

import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.methods.DefaultPaymentMethod;

/** Takes China Mobile's answer to a billing, ends the pending payment and tells the listener. */
public class ChinaMobileCMGamePayCallback implements GameInterface.BillingCallback {
    private DefaultPaymentMethod method;
    private BillingSDKListener listener;
    private String originCode;
    private ChinaMobileCMGamePayCode payCode;

    public ChinaMobileCMGamePayCallback(DefaultPaymentMethod method, BillingSDKListener listener, String originCode,
            ChinaMobileCMGamePayCode payCode) {
        this.method = method;
        this.listener = listener;
        this.originCode = originCode;
        this.payCode = payCode;
    }

    @Override
    public void onBillingResult(boolean paid) {
        // The listener gets originCode rather than the pay code's own billing code. The fee is
        // read even when paid is false, and finishTransaction then ignores it.
        method.finishTransaction(listener, PaymentMethod.CHINA_MOBILE_CMGAME, originCode, payCode.getFee(), paid);
    }
}
