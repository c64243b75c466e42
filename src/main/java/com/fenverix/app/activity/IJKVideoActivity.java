package com.fenverix.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fenverix.app.R;

import app.model.Channel;
import app.player.control.ControllerAdapter;
import app.player.control.MediaPlayerControlAdapter;

import java.util.HashMap;

/**
 * The built-in player (player 3): plays the URL with the channel's user agent under the
 * ControllerAdapter's controls, which a tap on the video shows or hides.
 */
public class IJKVideoActivity extends AppCompatActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_USER_AGENT = "userAgent";

    public VideoView videoView;
    public ProgressBar progressBar;
    public ControllerAdapter controller;
    public boolean prepared = false;
    public boolean pausedByStop = false;

    /**
     * channel must not be null; only its user agent is read, and posterUrl and targetSite are not
     * passed to the player.
     */
    public static void launch(Activity activity, String title, String url, String posterUrl, String targetSite, Channel channel) {
        Intent intent = new Intent(activity, IJKVideoActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_USER_AGENT, channel.getUserAgent());
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ijk_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videoView = (VideoView) findViewById(R.id.ijk_video_view);
        progressBar = (ProgressBar) findViewById(R.id.ijk_progress);
        controller = new ControllerAdapter(this);
        controller.setAnchorView(findViewById(R.id.ijk_root));
        // The controls stay disabled until onPrepared gives them a player to drive.
        controller.setEnabled(false);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra(EXTRA_TITLE));
        String url = intent.getStringExtra(EXTRA_URL);
        // Without a URL there is nothing to play; the return also skips setting up the listeners.
        if (url == null) {
            finish();
            return;
        }

        videoView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Each tap toggles the controls; none show before the video is prepared.
                if (prepared && event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (controller.isShowing()) {
                        controller.hide();
                    } else {
                        controller.show();
                    }
                }
                // Consuming every event keeps the gesture here; only its ACTION_DOWN toggles, so
                // one tap toggles once.
                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Set first, so taps from now on toggle the controls.
                prepared = true;
                progressBar.setVisibility(View.GONE);
                // The MediaPlayer exists only from here on, so the controller is connected to it
                // now.
                controller.setMediaPlayer(new MediaPlayerControlAdapter(mediaPlayer));
                controller.setEnabled(true);
                videoView.start();
                controller.show();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                new AlertDialog.Builder(IJKVideoActivity.this)
                        .setMessage(R.string.ijk_unable_to_play)
                        .setPositiveButton(R.string.ijk_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
                // Returning true marks the error as handled, so the VideoView does not report it a
                // second time.
                return true;
            }
        });

        // The user agent is sent only when it is set and not the text "null".
        String userAgent = intent.getStringExtra(EXTRA_USER_AGENT);
        HashMap<String, String> headers = new HashMap<>();
        if (userAgent != null && !userAgent.isEmpty() && !userAgent.equalsIgnoreCase("null")) {
            headers.put("User-Agent", userAgent);
        }
        // Preparing starts here; onPrepared or onError above fires when it ends.
        videoView.setVideoURI(Uri.parse(url), headers);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only playback that onStop paused is resumed; a video the user paused stays paused.
        if (pausedByStop) {
            videoView.start();
            // Cleared so that a later start does not resume again.
            pausedByStop = false;
        }
    }

    @Override
    public void onStop() {
        // Pause the player while the activity is not visible.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            // Remembers that this pause came from leaving the screen, not from the user.
            pausedByStop = true;
        }
        super.onStop();
    }
}
