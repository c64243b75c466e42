package app.player.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The control bar drawn at the bottom of the player: play/pause, position, seek bar and duration.
 * It keeps the shown state, hides itself after a timeout and drives the player it is given.
 */
public class PlayerControlView extends LinearLayout {

  /**
   * Milliseconds the bar stays up after show() or a tap.
   */
  public static final int DEFAULT_TIMEOUT = 3000;

  // Seek bar steps; the position is scaled to this range.
  public static final int SEEK_MAX = 1000;

  public MediaController.MediaPlayerControl player;

  /**
   * True from show until hide; progressUpdater stops repeating once it is false.
   */
  public boolean showing;

  // Set while the seek bar is dragged; ControllerAdapter drops hide requests meanwhile.
  public boolean keepVisible;

  public final ImageButton pauseButton;
  public final TextView currentTime;
  public final SeekBar seekBar;
  public final TextView endTime;
  public final Drawable playDrawable;
  public final Drawable pauseDrawable;

  public final Runnable hideRunnable = new Runnable() {
    @Override public void run() {
      hide();
    }
  };

  public final Runnable progressUpdater = new Runnable() {
    @Override public void run() {
      setProgress();
      // Polls once a second only while shown and playing; show starts the loop again after a
      // pause.
      if (showing && player != null && player.isPlaying()) {
        postDelayed(this, 1000);
      }
    }
  };

  public PlayerControlView(Context context) {
    super(context);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    // Black at alpha 0x99, about 60% opaque, behind the controls.
    setBackgroundColor(0x99000000);

    playDrawable = PlayerUtils.createSelector(context.getDrawable(android.R.drawable.ic_media_play), Color.WHITE);
    pauseDrawable = PlayerUtils.createSelector(context.getDrawable(android.R.drawable.ic_media_pause), Color.WHITE);

    pauseButton = new ImageButton(context);
    pauseButton.setBackgroundColor(Color.TRANSPARENT);
    pauseButton.setImageDrawable(playDrawable);
    pauseButton.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        // Without a player the button does nothing, and the hide timer is left as it was.
        if (player == null) {
          return;
        }
        if (player.isPlaying()) {
          player.pause();
        } else {
          player.start();
        }
        show(DEFAULT_TIMEOUT, null);
      }
    });

    currentTime = new TextView(context);
    currentTime.setTextColor(Color.WHITE);
    currentTime.setText(PlayerUtils.formatTime(0));

    seekBar = new SeekBar(context);
    seekBar.setMax(SEEK_MAX);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onStartTrackingTouch(SeekBar bar) {
        keepVisible = true;
        // Timeout 0 keeps the bar up for the whole drag; updates stop so they do not move the
        // thumb under the finger.
        show(0, null);
        removeCallbacks(progressUpdater);
      }

      @Override public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (!fromUser || player == null) {
          return;
        }
        // Long math avoids overflow: 2 h is 7,200,000 ms, and times 1000 exceeds int; progress 500
        // seeks to 3,600,000.
        int position = (int) ((long) player.getDuration() * progress / SEEK_MAX);
        player.seekTo(position);
        currentTime.setText(PlayerUtils.formatTime(position));
      }

      @Override public void onStopTrackingTouch(SeekBar bar) {
        keepVisible = false;
        // Restarts the hide timer and the progress updates that were stopped when the drag began.
        show(DEFAULT_TIMEOUT, null);
      }
    });

    endTime = new TextView(context);
    endTime.setTextColor(Color.WHITE);
    endTime.setText(PlayerUtils.formatTime(0));

    addView(pauseButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    addView(currentTime, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    addView(seekBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    addView(endTime, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Hidden until the first show.
    setVisibility(GONE);
  }

  public void setPlayer(MediaController.MediaPlayerControl player) {
    this.player = player;
    updatePausePlay();
  }

  /** Adds the bar to the bottom of the root, moving it from any parent it had. */
  public void attachTo(ViewGroup root) {
    // Detaching first avoids the IllegalStateException addView throws for a view that already has
    // a parent.
    if (getParent() instanceof ViewGroup) {
      ((ViewGroup) getParent()).removeView(this);
    }
    root.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
  }

  public void show() {
    show(DEFAULT_TIMEOUT, null);
  }

  /**
   * Shows the bar for timeout ms (0: until hide) and gives focus to the view, or to the
   * play/pause button when it is null.
   */
  public void show(int timeout, View focus) {
    showing = true;
    setVisibility(VISIBLE);
    setProgress();
    updatePausePlay();
    (focus != null ? focus : pauseButton).requestFocus();
    // Each show replaces the pending hide, so the timeout counts from the latest call.
    removeCallbacks(hideRunnable);
    if (timeout > 0) {
      postDelayed(hideRunnable, timeout);
    }
    // Removing first keeps a single update loop however often show is called.
    removeCallbacks(progressUpdater);
    post(progressUpdater);
  }

  public void hide() {
    showing = false;
    setVisibility(GONE);
    removeCallbacks(hideRunnable);
    removeCallbacks(progressUpdater);
  }

  public boolean isShowing() {
    return showing;
  }

  @Override public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    pauseButton.setEnabled(enabled);
    seekBar.setEnabled(enabled);
  }

  public void setProgress() {
    if (player == null) {
      return;
    }
    int position = player.getCurrentPosition();
    int duration = player.getDuration();
    // A zero or unknown duration leaves the seek bar where it was and avoids dividing by zero.
    if (duration > 0) {
      seekBar.setProgress((int) ((long) SEEK_MAX * position / duration));
    }
    // The buffer percentage, 0 to 100, is scaled to 0 to 1000: 45% gives 450.
    seekBar.setSecondaryProgress(player.getBufferPercentage() * SEEK_MAX / 100);
    currentTime.setText(PlayerUtils.formatTime(position));
    endTime.setText(PlayerUtils.formatTime(duration));
  }

  public void updatePausePlay() {
    pauseButton.setImageDrawable(player != null && player.isPlaying() ? pauseDrawable : playDrawable);
  }
}
