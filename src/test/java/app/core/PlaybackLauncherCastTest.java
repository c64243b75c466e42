package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.fenverix.app.R;
import com.fenverix.app.TestSupport;
import com.fenverix.app.activity.ExpandedControlsActivity;
import com.fenverix.app.activity.IJKVideoActivity;
import com.fenverix.app.activity.MainActivity;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.livetv.db.LiveTvDatabase;
import app.model.ChannelCategory;

/** Job 13: the cast options the manifest's provider gives; with no cast device a channel plays locally. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackLauncherCastTest {

    @Test
    public void castOptionsAndLocalPlayWithoutCastDevice() throws Exception {
        // Consent is stored as shown and agreed before MainActivity is built.
        TestSupport.startApp();
        ConsentPrefs.setConsentShown(RuntimeEnvironment.getApplication(), true);
        ConsentPrefs.setAgreed(RuntimeEnvironment.getApplication(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // CastContext builds these options from the provider the manifest names.
        CastOptions options = CastContext.getSharedInstance(main).getCastOptions();
        assertEquals(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID, options.getReceiverApplicationId());
        assertEquals(ExpandedControlsActivity.class.getName(), options.getCastMediaOptions().getExpandedControllerActivityClassName());
        NotificationOptions notification = options.getCastMediaOptions().getNotificationOptions();
        assertEquals(List.of(MediaIntentReceiver.ACTION_REWIND, MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
                MediaIntentReceiver.ACTION_FORWARD, MediaIntentReceiver.ACTION_STOP_CASTING), notification.getActions());
        // The compact notification shows actions 1 and 3 of the list: toggle playback and stop
        // casting.
        assertArrayEquals(new int[]{1, 3}, notification.getCompatActionIndices());
        // Rewind and forward each skip 30000 ms, which is 30 s.
        assertEquals(30000, notification.getSkipStepMs());
        assertEquals(ExpandedControlsActivity.class.getName(), notification.getTargetActivityClassName());

        // No cast device, so no cast session: the channel goes to the saved local player, the built-in one.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString(main.getString(R.string.key_default_player), "3").commit();
        LiveTvDatabase database = new LiveTvDatabase(main);
        // The database fills in the background after startup, so wait until category 38 has a
        // channel.
        TestSupport.waitUntil(() -> !database.getChannelsByCategory(38).isEmpty());
        ChannelCategory channel = database.getChannelsByCategory(38).get(0);
        new PlaybackLauncher(main).playLinkWithAd(channel, channel.getChannels().get(0));
        Intent[] started = new Intent[1];
        // The launch is asynchronous. The one-element array carries the intent out of the lambda,
        // which can only capture effectively final locals.
        TestSupport.waitUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(IJKVideoActivity.class.getName(), started[0].getComponent().getClassName());
        // The built-in player receives this user agent as an extra.
        assertEquals("OrbitStandIn/1.0", started[0].getStringExtra(IJKVideoActivity.EXTRA_USER_AGENT));
        // No toast appeared, so local playback raised no error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
