// Stand-in for OneSignal: a notification handed to the app's handler, which completes it with the notification to show (or null for none).
package com.onesignal;

public class OSNotificationReceivedEvent {

    private final OSNotification notification;
    private OSNotification completed;
    private boolean isComplete;

    public OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    public synchronized void complete(OSNotification notification) {
        if (isComplete) {
            return;
        }
        isComplete = true;
        completed = notification;
    }
}
