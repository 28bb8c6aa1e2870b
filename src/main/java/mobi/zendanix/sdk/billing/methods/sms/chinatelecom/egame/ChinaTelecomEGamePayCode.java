/*
 * One entry of the pay codes file, filled by JSONParser through the JSONField keys; both pay codes
 * are kept as strings, and a missing key leaves its field null or 0.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.egame;

import mobi.zendanix.sdk.json.JSONField;

/** A game's billing code and its China Telecom pay codes: p for the EGAME_CHANNEL 10000000, c for the others. */
public class ChinaTelecomEGamePayCode {
    @JSONField("billing_code")
    private String billingCode;

    @JSONField("p_pay_code")
    private String pPayCode;

    @JSONField("c_pay_code")
    private String cPayCode;

    /**
     * This fee reaches the listener only when the payment succeeds.
     */
    @JSONField("fee")
    private int fee;

    public String getBillingCode() {
        return billingCode;
    }

    public String getpPayCode() {
        return pPayCode;
    }

    public String getcPayCode() {
        return cPayCode;
    }

    public int getFee() {
        return fee;
    }
}
