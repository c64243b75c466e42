package com.fenverix.app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.NotificationHook;

/** Job 14: a received notification is shown in the accent colour 0xFF0D9A67, and the hook colours a builder the same. */
@RunWith(RobolectricTestRunner.class)
public class NotificationExtenderExampleTest {

    @Test
    public void receivedNotificationsGetTheAccentColour() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationExtenderExample handler = new NotificationExtenderExample();
        // The ids 1 and 2 differ, so both notifications stay. NotificationManager replaces one
        // posted again under the same id.
        handler.remoteNotificationReceived(app, new OSNotificationReceivedEvent(app, new OSNotification(1, "Goal!", "Arena Cup Final")));
        handler.remoteNotificationReceived(app, new OSNotificationReceivedEvent(app, new OSNotification(2, "Now live", "Open Semi-final")));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            assertEquals(0xFF0D9A67, shown.color);
        }

        // The builder starts black, so the check proves the hook overrides a colour that is
        // already set.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "push").setColor(0xFF000000);
        assertEquals(0xFF0D9A67, NotificationHook.instance.extend(builder).build().color);
    }
}
