/*
 * Shared NotificationCompat extender that passes the builder to
 * NotificationExtenderExample.applyAccentColor and returns that same builder so chaining can
 * continue.
 */
package app.core;

import com.fenverix.app.util.NotificationExtenderExample;

public final class NotificationHook implements androidx.core.app.NotificationCompat.Extender {
    public static final NotificationHook instance = new NotificationHook();

    private NotificationHook() {}

    @Override
    public final androidx.core.app.NotificationCompat.Builder extend(androidx.core.app.NotificationCompat.Builder builder) {
        NotificationExtenderExample.applyAccentColor(builder);
        return builder;
    }
}
