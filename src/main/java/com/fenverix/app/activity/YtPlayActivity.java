/*
 * Plays one YouTube video whose id comes from the launching intent's "id" extra, with this
 * activity acting as the player view's initialization listener.
 */
package com.fenverix.app.activity;

import android.os.Bundle;
import android.view.Window;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.fenverix.app.R;

import app.screens.YouTubeHostActivity;

public class YtPlayActivity extends YouTubeHostActivity {

    public String videoId;
    public YouTubePlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yt_play);

        videoId = getIntent().getExtras().getString("id");
        YouTubePlayerView youTubeView =  findViewById(R.id.youtube_view);
        youTubeView.initialize(getString(R.string.youtube_api_key), this);
    }

    @Override
    public YouTubePlayer.Provider getPlayerProvider() {
        return findViewById(R.id.youtube_view);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // On a restore the player keeps its own state, so the video is loaded only on a fresh
        // initialization.
        if (!wasRestored) {
            this.player = player;
            player.loadVideo(videoId);
        }
    }
}
