package com.fenverix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fenverix.app.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.screens.YouTubeHostActivity;

/** Job 12: the YouTube screen hands its video id to the player; a failed start offers recovery or shows a toast. */
@RunWith(RobolectricTestRunner.class)
public class YtPlayActivityTest {

    @Test
    public void videoIdGoesToThePlayerAndFailuresRecoverOrToast() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YtPlayActivity.class).putExtra("id", "M7lc1UVf-VE");
        YtPlayActivity screen = Robolectric.buildActivity(YtPlayActivity.class, intent).setup().get();
        assertEquals("M7lc1UVf-VE", screen.videoId);
        assertNotNull(screen.player);

        List<String> loaded = new ArrayList<>();
        // A player that records each video id it is asked to load.
        YouTubePlayer player = loaded::add;
        YouTubePlayer.Provider view = screen.getPlayerProvider();
        // A restored player keeps its state, so nothing is loaded. Only a fresh start (false)
        // loads the id.
        screen.onInitializationSuccess(view, player, true);
        assertTrue(loaded.isEmpty());
        screen.onInitializationSuccess(view, player, false);
        assertEquals(List.of("M7lc1UVf-VE"), loaded);

        // This result gets a toast naming the result and no dialog.
        screen.onInitializationFailure(view, YouTubeInitializationResult.SERVICE_MISSING);
        assertEquals(screen.getString(R.string.error_player, "SERVICE_MISSING"), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // This result gets a recovery dialog instead of a toast.
        screen.onInitializationFailure(view, YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Back from the recovery, the player is set up again.
        screen.player = null;
        screen.onActivityResult(YouTubeHostActivity.REQUEST_CODE_RECOVER, Activity.RESULT_OK, null);
        assertNotNull(screen.player);
    }
}
