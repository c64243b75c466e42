// Stand-in for OneSignal: a notification handed to the app's handler, which completes it with the notification to show (or null for none).
package com.onesignal;

import android.content.Context;

public class OSNotificationReceivedEvent {

    private final Context context;
    private final OSNotification notification;
    private boolean isComplete;

    /**
     * Unlike OneSignal, nothing completes an unanswered event here.
     */
    public OSNotificationReceivedEvent(Context context, OSNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /** The first completion counts: the notification it names is shown, none when null. */
    public synchronized void complete(OSNotification notification) {
        if (isComplete) {
            return;
        }
        isComplete = true;
        if (notification != null) {
            notification.display(context);
        }
    }
}
