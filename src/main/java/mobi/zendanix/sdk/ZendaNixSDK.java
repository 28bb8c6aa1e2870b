/*
 * A process-wide singleton holding the application context, used by the ad and billing code to
 * check connectivity and installed packages and to send form POSTs to servers. makeServerRequest
 * runs post on a cached thread pool and parses the text reply into the request's reply class. It
 * then posts the result back through a main-looper Handler, so the network is never touched on the
 * UI thread and the callback always runs on it. readAll is shared with the image loader to drain a
 * stream into bytes.
 */
package mobi.zendanix.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.android.server.ServerCallback;
import mobi.zendanix.sdk.android.server.ServerRequest;
import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.json.JSONParser;

/**
 * The core that the ad and billing SDKs share: the device's network and packages, and the
 * requests to the servers.
 */
public class ZendaNixSDK {

    /**
     * Created lazily by getInstance; the first caller's context supplies the application context
     * kept for the process's life.
     */
    private static ZendaNixSDK instance;

    private Context context;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A cached pool makes a thread per concurrent request and reuses idle ones, so requests run in
     * parallel and their callbacks may arrive in any order.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    private ZendaNixSDK(Context context) {
        this.context = context;
    }

    public static synchronized ZendaNixSDK getInstance(Context context) {
        if (instance == null) {
            // Because the singleton keeps the application context rather than the caller's
            // Activity, it does not hold an Activity after that Activity is destroyed.
            instance = new ZendaNixSDK(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isNetworkAvaliable() {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, so the method returns false rather than
        // throwing.
        return info != null && info.isConnected();
    }

    public boolean isApkInstalled(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // Flag 0 asks for no extra package details; only whether the package exists matters,
            // and a missing package shows up as NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * POSTs the request on a background thread; the callback gets the parsed reply, or null on
     * any failure, on the main thread.
     */
    public <T extends ServerResponse> void makeServerRequest(final ServerRequest<T> request,
            final ServerCallback<T> callback) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Any exception from the POST or the parse leaves response null, so the callback
                // gets null rather than a partial object; the exception is logged, not rethrown.
                T response = null;
                try {
                    response = JSONParser.parse(post(request), request.getResponseClass());
                } catch (Exception ex) {
                    Logger.e(ex);
                }
                // The inner Runnable needs a final copy of response.
                final T reply = response;
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // A null callback is allowed and makes the request fire-and-forget, as the
                        // billing report uses it.
                        if (callback != null) {
                            callback.onResponse(reply);
                        }
                    }
                });
            }
        });
    }

    private static String post(ServerRequest<?> request) throws Exception {
        StringBuilder body = new StringBuilder();
        // Params are joined in the map's iteration order as key=value pairs separated by &, each
        // side URL-encoded in UTF-8; for example a=1 and b=x y give a=1&b=x+y.
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            // Both timeouts are in milliseconds, so a stalled connect or read fails after 10 s and
            // reaches the caller as an exception.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is written before the reply is read because getInputStream sends the
            // request, and it throws on an error status.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return new String(readAll(connection.getInputStream()), "UTF-8");
        } finally {
            // Runs even when the write or read throws, so the connection is always released.
            connection.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read returns no bytes; the finally block closes the
            // stream whether or not reading fails.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
