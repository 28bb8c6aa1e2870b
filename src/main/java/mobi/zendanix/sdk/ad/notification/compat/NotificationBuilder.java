/*
 * Wraps Notification.Builder with the same chainable setters, each returning this wrapper; build
 * returns the platform notification.
 */
package mobi.zendanix.sdk.ad.notification.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * The chain that the push uses, handed on to Notification.Builder.
 */
public class NotificationBuilder {

    private Notification.Builder builder;

    /**
     * The one-argument Notification.Builder constructor is deprecated on newer platforms, where
     * builders take a channel id, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public NotificationBuilder(Context context) {
        builder = new Notification.Builder(context);
    }

    public NotificationBuilder setSmallIcon(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    public NotificationBuilder setContentTitle(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public NotificationBuilder setLargeIcon(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /**
     * With auto-cancel on, tapping the notification also dismisses it.
     */
    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public Notification build() {
        return builder.build();
    }
}
