/*
 * Runs as an unbound Android service that takes the ADSDK singleton and starts it on creation. Any
 * intent whose action is not "start" arms a repeating one-minute RTC_WAKEUP alarm aimed back at
 * this service with action "start". On each tick the service shows a push only when the formatted
 * time is found in the SDK's push time list, the network is up and the SDK state is INITIALIZED.
 * Destroying the service cancels the alarm.
 */
package mobi.zendanix.sdk.ad.push;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.zendanix.sdk.ad.ADSDK;
import mobi.zendanix.sdk.android.log.Logger;

public class PushService extends Service {

    /**
     * The trailing comma is part of the pattern, so at 09:30 the text is "09:30,", which a list
     * such as "09:30,12:00," contains.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "HH:mm," );

    private ADSDK sdk;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is driven only through started intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sdk = ADSDK.getInstance(getApplicationContext());
        sdk.start();
    }

    @Override
    public void onDestroy() {
        // The alarm is cancelled first so that no more ticks restart the service after it is torn
        // down.
        PushService.cancelAlarm(this);
        super.onDestroy();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing here and falls through to the base return value.
        if(intent != null){
            if("start".equals(intent.getAction())){
                // Alarm tick: show a push if the current minute is in the push time list
                String now = timeFormat.format(new Date());

                if(sdk.getPushTimeList() != null
                        && sdk.getPushTimeList().contains(now)
                        && sdk.getCore().isNetworkAvaliable()
                        && sdk.getState() == ADSDK.State.INITIALIZED){
                    sdk.showPush();
                }
            }else{
                // AlarmManager replaces an alarm that has an equal PendingIntent, so repeated
                // non-start intents reset the schedule rather than stacking alarms.
                scheduleAlarm(this);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private static void scheduleAlarm(Context context){
        Logger.d("Start push service...");

        // The interval is 60,000 ms, one tick per minute, which matches the minute resolution of
        // the HH:mm pattern.
        int interval = 1000 * 60;

        Intent intent = new Intent(context, PushService.class);
        intent.setAction("start");
        // Request code 0 and the "start" action must match those in cancelAlarm, or the cancel
        // would not find this alarm.
        PendingIntent pending = PendingIntent.getService(context, 0,
                intent, 0);

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + interval, interval, pending);
    }

    public static void cancelAlarm(Context context){
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PushService.class);
        intent.setAction("start");
        PendingIntent pending = PendingIntent.getService(context, 0,
                intent, 0);
        alarm.cancel(pending);
    }

}
