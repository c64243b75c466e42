package app.player.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import app.media.controller.ControllerBase;

/**
 * Bridges the ControllerBase calls onto a PlayerControlView, which does the actual drawing and
 * state keeping.
 */
public class ControllerAdapter extends ControllerBase {

  public final PlayerControlView playerControlView;

  public ControllerAdapter(Context context) {
    this(new PlayerControlView(context));
  }

  public ControllerAdapter(PlayerControlView view) {
    super(view.getContext());
    playerControlView = view;
  }

  public PlayerControlView getPlayerControlView() {
    return playerControlView;
  }

  @Override public void show(int timeout) {
    playerControlView.show(timeout, null);
  }

  @Override public boolean isShowing() {
    return playerControlView.isShowing();
  }

  @Override public void attachView(View view) {
    // nothing
  }

  @Override public void hide() {
    // While keepVisible is set, hide requests are dropped so the controls stay on screen.
    if (!playerControlView.keepVisible) {
      playerControlView.hide();
    }
  }

  @Override public void setAnchorView(View view) {
    // walk up to the first ViewGroup (the root view if the anchor itself is not one)
    if (!(view instanceof ViewGroup)) view = view.getRootView();
    // A plain view that is not attached is its own root, and has no group to hold the controls.
    if (view instanceof ViewGroup) playerControlView.attachTo((ViewGroup) view);
  }

  @Override public void setEnabled(boolean enabled) {
    playerControlView.setEnabled(enabled);
  }

  @Override public void setMediaPlayer(MediaController.MediaPlayerControl player) {
    playerControlView.setPlayer(player);
  }

  @Override public void show() {
    playerControlView.show();
  }
}
