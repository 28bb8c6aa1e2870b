/*
 * Wraps the game's listener so each payment outcome is first sent to the billing report URL and
 * then passed on unchanged. The report uses a null callback, so its success or failure never
 * affects or delays the game's callback.
 */
package mobi.zendanix.sdk.billing;

import android.content.Context;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.android.server.ServerRequest;
import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.billing.server.URLS;

/** Reports each result of a payment to the billing server, then tells the game's listener. */
public class BillingSDKReportListener implements BillingSDKListener {
    private Context context;
    private PaymentMethod method;
    private String billingCode;
    private BillingSDKListener listener;

    public BillingSDKReportListener(Context context, PaymentMethod method, String billingCode,
            BillingSDKListener listener) {
        this.context = context;
        this.method = method;
        this.billingCode = billingCode;
        this.listener = listener;
    }

    // result 0 is a finished payment, any other an error's code
    private void report(int result) {
        // The method and billing code reported are the ones given at construction, not the ones
        // passed to the callback.
        ZendaNixSDK.getInstance(context).makeServerRequest(
                new ServerRequest<ServerResponse>(URLS.get(URLS.PROTOCOL_REPORT), ServerResponse.class)
                        .addParam("method", method)
                        .addParam("billing_code", billingCode)
                        .addParam("result", result), null);
    }

    @Override
    public void onTransactionFinished(PaymentMethod method, String billingCode, int fee) {
        // A result of 0 marks success in the report; errors send their own code, such as -301.
        report(0);
        listener.onTransactionFinished(method, billingCode, fee);
    }

    @Override
    public void onTransactionError(int code, String message) {
        report(code);
        listener.onTransactionError(code, message);
    }
}
