/*
 * Wraps a server reply whose advertises JSON key carries a list of AdvertiseItem entries,
 * alongside the ServerResponse base fields.
 */
package mobi.zendanix.sdk.ad.object;

import java.util.List;

import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.json.JSONField;

public class AdvertiseResponse extends ServerResponse{

    /**
     * The list stays null until it is set, so callers of getAdvertiseItems must allow for null.
     */
    @JSONField("advertises")
    private List<AdvertiseItem> advertiseItems;

    public AdvertiseResponse() {
    }

    public List<AdvertiseItem> getAdvertiseItems() {
        return advertiseItems;
    }

    public void setAdvertiseItems(List<AdvertiseItem> advertiseItems) {
        this.advertiseItems = advertiseItems;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdvertiseResponse{");
        sb.append(super.toString()).append(',');
        sb.append("advertiseItems=").append(advertiseItems);
        sb.append('}');
        return sb.toString();
    }
}
