/*
 * Checks that building MainActivity runs under BillingApplication and that the ad SDK reaches
 * INITIALIZED, with /init as the first request the server got after the reset.
 */
package com.zendanix.rxatm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import mobi.zendanix.sdk.TestSupport;
import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.billing.BillingApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsInBillingApplicationAndInitializesTheAdSdk() throws Exception {
        TestSupport.setUp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof BillingApplication);
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return ADSDK.STATE == ADSDK.State.INITIALIZED;
            }
        });
        // The query string is cut off, so the device and app parameters may vary as long as the
        // path is /init.
        assertEquals("/init", TestSupport.server.getRequests().get(0).split("\\?")[0]);
    }
}
