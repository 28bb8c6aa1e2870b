/*
 * Carries a server reply with a device id, a banner interval and a push time list. Each is bound
 * through its JSONField key and read through plain getters and setters.
 */
package mobi.zendanix.sdk.ad.object;

import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.json.JSONField;

public class InitResponse extends ServerResponse{

    @JSONField("device_id")
    private String deviceId;

    @JSONField("banner_interval")
    private int bannerInterval;

    /**
     * The push time list is kept as one String, not a collection, so any splitting or matching of
     * its entries is up to the caller.
     */
    @JSONField("push_time_list")
    private String pushTimeList;

    public InitResponse() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getBannerInterval() {
        return bannerInterval;
    }

    public void setBannerInterval(int bannerInterval) {
        this.bannerInterval = bannerInterval;
    }

    public String getPushTimeList() {
        return pushTimeList;
    }

    public void setPushTimeList(String pushTimeList) {
        this.pushTimeList = pushTimeList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InitResponse{");
        sb.append(super.toString()).append(',');
        // String fields appear in single quotes, so a null device id prints as deviceId='null'.
        sb.append("deviceId='").append(deviceId).append('\'');
        sb.append(", bannerInterval=").append(bannerInterval);
        sb.append(", pushTimeList='").append(pushTimeList).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
