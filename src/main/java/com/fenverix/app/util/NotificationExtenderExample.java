package com.fenverix.app.util;

import android.content.Context;

import f.l.d.q;

import g.g.b2;
import g.g.e3;
import g.g.q1;

import java.math.BigInteger;

public class NotificationExtenderExample implements e3.d1 {


    public NotificationExtenderExample() {
    }

    // Sets the notification accent color.
    public static q.g_2 applyAccentColor(final q.g_2 builder) {
        // 0xFF0D9A67 is too large for a signed int literal parse, so BigInteger is used. intValue
        // wraps it to the negative ARGB int with full alpha.
        builder.b(new BigInteger("FF0D9A67", 16).intValue());
        return builder;
    }

    @Override
    public void remoteNotificationReceived(Context context, b2 notificationReceivedEvent) {
        q1 data = notificationReceivedEvent
                .a().D();
        // The accent colour is applied to the notification before it is handed back for display.
        data.b(NotificationExtenderExample::applyAccentColor);
        notificationReceivedEvent.a(data);
    }

}
