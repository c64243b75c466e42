/*
 * Plays one video full screen from the intent's url, userAgent and playerReferer extras, and
 * starts it once the player is prepared. Touches bring up an overlay that a shared 1.7-second
 * CountDownTimer hides again. The locked flag decides whether that overlay is the main controls or
 * the unlock layout, both in showControls and in the timer. Muting saves the music stream volume
 * and restores it on unmute or in onDestroy. onStop pauses a playing video and onStart resumes it
 * through pausedByStop, and a playback error shows a dialog whose OK button finishes the activity.
 */
package com.fenverix.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.fenverix.app.R;

import java.lang.reflect.Field;
import java.util.HashMap;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class AndroidPlayerActivity extends AppCompatActivity
{
    public VideoView        videoView;
    public ProgressBar      progressBar;
    public ImageView        playPauseIcon;
    public RelativeLayout   controlsLayout;
    public CountDownTimer   hideTimer;
    public RelativeLayout   unlockLayout;
    public ImageView        volumeIcon;
    public AudioManager     audioManager;
    /**
     * While true, touches and back presses show only the unlock layout, and back no longer leaves
     * the screen.
     */
    public boolean          locked = false;
    public boolean          muted = false;
    public boolean          pausedByStop = false;
    public long             startTime;
    /**
     * Music stream volume captured when muting; it holds a meaningful value only while muted is
     * true.
     */
    public int              savedVolume;
    /**
     * Stays false until onPrepared runs, and showControls ignores every call before then,
     * including touches made during loading.
     */
    public boolean          prepared = false;
    public static final int DEFAULT_DELAY_MS = 300;
    public final Handler    handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_android_player);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videoView       = (VideoView) findViewById(R.id.fullscreen_content);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Size the video to fill the screen
        RelativeLayout.LayoutParams videoLayout = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // Width and height are set to the default display's size in pixels, with no left margin.
        videoLayout.width = metrics.widthPixels;
        videoLayout.height = metrics.heightPixels;
        videoLayout.leftMargin = 0;
        videoView.setLayoutParams(videoLayout);

        progressBar     = (ProgressBar) findViewById(R.id.progressbar);
        playPauseIcon   = (ImageView) findViewById(R.id.imageview_play_pause);
        controlsLayout  = (RelativeLayout) findViewById(R.id.relativelayout_controls);
        volumeIcon      = (ImageView) findViewById(R.id.imageview_volume);
        ImageView lockIcon = (ImageView) findViewById(R.id.imageview_lock);
        ImageView unlockIcon = (ImageView) findViewById(R.id.imageview_unlock);
        unlockLayout    = (RelativeLayout) findViewById(R.id.relativelayout_unlock);

        audioManager    = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Runs for 1700 ms and ignores its 1000 ms ticks. onFinish reads locked when it fires, so
        // it hides whichever layout matches the lock state at that moment.
        hideTimer = new CountDownTimer(1700, 1000) {
            public void onTick(long millisUntilFinished) { }
            public void onFinish() {
                if (locked) {
                    unlockLayout.setVisibility(View.GONE);
                } else {
                    controlsLayout.setVisibility(View.GONE);
                }
            }
        };

        // Handle tap events on video screen
        videoView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                showControls();
                // Returning true consumes the gesture, so down, move and up events each reach
                // showControls, and each one restarts the hide timer.
                return true;
            }
        });

        // Handle lock events
        lockIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideTimer.cancel();
                // The controls are hidden before showControls runs, which now takes the locked
                // branch and shows the unlock layout instead.
                locked = true;
                controlsLayout.setVisibility(View.GONE);
                showControls();
            }
        });

        playPauseIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Any tap on play/pause restarts the hide countdown, so the controls stay up for
                // another 1.7 seconds.
                hideTimer.cancel();
                hideTimer.start();
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoView.pause();
                    playPauseIcon.setImageResource(R.drawable.ic_play_blue);
                } else {
                    videoView.start();
                    playPauseIcon.setImageResource(R.drawable.ic_pause);
                }
            }
        });

        volumeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideTimer.cancel();
                hideTimer.start();
                // Muting reads the current volume before setting it to 0, and unmuting writes that
                // saved value back. Flag 0 shows no system volume UI.
                if (muted) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                    volumeIcon.setImageResource(R.drawable.ic_volume_mute);
                    muted = false;
                } else {
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    volumeIcon.setImageResource(R.drawable.ic_volume);
                    muted = true;
                }
            }
        });

        unlockIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With locked cleared and the main controls still hidden from locking,
                // showControls makes them visible again.
                locked = false;
                unlockLayout.setVisibility(View.GONE);
                showControls();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning true tells VideoView the error is handled, so it shows no default error
            // dialog of its own.
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AndroidPlayerActivity.this)
                        .setMessage("Unable to play link")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                builder.show();
                return true;
            }
        });

        // Seconds since the epoch, rounded to the nearest second: 1499 ms gives 1.499 and rounds
        // to 1, while 1500 ms rounds to 2.
        startTime = Math.round(System.currentTimeMillis() / 1000.0);

        progressBar.setVisibility(View.VISIBLE);

        // Parse vars from calling intent
        Intent intent = getIntent();
        playVideo(intent.getStringExtra("url"), intent.getStringExtra("userAgent"), intent.getStringExtra("playerReferer"));
    }

    @Override
    public void onBackPressed() {
        // When locked, back only brings up the unlock layout, so the user must unlock before back
        // can leave.
        if (locked) {
            showControls();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy()
    {
        // Make sure the volume was not left muted
        if (muted) {
            // Restores the saved volume so that closing the player while muted does not leave the
            // music stream at 0.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            volumeIcon.setImageResource(R.drawable.ic_volume_mute);
            muted = false;
        }

        Math.round(System.currentTimeMillis() / 1000.0);
        super.onDestroy();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The video that onStop paused plays on again.
        if (pausedByStop && videoView != null) {
            videoView.start();
            pausedByStop = false;
        }
    }
    @Override
    public void onStop()
    {
        // Pause the player when the activity is no longer visible
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            pausedByStop = true;
        }
        super.onStop();
    }

    private void playVideo(String url, String userAgent, String playerReferer)
    {
        Log.i("mytag", "url: " + url);
        // A missing url ends the activity before any URI or prepared listener is set.
        if (url == null) {
            finish();
            return;
        }


        // Only set the user agent if it is not empty and not the String "null"
        HashMap<String, String> headers = new HashMap<>();
        // Blank values and the text null in any letter case are skipped, so a value of "NULL" adds
        // no User-Agent header.
        if (userAgent != null && !userAgent.isEmpty() && !userAgent.toLowerCase().equals("null")) {
            headers.put("User-Agent", userAgent);
        }

        // The referer is checked but never added to the headers
        if (playerReferer != null && !playerReferer.isEmpty() && !playerReferer.equalsIgnoreCase("null")) {}
        // With no header the plain URI call is used; in this method the map can only ever hold
        // User-Agent.
        if (headers.size() <= 0) {
            // No headers, set the uri natively
            videoView.setVideoURI(Uri.parse(url));
        } else {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Older platforms: set the uri, then the headers field directly; the video opens with
                // them once its surface is made.
                videoView.setVideoURI(Uri.parse(url));
                // If the reflective write fails, the exception is only printed and the video opens
                // without the header.
                try {
                    // Use reflection
                    Field headersField = VideoView.class.getDeclaredField("mHeaders");
                    headersField.setAccessible(true);
                    headersField.set(videoView, headers);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // API 21 and later pass the headers directly through the setVideoURI overload.
                videoView.setVideoURI(Uri.parse(url), headers);
            }
        }

        // The listener is attached after the URI. Once the video is prepared, it hides the
        // spinner, sets prepared so showControls works, shows the controls and starts playback.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                prepared = true;
                progressBar.setVisibility(View.GONE);
                showControls();
                videoView.start();
            }
        });
    }

    /**
     * Does nothing until the video is prepared. It picks the unlock layout when locked and the
     * main controls otherwise. If that layout is already shown, the countdown is cancelled and
     * restarted; if not, the layout is made visible and the countdown started. Example: touches at
     * 0 and 1000 ms keep the controls visible until 2700 ms.
     */
    public void showControls() {
        if (!prepared) {
            return;
        }
        if (locked) {
            if (unlockLayout.isShown()) {
                hideTimer.cancel();
                hideTimer.start();
            } else {
                unlockLayout.setVisibility(View.VISIBLE);
                hideTimer.start();
            }
        } else {
            if (controlsLayout.isShown()) {
                hideTimer.cancel();
                hideTimer.start();
            } else {
                controlsLayout.setVisibility(View.VISIBLE);
                hideTimer.start();
            }
        }
    }
}
