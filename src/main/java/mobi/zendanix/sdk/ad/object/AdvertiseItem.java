/*
 * A data holder for one ad read from the server's JSON: each field is filled from the key named in
 * its JSONField, and only getters are public, so callers cannot change an item. Being Serializable
 * lets it travel between activities inside an Intent.
 */
package mobi.zendanix.sdk.ad.object;

import java.io.Serializable;

import mobi.zendanix.sdk.json.JSONField;

/**
 * One advertisement. It travels to DetailActivity as the Intent extra "item".
 */
public class AdvertiseItem implements Serializable {

    /**
     * A fixed version id keeps serialized items readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @JSONField("id")
    private int id;

    @JSONField("app_name")
    private String appName;

    @JSONField("description")
    private String description;

    @JSONField("package_name")
    private String packageName;

    @JSONField("img")
    private String img;

    /**
     * 1 is an app download, whose item is dropped once its package is installed.
     */
    @JSONField("url_type")
    private int urlType;

    @JSONField("url")
    private String url;

    public AdvertiseItem() {
    }

    public int getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getImg() {
        return img;
    }

    public int getUrlType() {
        return urlType;
    }

    public String getUrl() {
        return url;
    }
}
