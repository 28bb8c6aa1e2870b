/*
 * Maps integer protocol ids to server endpoint URLs in a SparseArray built once when the class
 * loads. Callers pass one of the PROTOCOL constants to get and receive the URL string. An id that
 * was never registered returns null. Most entries are built from baseUrl, but the Google and HiTV
 * entries are full literals that do not follow DOMAIN.
 */
package mobi.zendanix.sdk.billing.server;

import android.util.SparseArray;

public class URLS {
    public static final int PROTOCOL_INIT = 1;
    public static final int PROTOCOL_REPORT = 2;

    /**
     * 1 << 14 | 1 evaluates to 16385. The other combined ids are 32769, 24577, 28673, 28674,
     * 36865, 36866, 65537 and 65538, so all keys are distinct and no append replaces another
     * entry.
     */
    public static final int PROTOCOL_CHINA_TELECOM_INIT = 1 << 14 | 1;

    public static final int PROTOCOL_WECHAT_ORDER_ID = 1 << 15 | 1;

    public static final int PROTOCOL_TV_WOSTORE_ORDER_ID = 1 << 14 | 1 << 13 | 1;

    public static final int PROTOCOL_GET_GOOGLE_PLAYLOAD = 1 << 14 | 1 << 13 | 1 << 12 | 1;

    public static final int PROTOCOL_GOOGLE_PAY_VERIFY = 1 << 14 | 1 << 13 | 1 << 12 | 2;

    public static final int PROTOCOL_HITV_ORDER_ID = 1 << 15 | 1 << 12 | 1;

    public static final int PROTOCOL_HITV_CHECK_ORDER = 1 << 15 | 1 << 12 | 2;

    public static final int PROTOCOL_QIHOO_INIT = 1 << 16 | 1;

    public static final int PROTOCOL_QIHOO_USER = 1 << 16 | 2;

    public static final String DOMAIN = "api.sdk.example";

    /**
     * Built once from DOMAIN and the scheme, and ends with a slash, so each path appended below is
     * a plain name such as init.
     */
    private static final String baseUrl = String.format("%s://%s/billing/sdk/", "http", DOMAIN);

    private static SparseArray<String> urlMap;

    static {
        // Keys are appended out of numeric order, for example 24577 before 16385.
        // SparseArray.append handles a key that is not larger than the current maximum by falling
        // back to an ordinary insert, so the array stays sorted and get works.
        urlMap = new SparseArray<String>();
        //PROTOCOL_INIT
        urlMap.append(PROTOCOL_INIT, baseUrl + "init");
        //PROTOCOL_REPORT
        urlMap.append(PROTOCOL_REPORT, baseUrl + "report");

        //PROTOCOL_TV_WOSTORE_ORDER_ID
        urlMap.append(PROTOCOL_TV_WOSTORE_ORDER_ID, baseUrl + "tv_wo_store_orderid");
        //PROTOCOL_CHINA_TELECOM_INIT
        urlMap.append(PROTOCOL_CHINA_TELECOM_INIT, baseUrl + "china_telecom_codes");
        // PROTOCOL_GET_GOOGLE_PLAYLOAD
        urlMap.append(PROTOCOL_GET_GOOGLE_PLAYLOAD, "http://globalapi.sdk.example/billing/sdk/google_payload");
        // PROTOCOL_GOOGLE_PAY_VERIFY
        urlMap.append(PROTOCOL_GOOGLE_PAY_VERIFY, "http://globalapi.sdk.example/billing/sdk/google_verify");

        // PROTOCOL_WECHAT_ORDER_ID
        urlMap.append(PROTOCOL_WECHAT_ORDER_ID, baseUrl + "wechat_orderid");

        // PROTOCOL_HITV_ORDER_ID
        urlMap.append(PROTOCOL_HITV_ORDER_ID, "http://api.sdk.example/tv/hitv/get_order_id");

        // PROTOCOL_HITV_CHECK_ORDER
        urlMap.append(PROTOCOL_HITV_CHECK_ORDER, "http://api.sdk.example/tv/hitv/check_order");

        // PROTOCOL_QIHOO_INIT
        urlMap.append(PROTOCOL_QIHOO_INIT, baseUrl + "qihoo_init");

        // PROTOCOL_QIHOO_USER
        urlMap.append(PROTOCOL_QIHOO_USER, baseUrl + "qihoo_user");
   }

    /**
     * Returns null for any id not registered above, so a new protocol constant needs its own
     * append in the static block.
     */
    public static String get(int protocol) {
        return urlMap.get(protocol);
    }
}
