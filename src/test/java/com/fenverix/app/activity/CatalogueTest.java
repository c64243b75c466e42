package com.fenverix.app.activity;

import static com.fenverix.app.TestSupport.texts;
import static com.fenverix.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fenverix.app.R;
import com.fenverix.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import app.core.AppConstants;
import app.core.ConsentPrefs;
import app.livetv.db.LiveTvDatabase;

/** Job 2: the config and catalogue loaded at the start, the category grid, its search and the category lock. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Test
    public void startStoresTheConfigLoadsTheCatalogueAndShowsTheUnlockedCategories() throws Exception {
        TestSupport.startApp();
        // Consent is recorded as already shown before MainActivity starts.
        ConsentPrefs.setConsentShown(RuntimeEnvironment.getApplication(), true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The progress bar is the signal that loading is done. waitUntil keeps the looper and
        // network running until then.
        waitUntil(() -> main.progressBar.getVisibility() == View.GONE);

        // The base is config_url minus "config.rs/". For example, ".../config.rs/" becomes ".../",
        // and the categories URL is that base plus "categories/".
        String base = main.getString(R.string.config_url).replace("config.rs/", "");
        assertEquals(base, main.appConfig.getBaseUrl());
        assertEquals(30, main.appConfig.getEventInterval());
        assertEquals(base + "request", main.appConfig.getContactRecovery());
        assertEquals(base + "categories/", AppConstants.categoriesUrl);
        LiveTvDatabase database = new LiveTvDatabase(main);
        assertEquals(4, database.getCategoryCount());
        assertEquals(5, database.getChannelsByCategory(1).size());
        assertEquals(3, database.getStreamsForChannel(database.getChannelsByCategory(1).get(0)).size());

        RecyclerView grid = main.findViewById(R.id.vertical_courses_list);
        assertEquals(Arrays.asList("Sports", "News", "Movies", "Featured"), texts(grid));
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // The filter ignores case: "SPO" keeps "Sports". Passing false filters without submitting
        // the query.
        search.setQuery("SPO", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Sports"), texts(grid));
        // back from a category, the grid keeps the query the field shows
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Sports"), texts(grid));
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, texts(grid).size());

        // a category locked in settings is gone on return to the screen
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putStringSet(main.getString(R.string.key_category_lock), Collections.singleton("3")).commit();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Sports", "News", "Featured"), texts(grid));
    }
}
