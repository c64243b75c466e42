// Stand-in for OneSignal: a copy of a received notification that the app may change before it is shown.
package com.onesignal;

import androidx.core.app.NotificationCompat;

public class OSMutableNotification extends OSNotification {

    OSMutableNotification(int androidNotificationId, String title, String body) {
        super(androidNotificationId, title, body);
    }

    public void setExtender(NotificationCompat.Extender extender) {
        this.extender = extender;
    }
}
