/*
 * Robolectric tests that drive BillingSDK through each SIM operator and check which carrier class
 * it calls, what the listener receives and which reports reach the server held by TestSupport.
 * GameInterface, EgamePay and Utils each record their calls in a static list and answer payments
 * with the flag set by setPaid. setUp clears those records before every test. The listener appends
 * one line per result to results, and pay waits until that list grows by one. Because the carrier
 * answers are posted to the main looper, every check on results or reports first polls through
 * TestSupport.await.
 */
package mobi.zendanix.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.unicom.dcLoader.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import mobi.zendanix.sdk.TestSupport;
import mobi.zendanix.sdk.billing.exit.ExitDialog;
import mobi.zendanix.sdk.billing.exit.ExitListener;
import mobi.zendanix.sdk.billing.server.URLS;

@RunWith(RobolectricTestRunner.class)
public class BillingSDKTest {
    /**
     * Operator codes in the same order as PaymentMethod.values(), so SIMS[i] is expected to select
     * METHODS[i]; for example, 46000 pairs with CHINA_MOBILE_CMGAME.
     */
    private static final String[] SIMS = {"46000", "46003", "46001"};
    private static final PaymentMethod[] METHODS = PaymentMethod.values();

    private Application app;
    private Activity activity;
    /**
     * Written by both listener callbacks and read by await and pay; each answer adds exactly one
     * entry, so its size counts the answers received.
     */
    private final List<String> results = new ArrayList<String>();
    private final BillingSDKListener listener = new BillingSDKListener() {

        @Override
        public void onTransactionFinished(PaymentMethod method, String billingCode, int fee) {
            // Formats a success as, for example, "CHINA_MOBILE_CMGAME 001 200", the exact string
            // the tests compare against.
            results.add(method + " " + billingCode + " " + fee);
        }

        @Override
        public void onTransactionError(int code, String message) {
            // Keeps only the code, giving for example "error -300"; the message is never checked.
            results.add("error " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // Clears all three call records and makes later payments answer unpaid, so no test sees
        // calls or answers left over from another.
        setPaid(false);
        app = RuntimeEnvironment.getApplication();
        // SEND_SMS is granted by default; refusalsAndUnpaidAnswersEndInErrors denies it for one
        // payment to get -300.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void setPaid(boolean paid) {
        GameInterface.setPaid(paid);
        EgamePay.setPaid(paid);
        Utils.setPaid(paid);
    }

    private static String calls() {
        // Joins the three records in the fixed order China Mobile, China Telecom, China Unicom,
        // for example "[initializeApp][][]". The empty string makes this string concatenation,
        // since two lists cannot be added.
        return GameInterface.calls + "" + EgamePay.calls + Utils.calls;
    }

    private BillingSDK sdk(String sim) {
        // The operator is set before init, so init sees the SIM chosen for this call; init runs
        // again every time because getInstance may return the same object.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(sim);
        BillingSDK sdk = BillingSDK.getInstance(activity);
        sdk.init(activity);
        return sdk;
    }

    /**
     * Polls until at least count answers have arrived, since the carrier answers come later
     * through the main looper.
     */
    private void await(final int count) throws Exception {
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return results.size() >= count;
            }
        });
    }

    private void awaitReport(PaymentMethod method, String code, int result) throws Exception {
        // Must equal exactly the path plus form body that the server records, for example
        // /billing/sdk/report?method=CHINA_MOBILE_CMGAME&billing_code=001&result=0, so a change in
        // parameter order breaks the match.
        final String report = "/billing/sdk/report?method=" + method + "&billing_code=" + code + "&result=" + result;
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.server.getRequests().contains(report);
            }
        });
    }

    private String pay(BillingSDK sdk, String code) throws Exception {
        // Waits for one more answer than is already stored, so earlier answers in the same test do
        // not end the wait; then returns the newest one.
        int count = results.size() + 1;
        sdk.pay(activity, code, listener);
        await(count);
        return results.get(results.size() - 1);
    }

    @Test
    public void appStartInitializesUnicomAndCreatesTheSDK() throws Exception {
        // Robolectric creates the manifest's application class, which must be BillingApplication.
        assertTrue(app instanceof BillingApplication);
        BillingApplication.init(app);
        // setUp cleared Utils.calls, so this initSDK can only come from BillingApplication.init.
        assertEquals("[initSDK]", Utils.calls.toString());
        // Reads the private static instance by reflection to prove that init created the SDK.
        Field instance = BillingSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        assertNotNull(instance.get(null));
    }

    @Test
    public void callsGoToTheSimOperatorsCarrier() throws Exception {
        String[] sims = {"46007", "46011", "46006", "46099"};
        // 46007, 46011 and 46006 are expected to route to China Mobile, China Telecom and China
        // Unicom. 46099 matches none and leaves every record empty. For example, with 46007 only
        // GameInterface records calls, and onResume and onPause add nothing there.
        String[] expected = {"[initializeApp, viewMoreGames, isMusicEnabled][][]", "[][init, moreGame][]",
                "[][][onResume, MoreGame, onPause]", "[][][]"};
        for (int i = 0; i < sims.length; i++) {
            // Clears the records so each expected string covers only this SIM.
            setPaid(false);
            BillingSDK sdk = sdk(sims[i]);
            sdk.onResume(activity);
            sdk.viewMoreGames(activity);
            // Holds for every SIM, including the unmatched one.
            assertTrue(sdk.isSoundEnabled());
            sdk.onPause(activity);
            assertEquals(expected[i], calls());
        }
        // The SDK was last initialised with the unmatched 46099, so a payment with no carrier ends
        // in -303.
        assertEquals("error -303", pay(BillingSDK.getInstance(activity), "001"));
    }

    @Test
    public void paidAnswerFinishesWithCodeAndFeeAndIsReported() throws Exception {
        // Set once before the loop, so the records pile up across all three SIMs for the final
        // check.
        setPaid(true);
        for (int i = 0; i < SIMS.length; i++) {
            BillingSDK sdk = sdk(SIMS[i]);
            // Item 001 costs 200 and item 002 costs 600 whichever carrier bills it.
            assertEquals(METHODS[i] + " 001 200", pay(sdk, "001"));
            assertEquals(METHODS[i] + " 002 600", pay(sdk, "002"));
            // A paid answer is reported with result 0.
            awaitReport(METHODS[i], "001", 0);
            awaitReport(METHODS[i], "002", 0);
        }
        // The same item gets a different code per carrier: China Mobile 010 and 020, China Telecom
        // C001 and C002, China Unicom 901 and 902.
        assertEquals("[initializeApp, doBilling 010, doBilling 020][init, pay C001, pay C002][pay 901, pay 902]",
                calls());
    }

    @Test
    public void refusalsAndUnpaidAnswersEndInErrors() throws Exception {
        for (int i = 0; i < SIMS.length; i++) {
            BillingSDK sdk = sdk(SIMS[i]);
            shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
            // Denied SEND_SMS gives -300. The final records show no 001 call, so this check
            // happens before any carrier is called.
            assertEquals("error -300", pay(sdk, "001"));
            shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
            // The unknown code 999 gives -301 and is still reported, as awaitReport below expects.
            assertEquals("error -301", pay(sdk, "999"));
            results.clear();
            // Two payments are started without waiting. The results must read -302 (the unpaid
            // answer) and then -1. The final records show only one 002 per carrier, so the second
            // payment never reaches the carrier, yet its report carries -1.
            sdk.pay(activity, "002", listener);
            sdk.pay(activity, "002", listener);
            await(2);
            assertEquals("[error -302, error -1]", results.toString());
            awaitReport(METHODS[i], "999", -301);
            awaitReport(METHODS[i], "002", -1);
        }
        // Only the single 002 per carrier appears: denied permission and unknown codes both stop
        // before the carrier.
        assertEquals("[initializeApp, doBilling 020][init, pay C002][pay 902]", calls());
    }

    @Test
    public void activatedOneTimeItemFinishesWithoutBilling() throws Exception {
        // Only China Mobile answers paid, and GameInterface marks a paid, non-repeated item as
        // activated.
        GameInterface.setPaid(true);
        BillingSDK sdk = sdk("46000");
        assertEquals("CHINA_MOBILE_CMGAME 001 200", pay(sdk, "001"));
        // The second purchase of 001 gives the same line, yet only one doBilling is recorded, so
        // an activated item is not billed again.
        assertEquals("CHINA_MOBILE_CMGAME 001 200", pay(sdk, "001"));
        assertEquals("[initializeApp, doBilling 010]", GameInterface.calls.toString());
    }

    @Test
    public void eGameChannelPicksThePayCode() throws Exception {
        Bundle metaData = new Bundle();
        // Replaces the app's manifest metaData with a bundle that the loop changes between runs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // Per the final check, channel 10000000 pays with code P001 and 10000001 with C001, and
        // init runs again for each run.
        for (int channel : new int[]{10000000, 10000001}) {
            metaData.putInt("EGAME_CHANNEL", channel);
            pay(sdk("46003"), "001");
        }
        assertEquals("[init, pay P001, init, pay C001]", EgamePay.calls.toString());
    }

    @Test
    public void exitUsesTheDialogForUnicomOnly() throws Exception {
        final List<String> exits = new ArrayList<String>();
        ExitListener exitListener = new ExitListener() {

            @Override
            public void onExit() {
                exits.add("exit");
            }
        };
        // China Mobile and China Telecom call onExit at once, with no dialog, and the China Mobile
        // path also calls exitApp.
        sdk("46000").exit(activity, exitListener);
        sdk("46003").exit(activity, exitListener);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("exit", "exit"), exits);
        assertTrue(GameInterface.calls.contains("exitApp"));

        // For China Unicom an ExitDialog is shown, and onExit has not run yet.
        sdk("46001").exit(activity, exitListener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        assertEquals(2, exits.size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted to the main looper before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, exits.size());
    }

    @Test
    public void eachProtocolHasItsOwnUrl() throws Exception {
        // The report protocol must resolve to the same path that awaitReport expects.
        assertEquals("http://api.sdk.example/billing/sdk/report", URLS.get(URLS.PROTOCOL_REPORT));
        Set<String> urls = new HashSet<String>();
        int protocols = 0;
        // Counts every public PROTOCOL_ constant and collects its URL. Equal sizes mean no two
        // protocols share a URL, and none may map to null.
        for (Field field : URLS.class.getFields()) {
            if (field.getName().startsWith("PROTOCOL_")) {
                protocols++;
                urls.add(URLS.get(field.getInt(null)));
            }
        }
        assertEquals(protocols, urls.size());
        assertTrue(!urls.contains(null));
    }
}
