package com.fenverix.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenverix.app.R;
import com.fenverix.app.TestSupport;
import com.fenverix.app.util.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.ConsentPrefs;
import app.livetv.db.LiveTvDatabase;
import app.model.ChannelCategory;

/** Job 4: a tap on a channel, from the app's start, to the intent handed to the player, and the channel in Recent. */
@RunWith(RobolectricTestRunner.class)
public class PlayChannelTest {

    private MainActivity main;

    @Test
    public void tapOnChannelPlaysItAndAddsItToRecent() throws Exception {
        TestSupport.startApp();
        ConsentPrefs.setConsentShown(RuntimeEnvironment.getApplication(), true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loopback host with config_url's port. The expected stream URLs and Referer are built
        // on it.
        String base = "http://127.0.0.1:" + Uri.parse(main.getString(R.string.config_url)).getPort() + "/";

        // Not agreed: the config names the ad networks and asks for an ad at each play; the ad gate finds
        // none and play goes on. Three links: the link chooser; no default player: the player chooser.
        CategoryChannelsActivity sports = openCategory("Sports");
        assertEquals(1, main.appConfig.getAi());
        assertEquals("vungle", Banner.getStringById(4));
        tap(sports, "Arena Sports 1");
        // The links in the channel's order, with their labels.
        assertArrayEquals(new String[]{"Link 1 (HD)", "Link 2 (SD)", "Link 3 (Low)"}, items(latest()));
        choose(latest(), 0);
        // With no default player, the chooser offers all nine players.
        assertEquals(9, grid().getCount());
        chooseInGrid("MX Player");
        // MX Player is not installed: the install prompt, nothing started.
        TestSupport.waitUntil(() -> TestSupport.texts(latest().getWindow().getDecorView()).contains("Important"));
        // Nothing was started from the category screen.
        assertNull(shadowOf(sports).getNextStartedActivity());

        // Agreed (no ads), MX installed and saved as the default player: a single link plays at once, with its title and headers.
        ConsentPrefs.setAgreed(main, true);
        PackageInfo mx = new PackageInfo();
        mx.packageName = "com.mxtech.videoplayer.ad";
        // Registers the player's package, so it counts as installed.
        shadowOf(main.getPackageManager()).installPackage(mx);
        // Default player "0" is the player just installed.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString(main.getString(R.string.key_default_player), "0").commit();
        CategoryChannelsActivity featured = openCategory("Featured");
        tap(featured, "Final Live");
        // A channel with a single link plays at once, with no link chooser.
        Intent mxIntent = next(featured);
        assertEquals("com.mxtech.videoplayer.ad", mxIntent.getPackage());
        assertEquals(base + "hls/final/index.m3u8", mxIntent.getDataString());
        assertEquals("Final Live", mxIntent.getStringExtra("title"));
        // Headers travel as a flat array of alternating name and value.
        assertArrayEquals(new String[]{"User-Agent", "OrbitStandIn/1.0", "Referer", base, "X-Stand-In", "final"}, mxIntent.getStringArrayExtra("headers"));

        // The saved player is flagged "0" for this link: the chooser offers only the player the link allows, the built-in one (3).
        CategoryChannelsActivity movies = openCategory("Movies");
        tap(movies, "Classic Films");
        // Position 3 is the fourth link.
        choose(latest(), 3);
        assertEquals(1, grid().getCount());
        chooseInGrid("Android Player");
        Intent builtIn = next(movies);
        assertEquals(IJKVideoActivity.class.getName(), builtIn.getComponent().getClassName());
        assertEquals(base + "hls/classic/index.m3u8", builtIn.getStringExtra(IJKVideoActivity.EXTRA_URL));

        List<String> recent = new ArrayList<>();
        for (ChannelCategory channel : new LiveTvDatabase(main).getRecentChannels()) recent.add(channel.getName());
        // Newest first. Arena Sports 1 is listed even though its play stopped at the install
        // prompt.
        assertEquals(List.of("Classic Films", "Final Live", "Arena Sports 1"), recent);
    }

    /** Taps the category in the home grid and opens the screen it starts. */
    private CategoryChannelsActivity openCategory(String name) {
        // The home grid fills only after the config has loaded.
        TestSupport.waitUntil(() -> child(main.findViewById(R.id.pager_main), name) != null);
        child(main.findViewById(R.id.pager_main), name).performClick();
        return Robolectric.buildActivity(CategoryChannelsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void tap(CategoryChannelsActivity activity, String channel) {
        RecyclerView list = activity.findViewById(R.id.recycler_channels);
        // A RecyclerView creates its item views only on layout. Without these two calls it has no
        // children to click. 1000×3000 leaves room for every row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        child(list, channel).performClick();
    }

    /** The item (a direct child of a RecyclerView) that shows the text. */
    private static View child(View root, String text) {
        // Returns the item view itself, not an inner text view, so performClick reaches the item's
        // click listener.
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (TestSupport.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = child(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static String[] items(Dialog dialog) {
        AdapterView<?> list = ((AlertDialog) dialog).getListView();
        String[] out = new String[list.getAdapter().getCount()];
        for (int i = 0; i < out.length; i++) out[i] = String.valueOf(list.getAdapter().getItem(i));
        return out;
    }

    private static void choose(Dialog dialog, int position) {
        AdapterView<?> list = ((AlertDialog) dialog).getListView();
        // performItemClick needs a row view, so a fresh one is built from the adapter. The id
        // passed is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Waits for the next dialog to replace this one. Only for choices that open a further
        // dialog.
        TestSupport.waitUntil(() -> latest() != dialog);
    }

    /** The player chooser's grid. */
    private static GridView grid() {
        // Searches the latest dialog's view tree. Null if it holds no GridView.
        return find(latest().getWindow().getDecorView());
    }

    private static GridView find(View view) {
        if (view instanceof GridView) return (GridView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void chooseInGrid(String player) {
        GridView grid = grid();
        for (int i = 0; i < grid.getCount(); i++) {
            if (TestSupport.texts(grid.getAdapter().getView(i, null, grid)).contains(player)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError(player + " not offered");
    }

    private static Intent next(Activity activity) {
        // A one-slot array, because the lambda can only capture effectively final locals.
        // getNextStartedActivity consumes the intent, so the one it returned is kept here.
        Intent[] started = new Intent[1];
        TestSupport.waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
