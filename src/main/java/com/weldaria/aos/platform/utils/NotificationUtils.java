/*
 * Builds and posts notifications that open a given activity when tapped. Calls must come in order:
 * createNotification() sets this instance's builder, setSmallIcon() adds to that builder, and
 * showNotification() posts it. The notification id counter is static, so all instances share it.
 */
package com.weldaria.aos.platform.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Builds a notification that opens the given screen, then shows it.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "gzgi";
    private static int nextId = 1;
    private final Context context;
    private NotificationCompat.Builder builder;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    public NotificationCompat.Builder createNotification(Class<? extends Activity> target) {
        Intent intent = new Intent(context, target);
        // Request code 0 with FLAG_UPDATE_CURRENT means notifications for the same target reuse
        // one PendingIntent. FLAG_IMMUTABLE keeps its intent from being filled in by the receiver.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(pending)
                .setAutoCancel(true);
        return builder;
    }

    public NotificationCompat.Builder setSmallIcon(int icon) {
        return builder.setSmallIcon(icon);
    }

    public void showNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // makes no duplicate, so doing it on every post is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Each post takes the next id, so earlier notifications stay shown rather than being
        // replaced.
        manager.notify(nextId++, builder.build());
    }
}
