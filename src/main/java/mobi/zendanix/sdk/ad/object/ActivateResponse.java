/*
 * Holds a server reply on top of the ServerResponse base fields: an update flag, a banner
 * interval, a push delay and a push interval. Each field is tied to the JSON key given in its
 * JSONField annotation, and plain getters and setters read and write it.
 */
package mobi.zendanix.sdk.ad.object;

import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.json.JSONField;

public class ActivateResponse extends ServerResponse{

    /**
     * The annotation string, not the Java name, is the JSON key; for example, banner_interval
     * pairs with bannerInterval.
     */
    @JSONField("update")
    private boolean update;

    @JSONField("banner_interval")
    private int bannerInterval;

    @JSONField("push_delay")
    private int pushDelay;

    @JSONField("push_interval")
    private int pushInterval;

    /**
     * The no-argument constructor leaves update false and all three intervals at zero until
     * setters or JSON binding fill them.
     */
    public ActivateResponse() {
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public int getBannerInterval() {
        return bannerInterval;
    }

    public void setBannerInterval(int bannerInterval) {
        this.bannerInterval = bannerInterval;
    }

    public int getPushDelay() {
        return pushDelay;
    }

    public void setPushDelay(int pushDelay) {
        this.pushDelay = pushDelay;
    }

    public int getPushInterval() {
        return pushInterval;
    }

    public void setPushInterval(int pushInterval) {
        this.pushInterval = pushInterval;
    }

    @Override
    public String toString() {
        // The output has the form ActivateResponse{<base text>,update=true, bannerInterval=30,
        // pushDelay=0, pushInterval=60}.
        final StringBuilder sb = new StringBuilder("ActivateResponse{");
        sb.append(super.toString()).append(',');
        sb.append("update=").append(update);
        sb.append(", bannerInterval=").append(bannerInterval);
        sb.append(", pushDelay=").append(pushDelay);
        sb.append(", pushInterval=").append(pushInterval);
        sb.append('}');
        return sb.toString();
    }
}
