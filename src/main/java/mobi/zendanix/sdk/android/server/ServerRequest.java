/*
 * Holds a target URL, the class the JSON reply is parsed into and the form parameters; addParam
 * returns this so calls chain.
 */
package mobi.zendanix.sdk.android.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A POST of form parameters to a URL whose JSON reply is parsed into the reply class.
 */
public class ServerRequest<T extends ServerResponse> {

    private String url;
    private Class<T> responseClass;
    /**
     * LinkedHashMap keeps parameters in the order added; adding a name twice replaces its value
     * but keeps its first position.
     */
    private Map<String, String> params = new LinkedHashMap<String, String>();

    public ServerRequest(String url, Class<T> responseClass) {
        this.url = url;
        this.responseClass = responseClass;
    }

    public ServerRequest<T> addParam(String name, Object value) {
        // Every value is turned to text with String.valueOf, so numbers and enums are sent in
        // their string form.
        params.put(name, String.valueOf(value));
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Class<T> getResponseClass() {
        return responseClass;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
