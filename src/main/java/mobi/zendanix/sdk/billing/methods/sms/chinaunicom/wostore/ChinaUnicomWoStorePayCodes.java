/*
 * Reads the whole pay code list from the asset wostore_paycodes.json through JSONParser.
 * getPayCodes stays null when the file lacks a pay_codes key or when that key is JSON null, so
 * callers get either a list or null.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinaunicom.wostore;

import android.app.Activity;

import java.util.List;

import mobi.zendanix.sdk.json.JSONField;
import mobi.zendanix.sdk.json.JSONParser;

public class ChinaUnicomWoStorePayCodes {
    @JSONField("pay_codes")
    private List<ChinaUnicomWoStorePayCode> payCodes;

    public List<ChinaUnicomWoStorePayCode> getPayCodes() {
        return payCodes;
    }

    /** The pay codes of the app's asset, null when it is missing. */
    public static ChinaUnicomWoStorePayCodes parse(Activity activity) {
        return JSONParser.parseAsset(activity, "wostore_paycodes.json", ChinaUnicomWoStorePayCodes.class);
    }
}
