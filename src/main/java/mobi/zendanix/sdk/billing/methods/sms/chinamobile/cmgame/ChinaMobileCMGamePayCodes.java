/*
 * Reads the whole pay code list from the asset cmgame_paycodes.json through JSONParser.
 * getPayCodes is null both when the file has no pay_codes key and when the key holds JSON null, so
 * a missing list has to be allowed for.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinamobile.cmgame;

import android.app.Activity;

import java.util.List;

import mobi.zendanix.sdk.json.JSONField;
import mobi.zendanix.sdk.json.JSONParser;

public class ChinaMobileCMGamePayCodes {
    @JSONField("pay_codes")
    private List<ChinaMobileCMGamePayCode> payCodes;

    public List<ChinaMobileCMGamePayCode> getPayCodes() {
        return payCodes;
    }

    /** The pay codes of the app's asset, null when it is missing. */
    public static ChinaMobileCMGamePayCodes parse(Activity activity) {
        return JSONParser.parseAsset(activity, "cmgame_paycodes.json", ChinaMobileCMGamePayCodes.class);
    }
}
