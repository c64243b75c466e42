// Stand-in for OneSignal: a received push notification.
package com.onesignal;

import androidx.core.app.NotificationCompat;

public class OSNotification {

    NotificationCompat.Extender extender;

    public OSMutableNotification mutableCopy() {
        OSMutableNotification copy = new OSMutableNotification();
        copy.extender = extender;
        return copy;
    }
}
