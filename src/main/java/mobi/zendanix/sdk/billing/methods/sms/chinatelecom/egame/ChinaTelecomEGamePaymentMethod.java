/*
 * Bills through EgamePay using pay codes loaded at init. init reads the EGAME_CHANNEL meta-data to
 * decide whether each purchase sends the code's p or c alias. It then fills the billing-code map
 * and starts EgamePay and CheckTool. startPay runs the same permission, pending, wrap and lookup
 * steps as the other SMS methods. It then marks the transaction unfinished and sends the alias as
 * toolsAlias to EgamePay.pay, with a ChinaTelecomEGamePayListener for the result. Unlike the China
 * Mobile method, it has no check for items that are already bought, so every call bills.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.egame;

import android.Manifest;
import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePay;
import cn.play.dserv.CheckTool;

import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.sdk.android.app.MetaData;
import mobi.zendanix.sdk.android.app.PermissionChecker;
import mobi.zendanix.sdk.billing.BillingSDKErrors;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.BillingSDKReportListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.exit.ExitDialog;
import mobi.zendanix.sdk.billing.exit.ExitListener;
import mobi.zendanix.sdk.billing.methods.DefaultPaymentMethod;
import mobi.zendanix.sdk.billing.methods.Operator;
import mobi.zendanix.sdk.billing.methods.PaymentMethodInterface;

public class ChinaTelecomEGamePaymentMethod extends DefaultPaymentMethod implements PaymentMethodInterface {
    /**
     * Compared with the EGAME_CHANNEL meta-data; only an exact match switches purchases to the p
     * alias.
     */
    private static final String CHANNEL_CODE = "10000000";
    private Map<String, ChinaTelecomEGamePayCode> payCodeMap;

    public ChinaTelecomEGamePaymentMethod() {
        this.payCodeMap = new HashMap<String, ChinaTelecomEGamePayCode>();
    }

    @Override
    public Operator getType() {
        return Operator.CHINA_TELECOM;
    }

    @Override
    public String getName() {
        return "中国电信爱游戏支付";
    }

    @Override
    public String getVersion() {
        return "4.1";
    }

    // set when the EGAME_CHANNEL meta-data equals CHANNEL_CODE
    private boolean usePPayCode = false;

    @Override
    public void init(Activity activity) {
        // If the meta-data is missing, the value is empty, so it cannot equal CHANNEL_CODE and the
        // c alias is used.
        String channel = MetaData.getString(activity, "EGAME_CHANNEL", "");

        // Recomputed on every init, so the last init decides the alias for all later purchases.
        usePPayCode = CHANNEL_CODE.equals(channel);

        ChinaTelecomEGamePayCodes codes = ChinaTelecomEGamePayCodes.parse(activity);

        if (codes != null) {
            for (ChinaTelecomEGamePayCode pc : codes.getPayCodes()) {
                payCodeMap.put(pc.getBillingCode(), pc);
            }
        }

        // Both SDKs are initialized even when parse returned null and no pay codes were loaded.
        EgamePay.init(activity);
        CheckTool.init(activity);
    }

    @Override
    public void viewMoreGames(Activity activity) {
        EgamePay.moreGame(activity);
    }

    @Override
    public void startPay(Activity activity, String originCode, String billingCode, BillingSDKListener
            listener) {
        if (!PermissionChecker.hasPermission(activity, Manifest.permission.SEND_SMS)) {
            listener.onTransactionError(-300, "没有发送短信的权限");
            return;
        }

        if (isTransactionPending(listener)) {
            return;
        }

        // The permission error above goes to the unwrapped listener; from here on, results are
        // reported as CHINA_TELECOM_EGAME with this billing code.
        listener = new BillingSDKReportListener(activity, PaymentMethod.CHINA_TELECOM_EGAME, billingCode, listener);
        ChinaTelecomEGamePayCode payCode = payCodeMap.get(billingCode);

        if (payCode == null) {
            BillingSDKErrors.noBillingCode(listener, billingCode);
            return;
        }

        setTransactionFinish(false);

        HashMap<String, String> payParams = new HashMap<String, String>();

        // For example, when EGAME_CHANNEL equals CHANNEL_CODE, getpPayCode is sent; when it has
        // any other value or is absent, getcPayCode is sent.
        payParams.put("toolsAlias", usePPayCode ? payCode.getpPayCode() : payCode.getcPayCode());

        EgamePay.pay(activity, payParams, new ChinaTelecomEGamePayListener(this, listener, originCode, payCode));
    }

    @Override
    public boolean useSDKExitDialog() {
        return false;
    }

    @Override
    public void onExit(final Activity activity, ExitDialog dialog, final ExitListener exitListener) {
        super.onExit(activity, dialog, exitListener);
    }
}
