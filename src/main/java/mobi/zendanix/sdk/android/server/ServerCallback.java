/*
 * Implemented by callers of makeServerRequest to receive its result.
 */
package mobi.zendanix.sdk.android.server;

/**
 * Takes a server's reply on the main thread; null when the request failed.
 */
public interface ServerCallback<T extends ServerResponse> {
    public void onResponse(T response);
}
