package com.fenverix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenverix.app.R;
import com.fenverix.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.core.ConsentPrefs;

/** Job 3: a category's channels with search; a long press adds or removes a favourite; the favourites tab in the order added. */
@RunWith(RobolectricTestRunner.class)
public class CategoryChannelsActivityTest {

    @Test
    public void categoryListsItsChannelsSearchesAndKeepsFavouritesInOrderAdded() throws Exception {
        TestSupport.startApp();
        ConsentPrefs.setConsentShown(RuntimeEnvironment.getApplication(), true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        TestSupport.waitUntil(() -> main.progressBar.getVisibility() == View.GONE);
        // The grid comes from the attached CategoriesFragment, not from a view id.
        RecyclerView grid = fragment(main, MainActivity.CategoriesFragment.class).recyclerView;
        tile(grid, "Sports").performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryChannelsActivity.class.getName(), intent.getComponent().getClassName());
        CategoryChannelsActivity screen = Robolectric.buildActivity(CategoryChannelsActivity.class, intent).setup().get();
        // Runs the main-looper work that fills the list and sets the title.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sports", screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.recyclerView;
        assertEquals(Arrays.asList("Arena Sports 1", "Arena Sports 2", "Stadium TV", "Goal Channel", "Match Day"), TestSupport.texts(list));

        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        search.setQuery("arena", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Arena Sports 1", "Arena Sports 2"), TestSupport.texts(list));
        // A position in the narrowed list is that channel's, not the full list's.
        longPress(list, "Arena Sports 2");
        assertEquals(screen.getString(R.string.favourite_add), ShadowToast.getTextOfLatestToast());
        assertTrue(star(list, "Arena Sports 2"));
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the query brings back all five channels, and the favourite added while filtered
        // stays.
        assertEquals(5, list.getAdapter().getItemCount());

        // Adds Match Day and Stadium TV, removes Arena Sports 2, then adds Arena Sports 1. The tab
        // must follow the order added, without the removed one.
        longPress(list, "Match Day");
        longPress(list, "Stadium TV");
        longPress(list, "Arena Sports 2");
        assertEquals(screen.getString(R.string.favourite_remove), ShadowToast.getTextOfLatestToast());
        assertFalse(star(list, "Arena Sports 2"));
        longPress(list, "Arena Sports 1");
        assertTrue(star(list, "Match Day"));

        // Resuming the home screen reloads the favourites tab from what the category screen
        // stored.
        home.pause().resume();
        RecyclerView favourites = fragment(main, MainActivity.FavouritesFragment.class).recyclerView;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Match Day", "Stadium TV", "Arena Sports 1"), TestSupport.texts(favourites));
    }

    /**
     * Returns the first attached fragment of the type and fails the test if there is none.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Only children that are laid out now are searched, so a channel scrolled off screen is not
     * found.
     */
    private static View tile(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.contentEquals(((TextView) child.findViewById(R.id.text)).getText())) return child;
        }
        throw new AssertionError("no tile " + name + " in " + TestSupport.texts(list));
    }

    private static void longPress(RecyclerView list, String name) {
        tile(list, name).performLongClick();
        // Lets the toast and the star update run before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean star(RecyclerView list, String name) {
        return ((ViewGroup) tile(list, name)).findViewById(R.id.ivFav).getVisibility() == View.VISIBLE;
    }
}
