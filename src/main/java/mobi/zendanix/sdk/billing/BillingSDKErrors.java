/*
 * Sends error -301, with the billing code that was not found, to a payment listener.
 */
package mobi.zendanix.sdk.billing;

public class BillingSDKErrors {

    public static void noBillingCode(BillingSDKListener listener, String billingCode) {
        listener.onTransactionError(-301, "没有找到计费点: " + billingCode);
    }
}
