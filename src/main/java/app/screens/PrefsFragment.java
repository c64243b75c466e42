/*
 * Fragment base with helpers that store and read strings in the app's default SharedPreferences.
 * Any exception is printed and swallowed, and getPreference returns an empty string when the key
 * is missing or the read fails.
 */
package app.screens;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import android.preference.PreferenceManager;

public class PrefsFragment extends Fragment {
  public void savePreference(String key, String value) {
    try {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

      editor.putString(key, value);
      // apply writes to disk asynchronously, so the method returns before the value is persisted.
      editor.apply();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String getPreference(String key) {
    String value = "";
    try {
      value = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(key, "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return value;
  }
}
