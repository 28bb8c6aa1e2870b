/*
 * Runs billing setup when the process starts: onCreate passes the Application to the static init,
 * which loads a native library, starts the Unicom Utils SDK with a ChinaUnicomWoStoreInitListener,
 * and then obtains the BillingSDK instance. Because init is public and static, it can also be
 * called with any other Application.
 */
package mobi.zendanix.sdk.billing;

import android.app.Application;

import com.unicom.dcLoader.Utils;

import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.billing.methods.sms.chinaunicom.wostore.ChinaUnicomWoStoreInitListener;

public class BillingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        BillingApplication.init(this);
    }

    public static void init(Application application) {
        try {
            // An Exception thrown here is only logged, so the Utils and BillingSDK steps below
            // still run.
            System.loadLibrary("megjb");
        } catch (Exception ex) {
            Logger.e(ex);
        }

        try {
            Utils.getInstances().initSDK(application, new ChinaUnicomWoStoreInitListener());
        } catch (Exception ex) {
            Logger.e(ex);
        }

        BillingSDK.getInstance(application);
    }
}
