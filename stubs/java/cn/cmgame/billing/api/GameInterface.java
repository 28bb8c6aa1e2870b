/*
 * Stand-in for the China Mobile game billing SDK (cn.cmgame.billing.api.GameInterface): only the members that
 * ChinaMobileCMGamePaymentMethod calls. A billing answers unpaid and activates nothing, unless a test sets
 * the answer with setPaid; the other calls are recorded in calls.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameInterface {

    public interface BillingCallback {
        void onBillingResult(boolean paid);
    }

    public static final List<String> calls = new ArrayList<String>();

    private static boolean paid;

    private static final Set<String> activated = new HashSet<String>();

    /** For tests only: the answer of later billings; clears the record and the activated items. */
    public static void setPaid(boolean answer) {
        paid = answer;
        calls.clear();
        activated.clear();
    }

    public static void initializeApp(Activity activity) {
        calls.add("initializeApp");
    }

    public static boolean isMusicEnabled() {
        calls.add("isMusicEnabled");
        // Always true here, whatever the player's sound setting, unlike the real SDK.
        return true;
    }

    public static void viewMoreGames(Context context) {
        calls.add("viewMoreGames");
    }

    public static void exitApp() {
        calls.add("exitApp");
    }

    public static boolean getActivateFlag(String billingIndex) {
        return activated.contains(billingIndex);
    }

    /** Answers later on the main thread, as after the SMS; a paid one-time item becomes activated. */
    public static void doBilling(Context context, boolean useSms, final boolean isRepeated,
            final String billingIndex, String cpParam, final BillingCallback callback) {
        calls.add("doBilling " + billingIndex);
        final boolean answer = paid;
        // No SMS is sent and nothing is charged. The answer is the setPaid flag captured at the
        // call, whereas the real SDK bills through the carrier.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (answer && !isRepeated) {
                    activated.add(billingIndex);
                }
                callback.onBillingResult(answer);
            }
        });
    }
}
