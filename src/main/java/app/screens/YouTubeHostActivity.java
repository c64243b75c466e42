/*
 * Abstract base for activities that host a YouTube player. If player initialisation fails and the
 * error can be recovered, it shows the library's recovery dialog; otherwise it shows the error in
 * a toast. When the recovery dialog's request returns, it initialises the subclass's player
 * provider again with the API key from resources.
 */
package app.screens;

import android.content.Intent;
import android.widget.Toast;

import com.fenverix.app.R;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class YouTubeHostActivity extends YouTubeBaseActivity implements
    YouTubePlayer.OnInitializedListener
{
  /**
   * Request code that links the recovery dialog to onActivityResult.
   */
  public static final int REQUEST_CODE_RECOVER = 1;

  public abstract YouTubePlayer.Provider getPlayerProvider();

  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    if (result.isUserRecoverableError()) {
      // If recovery is possible, then try it.
      result.getErrorDialog(this, REQUEST_CODE_RECOVER)
          .show();
    } else {
      // Otherwise show the error in a Toast.
      String errorMessage = String.format(getString(R.string.error_player), result.toString());
      Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Initialisation is retried whenever this request code returns, whatever the resultCode.
    if (requestCode == REQUEST_CODE_RECOVER) {
      YouTubePlayer.Provider provider = getPlayerProvider();
      provider.initialize(getString(R.string.youtube_api_key), this);
    }
  }
}
