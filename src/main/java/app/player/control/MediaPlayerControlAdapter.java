/*
 * Wraps a MediaPlayer so it can be driven through the MediaController.MediaPlayerControl
 * interface, with each call passed to the wrapped player. Position, duration, playing state,
 * pause, seek and start fall back to zero, false or no action when the player is null.
 */
package app.player.control;

import android.media.MediaPlayer;
import android.widget.MediaController;

public class MediaPlayerControlAdapter implements MediaController.MediaPlayerControl {

  public final MediaPlayer player;

  public MediaPlayerControlAdapter(MediaPlayer player) {
    this.player = player;
  }

  /**
   * Pausing and seeking in both directions are reported as allowed regardless of the player's
   * current state.
   */
  @Override public boolean canPause() {
    return true;
  }

  @Override public boolean canSeekBackward() {
    return true;
  }

  @Override public boolean canSeekForward() {
    return true;
  }

  @Override public int getAudioSessionId() {
    return player.getAudioSessionId();
  }

  /**
   * No buffering progress is tracked, so the buffer percentage is always 0.
   */
  @Override public int getBufferPercentage() {
    return 0;
  }

  @Override public int getCurrentPosition() {
    return player != null ? player.getCurrentPosition() : 0;
  }

  @Override public int getDuration() {
    return player != null ? player.getDuration() : 0;
  }

  @Override public boolean isPlaying() {
    return player != null && player.isPlaying();
  }

  @Override public void pause() {
    if (player != null) {
      player.pause();
    }
  }

  @Override public void seekTo(int position) {
    if (player != null) {
      player.seekTo(position);
    }
  }

  @Override public void start() {
    if (player != null) {
      player.start();
    }
  }
}
