/*
 * One entry of the pay codes file as JSONParser fills it; fee_num is kept as a string, and a
 * missing key leaves its field null or 0.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinaunicom.wostore;

import mobi.zendanix.sdk.json.JSONField;

/** A game's billing code and its China Unicom fee number. */
public class ChinaUnicomWoStorePayCode {
    @JSONField("billing_code")
    private String billingCode;

    @JSONField("fee_num")
    private String feeNum;

    @JSONField("fee")
    private int fee;

    public String getBillingCode() {
        return billingCode;
    }

    public String getFeeNum() {
        return feeNum;
    }

    public int getFee() {
        return fee;
    }
}
