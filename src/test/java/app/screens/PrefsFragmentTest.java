package app.screens;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 24: what a list screen stores through PrefsFragment, and the "" it reads when it cannot. */
@RunWith(RobolectricTestRunner.class)
public class PrefsFragmentTest {

    @Test
    public void storesInTheDefaultPreferencesAndReadsEmptyWhenDetached() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PrefsFragment fragment = new PrefsFragment();
        // commitNow attaches the fragment before the next line runs, so it has an activity to
        // reach the preferences through.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "prefs").commitNow();
        fragment.savePreference("last_channel", "Arena 1");
        assertEquals("Arena 1", PreferenceManager.getDefaultSharedPreferences(activity).getString("last_channel", null));
        assertEquals("Arena 1", fragment.getPreference("last_channel"));
        assertEquals("", fragment.getPreference("missing"));

        // A fragment never added has no context: its save leaves the stored value alone and its
        // read gives "".
        PrefsFragment detached = new PrefsFragment();
        detached.savePreference("last_channel", "Arena 2");
        assertEquals("", detached.getPreference("last_channel"));
        assertEquals("Arena 1", fragment.getPreference("last_channel"));
    }
}
