/*
 * Base reply holding a status code and message from the JSON; isOK treats a null reply, as
 * delivered on failure, as not OK.
 */
package mobi.zendanix.sdk.android.server;

import mobi.zendanix.sdk.json.JSONField;

public class ServerResponse {

    public static final int CODE_OK = 200;

    @JSONField("code")
    private int code;

    @JSONField("message")
    private String message;

    public static boolean isOK(ServerResponse response) {
        return response != null && response.code == CODE_OK;
    }

    @Override
    public String toString() {
        return "code=" + code + ", message='" + message + '\'';
    }
}
