package com.fenverix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.fenverix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.core.PlayerDispatcher;
import app.model.Channel;
import app.player.control.PlayerControlView;

/** Job 11: the built-in player. Player 3 starts IJKVideoActivity; AndroidPlayerActivity has its own controls. */
@RunWith(RobolectricTestRunner.class)
public class AndroidPlayerActivityTest {

    /**
     * Nothing fetches this URL. The tests check only what the video view was handed and fire its
     * callbacks by hand.
     */
    static final String URL = "http://127.0.0.1:8112/live/arena1.m3u8";

    static Channel channel(String playerUserAgent) {
        // Every field but the user agent is fixed; "null" here is the text "null", not a null
        // reference.
        return new Channel(1001, URL, 0, "HD", "null", "null", "null", playerUserAgent, "1,1,1,1,1,1,1,1,1", "null", 1);
    }

    static void tap(View view) {
        // A lone ACTION_DOWN at (1,1) with no ACTION_UP. The controls toggle on it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    static Object sent(VideoView view, String field) {
        // mUri and mHeaders are VideoView's private fields. VideoView has no getter for them, so
        // they are read by reflection.
        return ReflectionHelpers.getField(view, field);
    }

    static void errorDialogClosesThePlayer(Activity player, VideoView view) {
        // Passes null as the MediaPlayer. The what value 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN.
        shadowOf(view).getOnErrorListener().onError(null, 1, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unable to play link", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work queued by the button has run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerThreePlaysTheUrlWithTheUserAgentUnderControlsThatShowAndHide() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Player 3 goes to IJKVideoActivity. The selection is logged under the FirebaseAnalytics
        // tag, and only the newest entry is checked.
        PlayerDispatcher.playOnPlayer(host, 3, "Arena 1", URL, channel("Arena/2.0"), "live");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(IJKVideoActivity.class.getName(), intent.getComponent().getClassName());
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals("event PlayerSelected Bundle[{name=Android}]", events.get(events.size() - 1).msg);

        IJKVideoActivity player = Robolectric.buildActivity(IJKVideoActivity.class, intent).setup().get();
        assertEquals("Arena 1", player.getTitle().toString());
        assertEquals(URL, sent(player.videoView, "mUri").toString());
        assertEquals(Collections.singletonMap("User-Agent", "Arena/2.0"), sent(player.videoView, "mHeaders"));
        PlayerControlView controls = player.controller.getPlayerControlView();
        assertSame(player.findViewById(R.id.ijk_root), controls.getParent());
        // Before the stream is prepared, a tap does not bring up the controls.
        tap(player.videoView);
        assertFalse(controls.isShown());

        // Robolectric's VideoView never prepares by itself, so onPrepared is fired here.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.progressBar.getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
        assertTrue(controls.isShown());
        tap(player.videoView);
        assertFalse(controls.isShown());
        tap(player.videoView);
        assertTrue(controls.isShown());
        errorDialogClosesThePlayer(player, player.videoView);

        // A channel whose user agent is the text "null" sends no header.
        PlayerDispatcher.playOnPlayer(host, 3, "Arena 2", URL, channel("null"), "live");
        // The second intent must carry its own channel; its headers map is empty rather than
        // holding a "null" agent.
        IJKVideoActivity second = Robolectric.buildActivity(IJKVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(((Map<?, ?>) sent(second.videoView, "mHeaders")).isEmpty());
    }

    @Test
    public void androidPlayerLocksUnlocksMutesAndRestores() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 7, so muting (0) and restoring (7) can be told apart.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AndroidPlayerActivity.class)
                .putExtra("url", URL).putExtra("userAgent", "Arena/2.0");
        ActivityController<AndroidPlayerActivity> controller = Robolectric.buildActivity(AndroidPlayerActivity.class, intent).setup();
        AndroidPlayerActivity player = controller.get();
        assertEquals(URL, sent(player.videoView, "mUri").toString());
        assertEquals(Collections.singletonMap("User-Agent", "Arena/2.0"), sent(player.videoView, "mHeaders"));
        tap(player.videoView);
        assertEquals(View.GONE, player.controlsLayout.getVisibility());

        shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
        assertEquals(View.VISIBLE, player.controlsLayout.getVisibility());
        assertTrue(player.videoView.isPlaying());
        // left and come back to, the stream plays on
        controller.pause().stop();
        assertFalse(player.videoView.isPlaying());
        controller.restart().start().resume();
        assertTrue(player.videoView.isPlaying());
        // invokeFinish runs the hide timer's onFinish at once, standing in for the delay running
        // out.
        shadowOf(player.hideTimer).invokeFinish();
        assertEquals(View.GONE, player.controlsLayout.getVisibility());
        tap(player.videoView);
        assertEquals(View.VISIBLE, player.controlsLayout.getVisibility());
        player.playPauseIcon.performClick();
        assertFalse(player.videoView.isPlaying());

        player.volumeIcon.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.volumeIcon.performClick();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Locking hides the controls and shows only the unlock button, which the same timer hides.
        player.findViewById(R.id.imageview_lock).performClick();
        assertEquals(View.GONE, player.controlsLayout.getVisibility());
        assertEquals(View.VISIBLE, player.unlockLayout.getVisibility());
        shadowOf(player.hideTimer).invokeFinish();
        assertEquals(View.GONE, player.unlockLayout.getVisibility());
        // While locked, back neither closes the player nor shows the controls; it only brings the
        // unlock button back.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        assertEquals(View.VISIBLE, player.unlockLayout.getVisibility());
        assertEquals(View.GONE, player.controlsLayout.getVisibility());
        player.findViewById(R.id.imageview_unlock).performClick();
        assertEquals(View.GONE, player.unlockLayout.getVisibility());
        assertEquals(View.VISIBLE, player.controlsLayout.getVisibility());

        // Leaving while muted gives the volume back.
        player.volumeIcon.performClick();
        errorDialogClosesThePlayer(player, player.videoView);
        // The volume must return to 7 on destroy, even though the player closed while muted.
        controller.pause().stop().destroy();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Started without a URL, it closes.
        assertTrue(Robolectric.buildActivity(AndroidPlayerActivity.class).setup().get().isFinishing());
    }
}
