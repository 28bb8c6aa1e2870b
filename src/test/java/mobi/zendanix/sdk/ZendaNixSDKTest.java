/*
 * Covers JSONParser and the SDK's server request path. call sends an InitResponse request with two
 * parameters and waits until the callback has recorded the thread it ran on. Because the wait
 * watches that thread slot, a null reply still ends the wait. reply is shared between call and the
 * assertions.
 */
package mobi.zendanix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import mobi.zendanix.sdk.ad.object.AdvertiseResponse;
import mobi.zendanix.sdk.ad.object.InitResponse;
import mobi.zendanix.sdk.android.server.ServerCallback;
import mobi.zendanix.sdk.android.server.ServerRequest;
import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.json.JSONParser;

@RunWith(RobolectricTestRunner.class)
public class ZendaNixSDKTest {

    /**
     * Index 0 holds the parsed response and index 1 the callback's thread; the thread slot, not
     * the response, marks completion.
     */
    private final Object[] reply = new Object[2];

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void parserFillsNestedListsAndLeavesAbsentKeysAtTheirDefaults() throws Exception {
        // The second item has only an id, so url_type stays 0 and app_name stays null, which shows
        // that absent keys keep their defaults.
        AdvertiseResponse response = JSONParser.parse("{\"code\":200,\"advertises\":[{\"id\":7,"
                + "\"app_name\":\"a\",\"url_type\":1},{\"id\":8}]}", AdvertiseResponse.class);
        assertTrue(ServerResponse.isOK(response));
        assertEquals(2, response.getAdvertiseItems().size());
        assertEquals("a", response.getAdvertiseItems().get(0).getAppName());
        assertEquals(8, response.getAdvertiseItems().get(1).getId());
        assertEquals(0, response.getAdvertiseItems().get(1).getUrlType());
        assertNull(response.getAdvertiseItems().get(1).getAppName());
        // An empty object fills no field of InitResponse, and isOK must then be false.
        assertFalse(ServerResponse.isOK(JSONParser.parse("{}", InitResponse.class)));
    }

    @Test
    public void requestIsPostedAndItsReplyParsedOnTheMainThread() throws Exception {
        // The server that TestSupport placed behind the JVM's HTTP proxy is expected to answer
        // this host.
        call("http://ad.adserver.example/init");
        InitResponse response = (InitResponse) reply[0];
        assertTrue(ServerResponse.isOK(response));
        assertTrue(response.getDeviceId().startsWith("device-"));
        // Compares the threads, so the callback has to run on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), reply[1]);
        // The logged request keeps the parameters in the order they were added, with the int 3
        // written as text.
        assertEquals("/init?device_id=d&app_id=3", TestSupport.server.getRequests().get(0));
    }

    @Test
    public void refusedConnectionCallsBackWithNull() throws Exception {
        // Port 1 on the local host is expected to refuse the connection; the callback must still
        // run, and with null.
        call("http://127.0.0.1:1/init");
        assertNull(reply[0]);
    }

    private void call(String url) throws Exception {
        // Only the thread slot is cleared; reply[0] keeps any earlier value until the callback
        // overwrites it.
        reply[1] = null;
        ZendaNixSDK.getInstance(RuntimeEnvironment.getApplication()).makeServerRequest(
                new ServerRequest<InitResponse>(url, InitResponse.class).addParam("device_id", "d").addParam("app_id", 3),
                new ServerCallback<InitResponse>() {

                    @Override
                    public void onResponse(InitResponse response) {
                        reply[0] = response;
                        reply[1] = Thread.currentThread();
                    }
                });
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return reply[1] != null;
            }
        });
    }
}
