package com.fenverix.app.activity;

import static com.fenverix.app.TestSupport.texts;
import static com.fenverix.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fenverix.app.R;
import com.fenverix.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.core.ConsentPrefs;
import app.livetv.db.LiveTvDatabase;
import app.ui.RecentChannelsFragment;

/** Job 6: the Recent tab lists the channels played, newest first; tap plays, long press toggles a favourite, clear empties it. */
@RunWith(RobolectricTestRunner.class)
public class RecentChannelsTest {

    @Test
    public void recentTabListsPlaysFavouritesAndClears() throws Exception {
        TestSupport.startApp();
        Context app = RuntimeEnvironment.getApplication();
        ConsentPrefs.setConsentShown(app, true);
        // Default player "3" is the built-in one, so a chosen link starts IJKVideoActivity
        // directly.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.key_default_player), "3").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.progressBar.getVisibility() == View.GONE);
        // what the player records for each channel played, one after the other
        LiveTvDatabase database = new LiveTvDatabase(main);
        database.addRecentChannel(database.getChannelsByCategory(1).get(0));
        // Keeps the two plays from sharing a millisecond, so the second one sorts first.
        Thread.sleep(5);
        database.addRecentChannel(database.getChannelsByCategory(1).get(1));

        // Page 2 is the Recent tab.
        main.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecentChannelsFragment recent = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof RecentChannelsFragment) recent = (RecentChannelsFragment) f;
        // Newest first: the channel played last heads the list.
        assertEquals(Arrays.asList("Arena Sports 2", "Arena Sports 1"), texts(recent.recyclerView));

        // a tap offers the channel's links; the first plays in the default (built-in) player
        recent.recyclerView.getChildAt(1).performClick();
        AlertDialog links = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("We have got multiple links for Arena Sports 1. Please select one", texts(links.getWindow().getDecorView()).get(0));
        // Link 0 plays straight away because a default player is set.
        shadowOf(links.getListView()).performItemClick(0);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(IJKVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a long press adds the channel to the favourites, the next one removes it
        longPressAndConfirm(recent, "Add To Favorites");
        assertEquals("Arena Sports 2", database.getFavouriteChannels().get(0).getName());
        // the Favourites tab, shown next, has it
        main.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainActivity.FavouritesFragment) assertEquals(Arrays.asList("Arena Sports 2"), texts(((MainActivity.FavouritesFragment) f).recyclerView));
        }
        main.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        longPressAndConfirm(recent, "Remove From Favorites");
        assertEquals(0, database.getFavouriteChannels().size());

        // clear empties the list; clearing it again, already empty, changes nothing
        for (int i = 0; i < 2; i++) {
            shadowOf(main).clickMenuItem(R.id.menu_clear_recent);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("No recent channels found"), texts(recent.getView()));
            assertEquals(0, database.getRecentChannels().size());
        }
    }

    private static void longPressAndConfirm(RecentChannelsFragment recent, String title) {
        // Always the top row, Arena Sports 2, so the add and the removal hit the same channel.
        recent.recyclerView.getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, texts(dialog.getWindow().getDecorView()).get(0));
        // The change happens only on the positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
