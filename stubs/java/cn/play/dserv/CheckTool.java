/*
 * Stand-in for the China Telecom check tool (cn.play.dserv.CheckTool): only the member that
 * ChinaTelecomEGamePaymentMethod calls; it logs what it is asked.
 */
package cn.play.dserv;

import android.content.Context;
import android.util.Log;

public class CheckTool {

    public static void init(Context context) {
        // Only logs; none of the real tool's work happens.
        Log.d("CheckTool", "init");
    }
}
