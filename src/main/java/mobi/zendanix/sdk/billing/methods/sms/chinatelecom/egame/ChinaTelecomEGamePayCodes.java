/*
 * Reads the whole pay code list from the asset egame_paycodes.json through JSONParser. getPayCodes
 * stays null when the file has no pay_codes key or when that key is JSON null, so a missing list
 * has to be allowed for.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.egame;

import android.app.Activity;

import java.util.List;

import mobi.zendanix.sdk.json.JSONField;
import mobi.zendanix.sdk.json.JSONParser;

public class ChinaTelecomEGamePayCodes {
    @JSONField("pay_codes")
    private List<ChinaTelecomEGamePayCode> payCodes;

    public List<ChinaTelecomEGamePayCode> getPayCodes() {
        return payCodes;
    }

    /** The pay codes of the app's asset, null when it is missing. */
    public static ChinaTelecomEGamePayCodes parse(Activity activity) {
        return JSONParser.parseAsset(activity, "egame_paycodes.json", ChinaTelecomEGamePayCodes.class);
    }
}
