// Stand-in for OneSignal: a received push notification, shown by OneSignal once the app's handler completes it.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class OSNotification {

    static final String CHANNEL_ID = "push";

    final int androidNotificationId;
    final String title;
    final String body;
    NotificationCompat.Extender extender;

    public OSNotification(int androidNotificationId, String title, String body) {
        this.androidNotificationId = androidNotificationId;
        this.title = title;
        this.body = body;
    }

    public OSMutableNotification mutableCopy() {
        OSMutableNotification copy = new OSMutableNotification(androidNotificationId, title, body);
        copy.extender = extender;
        return copy;
    }

    /** Builds the notification, lets the app's extender change the builder, and posts it. */
    void display(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);
        if (extender != null) {
            builder.extend(extender);
        }
        NotificationManagerCompat.from(context).notify(androidNotificationId, builder.build());
    }
}
