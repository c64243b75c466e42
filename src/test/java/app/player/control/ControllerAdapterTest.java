package app.player.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.SeekBar;

import com.fenverix.app.activity.IJKVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Job 23: the built-in player's controls show, hide (not while kept visible) and drive the player. */
@RunWith(RobolectricTestRunner.class)
public class ControllerAdapterTest {

    static final String URL = "http://127.0.0.1:8112/live/arena1.m3u8";

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void controlsShowHideAndDriveThePlayer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IJKVideoActivity.class).putExtra(IJKVideoActivity.EXTRA_URL, URL);
        IJKVideoActivity activity = Robolectric.buildActivity(IJKVideoActivity.class, intent).setup().get();
        ControllerAdapter controller = activity.controller;
        PlayerControlView view = controller.getPlayerControlView();
        // The pause button stays disabled until the player is prepared.
        assertFalse(view.pauseButton.isEnabled());
        // This gives the URL a 90500 ms duration so the shadow player can prepare it. 90.5 s shows
        // as "01:30".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(90500, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(URL);
        player.prepare();
        // The prepared listener is called directly, with the prepared player.
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(view.pauseButton.isEnabled());
        assertTrue(controller.isShowing());
        assertEquals("01:30", view.endTime.getText().toString());
        // While paused, the button shows the play drawable.
        assertSame(view.playDrawable, view.pauseButton.getDrawable());

        view.pauseButton.performClick();
        assertTrue(player.isPlaying());
        assertSame(view.pauseDrawable, view.pauseButton.getDrawable());
        idle(2500);
        // After 2.5 s of playback the clock shows 00:02, because seconds are truncated.
        assertEquals("00:02", view.currentTime.getText().toString());
        idle(500);
        // 3000 ms after they appeared, the controls have hidden on their own.
        assertFalse(controller.isShowing());

        SeekBar.OnSeekBarChangeListener seek = shadowOf(view.seekBar).getOnSeekBarChangeListener();
        // While the seek bar is being dragged, hide() is ignored, even past the timeout.
        seek.onStartTrackingTouch(view.seekBar);
        controller.hide();
        idle(PlayerControlView.DEFAULT_TIMEOUT);
        assertTrue(controller.isShowing());
        // Progress 500 lands at 45250 ms, half of 90500, so the bar runs from 0 to 1000.
        seek.onProgressChanged(view.seekBar, 500, true);
        // idle(0) runs the tasks already posted, including the seek.
        idle(0);
        assertEquals(45250, player.getCurrentPosition());
        assertEquals("00:45", view.currentTime.getText().toString());
        seek.onStopTrackingTouch(view.seekBar);
        // Once the drag has ended, hide() works again.
        controller.hide();
        assertFalse(controller.isShowing());
        controller.show();
        view.pauseButton.performClick();
        assertFalse(player.isPlaying());
        assertSame(view.playDrawable, view.pauseButton.getDrawable());
    }

    @Test
    public void anAnchorInNoGroupLeavesTheControlsWhereTheyAre() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IJKVideoActivity.class).putExtra(IJKVideoActivity.EXTRA_URL, URL);
        IJKVideoActivity activity = Robolectric.buildActivity(IJKVideoActivity.class, intent).setup().get();
        ControllerAdapter controller = activity.controller;
        ViewParent parent = controller.getPlayerControlView().getParent();
        View detached = new View(activity);
        // On its own thread, so that a walk that never ends fails the test instead of hanging it.
        Thread anchor = new Thread(() -> controller.setAnchorView(detached));
        anchor.setDaemon(true);
        anchor.start();
        // The join is limited to 5 s. The daemon flag keeps a stuck thread from blocking the JVM's
        // exit.
        anchor.join(5000);
        assertFalse(anchor.isAlive());
        assertSame(parent, controller.getPlayerControlView().getParent());
    }

    @Test
    public void timeFormatsAtTheirEdges() {
        String[] expected = {"00:00", "00:01", "00:59", "59:59", "1:00:00", "596:31:23"};
        // Worked values: 999 ms truncates to 00:00, and the hour field appears from 3600000 ms.
        // Integer.MAX_VALUE ms is 2147483 s, which is 596 h 31 min 23 s.
        int[] ms = {999, 1000, 59999, 3599999, 3600000, Integer.MAX_VALUE};
        for (int i = 0; i < ms.length; i++) {
            assertEquals(expected[i], PlayerUtils.formatTime(ms[i]));
            // The int and long overloads must agree.
            assertEquals(expected[i], PlayerUtils.formatTime((long) ms[i]));
        }
        // 2592000000 ms is past the int range. It is 2592000 s, which is 720 h.
        assertEquals("720:00:00", PlayerUtils.formatTime(2592000000L));
    }

    @Test
    public void selectorTintsEachStateAndLeavesTheSourceAlone() {
        Drawable play = RuntimeEnvironment.getApplication().getDrawable(android.R.drawable.ic_media_play);
        StateListDrawable selector = PlayerUtils.createSelector(play, Color.rgb(200, 100, 50));
        int[][] states = {{android.R.attr.state_enabled}, {android.R.attr.state_enabled, android.R.attr.state_focused},
                {android.R.attr.state_enabled, android.R.attr.state_pressed}, {}};
        // The enabled state alone keeps the source drawable. Focused scales RGB by 0.7, pressed by
        // 0.6 and the default by 0.4: 200 becomes 140, 120 and 80.
        int[] colors = {0, Color.rgb(140, 70, 35), Color.rgb(120, 60, 30), Color.rgb(80, 40, 20)};
        for (int i = 0; i < states.length; i++) {
            selector.setState(states[i]);
            Drawable current = selector.getCurrent();
            if (i == 0) {
                assertSame(play, current);
            } else {
                assertEquals(colors[i], (int) ReflectionHelpers.callInstanceMethod(current.getColorFilter(), "getColor"));
            }
        }
        // The tinted states work on their own drawables, so the source drawable's color filter
        // stays null.
        assertNull(play.getColorFilter());
        // Alpha 0x80 is kept and each colour channel is halved: C8 becomes 64, 64 becomes 32, and
        // 32 becomes 19.
        assertEquals(0x80643219, PlayerUtils.scaleColor(0x80C86432, 0.5f));
        // A factor of 1.5 returns the colour unchanged.
        assertEquals(0x80C86432, PlayerUtils.scaleColor(0x80C86432, 1.5f));
    }
}
