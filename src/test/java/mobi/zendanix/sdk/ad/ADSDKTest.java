/*
 * Exercises the ad SDK against the server that TestSupport resets before each test: start, the
 * four ad lists, view and click reporting, push notifications, the push alarm and destory. The
 * helpers share the server, app and sdk fields. start calls sdk.start with the given types, and
 * awaitReady waits for the matching lists and the INITIALIZED state. awaitRequests and count match
 * logged request paths by prefix, install registers a package as installed, and find searches a
 * view tree by class.
 */
package mobi.zendanix.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import mobi.zendanix.sdk.TestSupport;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.ad.push.PushService;
import mobi.zendanix.sdk.ad.recommend.AdvertiseItemView;
import mobi.zendanix.sdk.ad.recommend.RecommendAppsActivity;
import mobi.zendanix.sdk.ad.ui.DetailActivity;
import mobi.zendanix.sdk.ad.ui.DownloadButton;
import mobi.zendanix.sdk.android.util.Storage;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ADSDKTest {

    private StandInServer server;
    private Application app;
    private ADSDK sdk;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        sdk = ADSDK.getInstance(app);
    }

    @Test
    public void startRetriesAFailedInitAndKeepsTheStoredDeviceId() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // With the proxy on port 1 the first start cannot reach the server; the port is restored
        // in finally even if the wait times out.
        System.setProperty("http.proxyPort", "1");
        try {
            sdk.start();
            TestSupport.await(new Callable<Boolean>() {
                public Boolean call() {
                    return sdk.getState() == ADSDK.State.NOT_INITIALIZED;
                }
            });
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // This start succeeds, and its ready broadcast has to be the first broadcast sent, so the
        // failed attempt sent none.
        start();
        assertEquals("com.910app.action.sdk.ready", shadowOf(app).getBroadcastIntents().get(0).getAction());
        String deviceId = sdk.getDeviceId();
        // Nulls the singletons again, Storage's included, so the device id can only survive
        // through what was persisted.
        TestSupport.setUp();
        sdk = ADSDK.getInstance(app);
        start();
        assertEquals(deviceId, sdk.getDeviceId());
    }

    @Test
    public void startWithoutNetworkInitializesOnceConnectivityReturns() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, start(4) must send nothing even after the looper has run.
        shadowOf(manager).setActiveNetworkInfo(null);
        sdk.start(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.getRequests().size());
        shadowOf(manager).setActiveNetworkInfo(network);
        // Restoring the network alone is not enough for this test; it sends the connectivity
        // broadcast and then waits for the app wall and INITIALIZED.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitReady(4);
        // Init dropped the receiver, so destory finds none left to unregister.
        sdk.destory();
    }

    @Test
    public void prepareDropsInstalledAppsPreloadsImagesAndStartsPushes() throws Exception {
        // Installed before start, so the lists are built with this package already present.
        install("com.example.saiche");
        // Type 5 has no list for awaitReady to wait on; the started PushService is checked below
        // instead.
        start(1, 2, 3, 4, 5);
        // Item 2's app is installed: it leaves every list.
        assertEquals("2 1 1 2", sdk.getBanners().size() + " " + sdk.getCoverScreens().size() + " "
                + sdk.getExitAds().size() + " " + sdk.getAppWall().size());
        // Index 1, because the sdk.ready broadcast comes first.
        assertEquals("com.910app.action.banner.ready", shadowOf(app).getBroadcastIntents().get(1).getAction());
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Images of the remaining items are requested, and 2.png must never be requested because
        // its item was dropped.
        awaitRequests("/img/1.png", "/img/3.png");
        assertEquals(0, count("/img/2.png"));
    }

    @Test
    public void onlyEmptyBannersAndAppWallAreFetchedAgain() throws Exception {
        start(1, 2, 3, 4);
        server.reset();
        // This start comes right after server.reset with every list loaded, so any request it made
        // would show up in the counts below.
        sdk.start();
        // The lists are cleared, not nulled. The next start must refetch only the empty banners
        // and app wall, one request each, and leave the cover screens and exit ads empty.
        sdk.getBanners().clear();
        sdk.getCoverScreens().clear();
        sdk.getExitAds().clear();
        sdk.getAppWall().clear();
        sdk.start();
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return sdk.getBanners().size() > 0 && sdk.getAppWall().size() > 0;
            }
        });
        // Exactly two requests in all, which means the start before the clears fetched neither
        // banners nor the app wall.
        assertEquals(2, count("/banner") + count("/app_wall"));
        assertEquals(0, count("/cover_screen") + count("/exit_ad"));
    }

    @Test
    public void coverScreenReportsItsViewAndATapOpensIt() throws Exception {
        start(2);
        // coverScreen shows a dialog on a new activity; its image is found by class and tapped.
        sdk.coverScreen(Robolectric.buildActivity(Activity.class).setup().get());
        find(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), ImageView.class).performClick();
        // The prefixes end with & so that ad 1 cannot also match ad 10 or ad 11.
        awaitRequests("/view?ad_id=1&", "/click?ad_id=1&");
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The tap must open the ad's apk URL with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW + " http://ad.adserver.example/apk/1.apk",
                opened.getAction() + " " + opened.getDataString());
    }

    @Test
    public void appWallListsEachItemReportsItsViewOnceAndItsButtonOpensIt() throws Exception {
        start(4);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.showRecommendApps(activity);
        // showRecommendApps only starts RecommendAppsActivity; the test builds that activity from
        // the started intent to get at its list.
        ListView list = find(Robolectric.buildActivity(RecommendAppsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get()
                .findViewById(android.R.id.content), ListView.class);
        List<AdvertiseItem> items = sdk.getAppWall();
        // One row per app wall item; the loop compares each row with sdk.getAppWall in order.
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < items.size(); i++) {
            // getView with a null convertView builds each row fresh.
            AdvertiseItemView row = (AdvertiseItemView) list.getAdapter().getView(i, null, list);
            assertEquals(items.get(i).getAppName(), row.getTitleView().getText().toString());
            row.getDownloadButton().performClick();
            assertEquals(items.get(i).getUrl(), shadowOf(app).getNextStartedActivity().getDataString());
            // Item ids here run 1, 2, 3 in list order, so row i reports ad_id i + 1; for example,
            // row 0 must send /view?ad_id=1& and /click?ad_id=1&.
            awaitRequests("/view?ad_id=" + (i + 1) + "&", "/click?ad_id=" + (i + 1) + "&");
        }
        // Three views in all for three rows, so the clicks added no further view reports.
        assertEquals(3, count("/view?"));
    }

    @Test
    public void reportsReachTheServerWithTheItemIdAndAViewOnlyOnce() throws Exception {
        start(4);
        AdvertiseItem item = sdk.getAppWall().get(1);
        sdk.reportView(item);
        // Waits for the log line so the first view report has finished before the second
        // reportView, which must then send nothing.
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowLog.getLogsForTag("ZendaNixSDK").toString().contains("view reported.");
            }
        });
        sdk.reportView(item);
        sdk.reportClick(item);
        sdk.reportDetailPageShow(item);
        sdk.reportDownload(item);
        sdk.reportDownloadComplete(item);
        sdk.reportInstall(item);
        awaitRequests("/click?ad_id=2&", "/detail?ad_id=2&", "/download?ad_id=2&",
                "/download_complete?ad_id=2&", "/install?ad_id=2&");
        // Only one view request for item 2, even though reportView was called twice.
        assertEquals(1, count("/view?ad_id=2&"));
    }

    @Test
    public void showPushPostsTheNextItemAndSkipsAnInstalledApp() throws Exception {
        start();
        sdk.showPush();
        ShadowNotificationManager posted = awaitNotifications(1);
        // Notification id 1 carries the first push item's title.
        assertEquals("开心消消乐", posted.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        awaitRequests("/view?ad_id=1&");
        // The second logged request must be the push fetch, sent with last_push_id=0 because
        // nothing had been pushed yet.
        assertTrue(server.getRequests().get(1).matches("/push\\?.*&last_push_id=0"));
        // With item 2's app installed, the next push is skipped, yet last_push_id still advances
        // to 2, and the wait watches that value.
        install("com.example.saiche");
        sdk.showPush();
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return Storage.getInstance(app).getString("last_push_id", "").equals("2");
            }
        });
        // Still one notification, because the skipped item was never posted.
        assertEquals(1, posted.size());
    }

    @Test
    public void pushServiceAlarmWakesItEveryMinuteToPushAtAListedMinuteUntilDestroyed() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm,");
        long now = System.currentTimeMillis();
        // The time list is the current minute and the next one, each formatted as HH:mm followed
        // by a comma, so both alarm rounds below fall on a listed minute.
        server.setPushTimeList(format.format(new Date(now)) + format.format(new Date(now + 60000)));
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create()
                .startCommand(0, 1);
        awaitReady();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats every 60000 ms, that is once a minute.
        assertEquals(60000, alarm.interval);
        for (int n = 1; n <= 2; n++) {
            // Fires the alarm by hand. The service it restarts is fed back to the controller with
            // a start id that rises each round, and each round must add one notification.
            alarm.operation.send();
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, n + 1);
            awaitNotifications(n);
        }
        service.destroy();
        // Destroying the service must leave no alarm scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void eachPushOpensTheDetailPageOfItsOwnItemWhoseButtonOpensTheAd() throws Exception {
        start();
        sdk.showPush();
        awaitNotifications(1);
        sdk.showPush();
        ShadowNotificationManager posted = awaitNotifications(2);
        String[] names = {"开心消消乐", "极速赛车"};
        for (int id = 1; id <= 2; id++) {
            // Each notification's content intent is unwrapped into the DetailActivity it would
            // start, and that activity is built and searched.
            View page = Robolectric.buildActivity(DetailActivity.class, shadowOf(posted.getNotification(id)
                    .contentIntent).getSavedIntent()).setup().get().findViewById(android.R.id.content);
            // The first TextView on the page must show the app's name.
            assertEquals(names[id - 1], find(page, TextView.class).getText().toString());
            find(page, DownloadButton.class).performClick();
            assertEquals("http://ad.adserver.example/apk/" + id + ".apk",
                    shadowOf(app).getNextStartedActivity().getDataString());
            awaitRequests("/detail?ad_id=" + id + "&", "/click?ad_id=" + id + "&");
        }
    }

    @Test
    public void destoryClearsTheAdsAndTheWaitsSoALaterStartInitializesAgain() throws Exception {
        start(1, 2, 3, 4);
        // The view report is sent before destory and awaited after it, so destory must not stop a
        // report that is already under way.
        sdk.reportView(sdk.getBanners().get(0));
        sdk.destory();
        assertEquals(ADSDK.State.NOT_INITIALIZED, sdk.getState());
        assertNull(sdk.getBanners());
        assertNull(sdk.getCoverScreens());
        assertNull(sdk.getExitAds());
        assertNull(sdk.getAppWall());
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowLog.getLogsForTag("ZendaNixSDK").toString().contains("view reported.");
            }
        });
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A start without network is left waiting for connectivity. destory must drop that wait,
        // so the later broadcast leaves the state NOT_INITIALIZED.
        shadowOf(manager).setActiveNetworkInfo(null);
        sdk.start();
        sdk.destory();
        shadowOf(manager).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ADSDK.State.NOT_INITIALIZED, sdk.getState());
        start(1, 2, 3, 4);
        // Two /init requests in all, from the first start and from this one; the dropped wait sent
        // none.
        assertEquals(2, count("/init"));
    }

    private void start(Integer... types) throws Exception {
        sdk.start(types);
        awaitReady(types);
    }

    /**
     * With no types, only the state matters.
     */
    private void awaitReady(final Integer... types) throws Exception {
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                List<?>[] lists = {sdk.getBanners(), sdk.getCoverScreens(), sdk.getExitAds(), sdk.getAppWall()};
                for (int type : types) {
                    // type - 1 picks the list, so type 2 waits on getCoverScreens. A type of 5 or
                    // more has no list and only needs INITIALIZED.
                    if (type < 5 && lists[type - 1] == null) {
                        return false;
                    }
                }
                return sdk.getState() == ADSDK.State.INITIALIZED;
            }
        });
    }

    /**
     * Each prefix has to have been seen at least once, in any order; repeats do not matter.
     */
    private void awaitRequests(final String... prefixes) throws Exception {
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                for (String prefix : prefixes) {
                    if (count(prefix) == 0) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Waits for exactly count notifications, so one notification too many makes the wait time out.
     */
    private ShadowNotificationManager awaitNotifications(final int count) throws Exception {
        final ShadowNotificationManager posted = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return posted.size() == count;
            }
        });
        return posted;
    }

    /**
     * Counts by prefix, so "/view?" counts the views of every item while "/view?ad_id=2&" counts
     * only item 2.
     */
    private int count(String prefix) {
        int n = 0;
        for (String request : server.getRequests()) {
            n += request.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    /**
     * Registers the package with Robolectric's package manager so that the SDK finds it installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Returns the view itself when it is of the type; otherwise it returns the first match found
     * depth first among the children, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? (T) view : null;
    }
}
