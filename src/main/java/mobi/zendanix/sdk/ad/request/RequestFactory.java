/*
 * Builds every ad server request through one helper: the URL is the SDK's base URL plus an
 * endpoint path, and each endpoint has a fixed reply type. Event reports such as view, click and
 * install expect only a plain status reply, while init, push and the ad lists expect typed
 * replies. Nothing is sent here; callers hand the request to makeServerRequest.
 */
package mobi.zendanix.sdk.ad.request;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.ad.object.AdvertiseResponse;
import mobi.zendanix.sdk.ad.object.InitResponse;
import mobi.zendanix.sdk.android.server.ServerRequest;
import mobi.zendanix.sdk.android.server.ServerResponse;

/**
 * The ad server's requests. Each carries the device, member and app ids; a report also carries
 * the item's id.
 */
public class RequestFactory {

    public static ServerRequest<InitResponse> initRequest(ADSDK sdk) {
        return request(sdk, "init", InitResponse.class, null);
    }

    public static ServerRequest<ServerResponse> viewRequest(ADSDK sdk, AdvertiseItem item) {
        return request(sdk, "view", ServerResponse.class, item);
    }

    public static ServerRequest<ServerResponse> clickRequest(ADSDK sdk, AdvertiseItem item) {
        return request(sdk, "click", ServerResponse.class, item);
    }

    public static ServerRequest<ServerResponse> detailPageRequest(ADSDK sdk, AdvertiseItem item) {
        return request(sdk, "detail", ServerResponse.class, item);
    }

    public static ServerRequest<ServerResponse> downloadRequest(ADSDK sdk, AdvertiseItem item) {
        return request(sdk, "download", ServerResponse.class, item);
    }

    public static ServerRequest<ServerResponse> downloadCompleteRequest(ADSDK sdk, AdvertiseItem item) {
        return request(sdk, "download_complete", ServerResponse.class, item);
    }

    public static ServerRequest<ServerResponse> installRequest(ADSDK sdk, AdvertiseItem item) {
        return request(sdk, "install", ServerResponse.class, item);
    }

    public static ServerRequest<AdvertiseResponse> pushRequest(ADSDK sdk, String lastPushId) {
        // last_push_id is added after the common fields, so it ends up as the last parameter of
        // the form body.
        return request(sdk, "push", AdvertiseResponse.class, null).addParam("last_push_id", lastPushId);
    }

    public static ServerRequest<AdvertiseResponse> bannerRequest(ADSDK sdk) {
        return request(sdk, "banner", AdvertiseResponse.class, null);
    }

    public static ServerRequest<AdvertiseResponse> coverScreenRequest(ADSDK sdk) {
        return request(sdk, "cover_screen", AdvertiseResponse.class, null);
    }

    public static ServerRequest<AdvertiseResponse> exitAdRequest(ADSDK sdk) {
        return request(sdk, "exit_ad", AdvertiseResponse.class, null);
    }

    public static ServerRequest<AdvertiseResponse> appWallRequest(ADSDK sdk) {
        return request(sdk, "app_wall", AdvertiseResponse.class, null);
    }

    private static <T extends ServerResponse> ServerRequest<T> request(ADSDK sdk, String path,
            Class<T> type, AdvertiseItem item) {
        // The path is appended to getURL unchanged, so the base must already end with its
        // separator; a base ending in /ad/ and the path init give .../ad/init.
        ServerRequest<T> request = new ServerRequest<T>(sdk.getURL() + path, type);
        // When there is an item, ad_id goes first, followed by the device, member and app ids in
        // that order, because ServerRequest keeps insertion order.
        if (item != null) {
            request.addParam("ad_id", item.getId());
        }
        return request.addParam("device_id", sdk.getDeviceId())
                .addParam("member_id", sdk.getMemberId())
                .addParam("app_id", sdk.getAppId());
    }
}
