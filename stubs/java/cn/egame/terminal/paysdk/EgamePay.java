/*
 * Stand-in for the China Telecom EGame pay SDK (cn.egame.terminal.paysdk.EgamePay): only the members that
 * ChinaTelecomEGamePaymentMethod calls. A payment answers unpaid, unless a test sets the answer with setPaid;
 * the calls are recorded in calls.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EgamePay {

    public interface PayListener {
        void onPayResult(boolean paid);
    }

    public static final List<String> calls = new ArrayList<String>();

    private static boolean paid;

    /** For tests only: the answer of later payments; clears the record. */
    public static void setPaid(boolean answer) {
        paid = answer;
        calls.clear();
    }

    public static void init(Activity activity) {
        calls.add("init");
    }

    public static void moreGame(Activity activity) {
        calls.add("moreGame");
    }

    /** Answers later on the main thread, as after the SMS. */
    public static void pay(Activity activity, Map<String, String> params, final PayListener listener) {
        calls.add("pay " + params.get("toolsAlias"));
        final boolean answer = paid;
        // Nothing is charged; the answer is the setPaid flag captured at the call, whereas the
        // real SDK bills through the carrier.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                listener.onPayResult(answer);
            }
        });
    }
}
