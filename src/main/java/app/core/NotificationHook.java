package app.core;

import com.fenverix.app.util.NotificationExtenderExample;

/**
 * Singleton hook that sets the accent color on a notification builder and hands the same builder
 * back.
 */
public final class NotificationHook implements f.l.d.q.j_2 {
    public static final NotificationHook instance = new NotificationHook();

    private NotificationHook() {}

    @Override
    public final f.l.d.q.g_2 a(f.l.d.q.g_2 builder) {
        NotificationExtenderExample.applyAccentColor(builder);
        return builder;
    }
}
