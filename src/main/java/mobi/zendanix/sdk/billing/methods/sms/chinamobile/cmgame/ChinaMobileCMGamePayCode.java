/*
 * One entry of the pay codes file, filled by JSONParser through the JSONField keys; a key missing
 * from the entry leaves its field null or 0.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinamobile.cmgame;

import mobi.zendanix.sdk.json.JSONField;

/** A game's billing code and its China Mobile billing index; is_repeated 1 marks a repeatable item. */
public class ChinaMobileCMGamePayCode {
    @JSONField("billing_code")
    private String billingCode;

    @JSONField("is_repeated")
    private int isRepeated;

    @JSONField("billing_index")
    private String billingIndex;

    /**
     * This fee reaches the listener only when the payment succeeds.
     */
    @JSONField("fee")
    private int fee;

    public String getBillingCode() {
        return billingCode;
    }

    public int getIsRepeated() {
        return isRepeated;
    }

    public String getBillingIndex() {
        return billingIndex;
    }

    public int getFee() {
        return fee;
    }
}
