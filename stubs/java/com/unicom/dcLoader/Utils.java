/*
 * Stand-in for the China Unicom WoStore SDK (com.unicom.dcLoader.Utils): only the members that
 * BillingApplication and ChinaUnicomWostorePaymentMethod call. A payment answers unpaid, unless a test sets
 * the answer with setPaid; the calls are recorded in calls.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    public interface InitListener {
        void onInitResult(boolean ok, String message);
    }

    public interface PayListener {
        void onPayResult(boolean paid);
    }

    public static final List<String> calls = new ArrayList<String>();

    private static final Utils instance = new Utils();

    private static boolean paid;

    /** For tests only: the answer of later payments; clears the record. */
    public static void setPaid(boolean answer) {
        paid = answer;
        calls.clear();
    }

    public static Utils getInstances() {
        return instance;
    }

    public void initSDK(Context context, InitListener listener) {
        calls.add("initSDK");
        // Reports success at once, so initialisation never fails here, unlike the real SDK.
        listener.onInitResult(true, "init ok");
    }

    /** Answers later on the main thread, as after the SMS. */
    public void pay(Context context, String feeNum, final PayListener listener) {
        calls.add("pay " + feeNum);
        final boolean answer = paid;
        // Nothing is charged; the answer is the setPaid flag captured at the call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                listener.onPayResult(answer);
            }
        });
    }

    public void onResume(Context context) {
        calls.add("onResume");
    }

    public void onPause(Context context) {
        calls.add("onPause");
    }

    public void MoreGame(Context context) {
        calls.add("MoreGame");
    }
}
