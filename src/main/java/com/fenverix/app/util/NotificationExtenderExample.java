/*
 * Sets the accent color on each incoming OneSignal remote notification. remoteNotificationReceived
 * makes a mutable copy of the notification, sets applyAccentColor as its extender, and completes
 * the event with that copy so the recolored version is the one shown.
 */
package com.fenverix.app.util;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;
import com.onesignal.OSMutableNotification;

import java.math.BigInteger;

public class NotificationExtenderExample implements OneSignal.OSRemoteNotificationReceivedHandler {


    public NotificationExtenderExample() {
    }

    // Sets the notification accent color.
    public static NotificationCompat.Builder applyAccentColor(final NotificationCompat.Builder builder) {
        // BigInteger parses the eight-digit ARGB value because it exceeds Integer.MAX_VALUE, where
        // Integer.parseInt would throw; intValue keeps the low 32 bits as a negative int.
        builder.setColor(new BigInteger("FF0D9A67", 16).intValue());
        return builder;
    }

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        OSMutableNotification notification = notificationReceivedEvent
                .getNotification().mutableCopy();
        notification.setExtender(NotificationExtenderExample::applyAccentColor);
        notificationReceivedEvent.complete(notification);
    }

}
