/*
 * Drives the app end to end under Robolectric. It resets the SDK singletons, sets the SIM code and
 * SMS permission, builds MainActivity and waits until the ad SDK holds its app wall, cover screens
 * and exit ads. For each tap it clicks the first view whose text equals the name and runs the main
 * looper for about a second. It then prints any activity that was started, prints and dismisses
 * any dialog that is showing, and reprints the main activity. printedRequests is shared by every
 * print, so each step lists only the server requests that arrived since the previous one.
 */
package com.zendanix.rxatm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mobi.zendanix.sdk.TestSupport;
import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;

/**
 * Starts the app on Robolectric against the server stand-in, as a China Mobile phone, taps the
 * buttons named in -Dtaps= and prints what is on screen after each step. Not a test: run it with
 * mvn -B test -Dtest=Launch -Dtaps=购买,推荐应用
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        TestSupport.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // Both the SIM code and the permission are set before MainActivity is built, so they are
        // in place from the first lifecycle call.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ADSDK sdk = ADSDK.getInstance(activity);
        // Waits only until the three lists are non-null, so an empty list counts as loaded;
        // banners are not waited for.
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return sdk.getAppWall() != null && sdk.getCoverScreens() != null && sdk.getExitAds() != null;
            }
        });
        print("启动 (" + app.getClass().getSimpleName() + ", " + sdk.getState() + ")", activity);
        // With the property unset the split gives one empty tap, which is skipped, so the run
        // prints only the start screen.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.length() == 0) {
                continue;
            }
            // find returns null when no text matches, so a tap name that appears nowhere ends the
            // run with a NullPointerException.
            find(activity.getWindow().getDecorView(), tap).performClick();
            // Ten rounds of a 100 ms sleep followed by a looper idle give background work about a
            // second to post its results before anything is read.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // getNextStartedActivity consumes the intent, so each started activity is shown only
            // once.
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Only an intent with a component names a class to build; any other intent, such as a
            // view of a link, is printed as it stands.
            if (started != null && started.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // The target is built from the started intent so that it sees the same extras, and
                // it is printed from its own window.
                print(tap + " -> " + type.getSimpleName(), Robolectric.buildActivity(type, started).setup().get());
            } else if (started != null) {
                System.out.println("== " + tap + " -> " + started);
            }
            // getLatestDialog can return a dialog from an earlier step, so only a dialog that is
            // showing is printed; dismissing it keeps the next step from printing it again.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print(tap + " -> 对话框", dialog.getWindow().getDecorView());
                dialog.dismiss();
            }
            // The main activity is printed last, after any dialog has been dismissed.
            print(tap, activity);
        }
    }

    /**
     * A null list prints as [], the same as an empty list.
     */
    private static String names(List<AdvertiseItem> items) {
        List<String> names = new ArrayList<String>();
        for (AdvertiseItem item : items == null ? new ArrayList<AdvertiseItem>() : items) {
            names.add(item.getAppName());
        }
        return names.toString();
    }

    private void print(String step, Activity activity) {
        print(step, activity.getWindow().getDecorView());
    }

    /**
     * Number of server requests already printed; the next print starts its sublist here.
     */
    private int printedRequests;

    /** Prints the texts on screen, the ads fetched and what reached the stand-in since the last step. */
    private void print(String step, View root) {
        List<String> texts = new ArrayList<String>();
        texts(root, texts);
        System.out.println("== " + step + ": " + texts);
        ADSDK sdk = ADSDK.getInstance(root.getContext());
        System.out.println("   广告: banner " + names(sdk.getBanners()) + ", cover " + names(sdk.getCoverScreens())
                + ", exit " + names(sdk.getExitAds()) + ", app wall " + names(sdk.getAppWall()));
        List<String> requests = TestSupport.server.getRequests();
        System.out.println("   服务器收到: " + requests.subList(printedRequests, requests.size()));
        printedRequests = requests.size();
    }

    /**
     * Collects non-empty texts depth first in child order, so the printed list follows the view
     * tree.
     */
    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Returns the first TextView, buttons included, whose whole text equals the name, found depth
     * first; returns null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
