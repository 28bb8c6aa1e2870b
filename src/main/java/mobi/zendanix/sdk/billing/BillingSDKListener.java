/*
 * The two outcomes a payment ends with: success with method, code and fee, or an error code and
 * message.
 */
package mobi.zendanix.sdk.billing;

/** The game's listener of a payment's result. */
public interface BillingSDKListener {
    public void onTransactionFinished(PaymentMethod method, String billingCode, int fee);

    public void onTransactionError(int code, String message);
}
