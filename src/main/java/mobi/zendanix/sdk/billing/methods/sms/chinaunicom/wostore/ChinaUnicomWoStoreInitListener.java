/*
 * Only logs the initialization result with the SDK's message; a failure is neither reported to the
 * game nor retried here.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinaunicom.wostore;

import com.unicom.dcLoader.Utils;

import mobi.zendanix.sdk.android.log.Logger;

/** Logs the China Unicom SDK's answer to its initialization. */
public class ChinaUnicomWoStoreInitListener implements Utils.InitListener {

    @Override
    public void onInitResult(boolean ok, String message) {
        Logger.d("联通沃商店初始化" + (ok ? "成功" : "失败") + ": " + message);
    }
}
