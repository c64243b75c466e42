package app.screens;

import android.content.Intent;
import android.widget.Toast;

import com.fenverix.app.R;

import g.d.b.d.a.b;
import g.d.b.d.a.c;
import g.d.b.d.a.e_2;

/**
 * Base activity that offers recovery for player start-up errors, or else reports the error in a
 * toast.
 */
public abstract class YouTubeHostActivity extends b implements
    e_2.c
{
  public static final int REQUEST_CODE_RECOVER = 1;

  public abstract e_2.h_2 getPlayerProvider();

  @Override
  public void a(e_2.h_2 provider, c result) {
    // Recoverable errors open a dialog whose result returns under REQUEST_CODE_RECOVER.
    if (result.a()) {
      // If recovery is possible, then try it.
      result.a(this, REQUEST_CODE_RECOVER)
          .show();
    } else {
      // Otherwise show the error in a Toast.
      String errorMessage = String.format(getString(R.string.error_player), result.toString());
      Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // After the recovery dialog the provider is set up again with the API key, whatever the result
    // code.
    if (requestCode == REQUEST_CODE_RECOVER) {
      e_2.h_2 provider = getPlayerProvider();
      provider.a(getString(R.string.youtube_api_key), this);
    }
  }
}
