/*
 * Gives each test a known starting point. setUp waits for queued AsyncTask work, empties the
 * static image cache, starts the one server on a free port, clears its request log, and nulls the
 * SDK singletons and the ADSDK state by reflection. await then polls a condition while running the
 * main looper.
 */
package mobi.zendanix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.image.ImageLoader;
import stubs.StandInServer;

/**
 * Test helpers: one stand-in server for the whole run, with the JVM's HTTP proxy pointed at it,
 * fresh SDK singletons for each test, and a wait that runs the main looper.
 */
public class TestSupport {

    public static StandInServer server;

    /**
     * Starts the stand-in once, lets the images that an earlier test still loads reach it, and
     * clears the SDK's singletons and image cache, which outlive Robolectric's application.
     */
    public static StandInServer setUp() throws Exception {
        final CountDownLatch loaded = new CountDownLatch(1);
        // A no-op queued on the serial executor runs only after all earlier tasks, so the latch
        // opens once those tasks are done. After ten seconds setUp carries on regardless, because
        // the result of await is not checked.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                loaded.countDown();
            }
        });
        loaded.await(10, TimeUnit.SECONDS);
        // The field is read with get(null), so cache has to be a static Map.
        Field cache = ImageLoader.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        if (server == null) {
            // Port 0 lets the system pick a free port, which getPort then reports for the proxy
            // property.
            server = StandInServer.start(0);
            // The proxy settings stay in place for the rest of the JVM's run; ADSDKTest changes
            // the port for one test and restores it in a finally block.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        server.reset();
        for (String name : new String[]{"mobi.zendanix.sdk.ZendaNixSDK", "mobi.zendanix.sdk.ad.ADSDK",
                "mobi.zendanix.sdk.android.util.Storage", "mobi.zendanix.sdk.billing.BillingSDK"}) {
            // Each named class has to have a static field called instance, or every test that
            // calls setUp fails with NoSuchFieldException.
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // STATE is static as well, so it is reset together with the instances.
        ADSDK.STATE = ADSDK.State.NOT_INITIALIZED;
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each wait. After 1001 failed rounds of idling and a 10
        // ms sleep it fails with an AssertionError.
        for (int tries = 0; !condition.call(); tries++) {
            if (tries > 1000) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
