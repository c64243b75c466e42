package app.media.controller;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

/**
 * The media controller a player screen shows: the calls a player makes on its controls.
 */
public abstract class ControllerBase {

  /**
   * Final, so every subclass builds its views from the context it was created with.
   */
  public final Context context;

  public ControllerBase(Context context) {
    this.context = context;
  }

  /** Shows the controls for timeout ms; 0 keeps them until hide. */
  public abstract void show(int timeout);

  public abstract void show();

  public abstract boolean isShowing();

  /**
   * Hides at once, whatever timeout the last show set.
   */
  public abstract void hide();

  public abstract void attachView(View view);

  /** Places the controls over the view's window. */
  public abstract void setAnchorView(View view);

  public abstract void setEnabled(boolean enabled);

  /** The player the controls drive. */
  public abstract void setMediaPlayer(MediaController.MediaPlayerControl player);
}
