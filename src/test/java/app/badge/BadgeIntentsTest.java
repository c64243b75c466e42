package app.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.onesignal.shortcutbadger.ShortcutBadgeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 18: a badge broadcast goes to each resolved receiver as its own copy; none resolved throws. */
@RunWith(RobolectricTestRunner.class)
public class BadgeIntentsTest {

    /**
     * A resolved receiver whose package a broadcast copy must be addressed to.
     */
    static ResolveInfo receiver(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".BadgeReceiver";
        info.resolvePackageName = packageName;
        return info;
    }

    @Test
    public void eachReceiverGetsItsOwnCopyAndNoneThrows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE").putExtra("badge_count", 3);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(badge, receiver("com.launcher.one"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(badge, receiver("com.launcher.two"));
        BadgeIntents.broadcastToReceivers(app, badge);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // One broadcast per resolved receiver, in the order they resolve.
        assertEquals(2, sent.size());
        assertEquals("com.launcher.one", sent.get(0).getPackage());
        assertEquals("com.launcher.two", sent.get(1).getPackage());
        // Each copy keeps the original extras.
        assertEquals(3, sent.get(1).getIntExtra("badge_count", 0));
        // Separate objects, since each copy carries a different package.
        assertNotSame(sent.get(0), sent.get(1));
        // The caller's intent is not addressed to any package.
        assertNull(badge.getPackage());

        try {
            // No receiver resolves for this action, so the call must throw.
            BadgeIntents.broadcastToReceivers(app, new Intent("android.intent.action.NO_LAUNCHER"));
            fail();
        } catch (ShortcutBadgeException expected) {
            // The failed call sends nothing, so the count is still 2.
            assertEquals(2, shadowOf(app).getBroadcastIntents().size());
        }
    }
}
