/*
 * Names the carrier billing channel that a finished payment reports to the game's listener.
 */
package mobi.zendanix.sdk.billing;

public enum PaymentMethod {
    CHINA_MOBILE_CMGAME,
    CHINA_TELECOM_EGAME,
    CHINA_UNICOM_WO_STORE
}
