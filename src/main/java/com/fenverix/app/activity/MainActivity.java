package com.fenverix.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.fenverix.app.CustomTabLayout;
import com.fenverix.app.MyApplication;
import com.fenverix.app.R;
import com.fenverix.app.util.Banner;
import com.google.android.gms.cast.framework.CastButtonFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;

import app.adapters.ChannelAdapter;
import app.adapters.ChannelFavoriteAdapter;
import app.config.AppConfig;
import app.core.AppConstants;
import app.core.AppPreferences;
import app.core.ConsentPrefs;
import app.core.InterstitialAdManager;
import app.core.ItemClickSupport;
import app.core.PlaybackLauncher;
import app.core.SpacingItemDecoration;
import app.livetv.db.LiveTvDatabase;
import app.model.Account;
import app.model.Channel;
import app.model.ChannelCategory;
import app.screens.ChannelRequest;
import app.screens.HelpFragment;
import app.ui.RecentChannelsFragment;
import app.ui.ScheduleFragment;

/**
 * The home screen and the start: the consent gate, the config and catalogue from the backend, and
 * the tabs (categories, favourites, recent, schedule, help) with the menu's events, settings and
 * channel request.
 */
public class MainActivity extends AppCompatActivity {

    public AppPreferences appConfig;
    public LiveTvDatabase database;
    public SharedPreferences prefs;
    public ViewPager viewPager;
    public CustomTabLayout tabLayout;
    public ProgressBar progressBar;
    /**
     * Categories whose channels are still being fetched; the catalogue is complete at 0.
     */
    public int pendingCategories;
    public boolean catalogueFailed;

    /**
     * Used by code that holds the activity and needs the preferences it loaded.
     */
    public static AppPreferences getAppConfig(MainActivity activity) {
        return activity.appConfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first start shows the agreement screen, which opens this screen again when done.
        if (!ConsentPrefs.isConsentShown(this)) {
            startActivity(new Intent(this, AgreementActivity.class));
            // Finishing here, with the return, skips the rest of onCreate: no layout is set and no
            // fields are filled.
            finish();
            return;
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The update found by an earlier config load is offered before the home screen; once
        // UpdateActivity has found it taken down it stores a version code that is not above ours.
        if (prefs.getInt("latestVersionCode", 0) > AppConfig.VERSION_CODE && !prefs.getString("latestUpdateUrl", "").isEmpty()) {
            startActivity(new Intent(this, UpdateActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        appConfig = new AppPreferences(this);
        database = new LiveTvDatabase(this);
        // Created anew on each onCreate and shared through MyApplication; its ads are loaded only
        // after the config arrives.
        MyApplication.interstitialAds = new InterstitialAdManager(this);

        progressBar = findViewById(R.id.progress_main);
        viewPager = findViewById(R.id.pager_main);
        tabLayout = findViewById(R.id.tabs_main);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Must come before setupWithViewPager, so the five tabs split the width from their first
        // layout.
        tabLayout.setTabNumbers(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);

        // Runs last: its callbacks use progressBar and the pager's fragments.
        loadConfig();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new PlaybackLauncher(this).checkCastTimeout(requestCode, resultCode);
    }

    /**
     * The screen's own items, on every tab; each list tab adds menu_main's items for itself.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Orders 100 to 102 keep these three in this sequence.
        menu.add(Menu.NONE, R.id.menu_events, 100, R.string.menu_events);
        menu.add(Menu.NONE, R.id.menu_settings, 101, R.string.menu_settings);
        menu.add(Menu.NONE, R.id.menu_request, 102, R.string.menu_request);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_fav) {
            // Index 1 is FavouritesFragment in MainPagerAdapter; the two must stay in step.
            viewPager.setCurrentItem(1);
            return true;
        } else if (itemId == R.id.menu_events) {
            startActivity(new Intent(this, EventsActivity.class));
            return true;
        } else if (itemId == R.id.menu_settings) {
            Banner.checkPasswordAndOpenSettings(this);
            return true;
        } else if (itemId == R.id.menu_request) {
            showChannelRequest();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the config, stores it and points the catalogue URLs at the base URL it names. Without
     * an answer the catalogue already stored is shown.
     */
    private void loadConfig() {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.GET, getString(R.string.config_url),
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // From here the config built from this answer is used, so the setters
                        // below write to it.
                        appConfig = new AppPreferences(this, json);
                        // Falls back to the stored base URL when the answer names none; updateUrls
                        // must follow, because loadCategories reads categoriesUrl.
                        AppConstants.baseUrl = json.optString(AppConstants.KEY_BASE_URL, appConfig.getBaseUrl());
                        AppConstants.updateUrls();
                        appConfig.setImagePath(json.optString("imagePath", ""));
                        storeStartValues(json);
                        // Runs after storeStartValues, which stores the interstitial id.
                        MyApplication.interstitialAds.loadAll();
                        loadCategories();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showCatalogue(false);
                    }
                },
                error -> {
                    error.printStackTrace();
                    showCatalogue(false);
                });
        // Without Volley's cache, every start asks the server for the current config.
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * The plain (not encoded) config values: the ad networks by id, the ad click threshold and
     * interstitial id, and the latest version for UpdateActivity.
     */
    private void storeStartValues(JSONObject json) throws JSONException {
        JSONObject networks = json.optJSONObject("adNetworks");
        if (networks != null) {
            Map<Integer, String> names = new HashMap<>();
            Iterator<String> keys = networks.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A key that is not a number throws NumberFormatException, which loadConfig
                // catches.
                names.put(Integer.parseInt(key), networks.getString(key));
            }
            // Replaced only when the answer has adNetworks; otherwise the previous map, or null,
            // stays.
            MyApplication.adNetworkNames = names;
        }
        // Absent values keep what is already stored.
        if (json.has("a_i")) {
            appConfig.setAi(json.getInt("a_i"));
        }
        if (json.has(AppConstants.KEY_INTERSTITIAL_ID)) {
            appConfig.setInterstitialId(json.getString(AppConstants.KEY_INTERSTITIAL_ID));
        }
        if (json.has("latestVersionCode")) {
            // Missing fields are stored as empty strings; an empty update URL keeps onCreate from
            // offering the update.
            prefs.edit()
                    .putInt("latestVersionCode", json.getInt("latestVersionCode"))
                    .putString("latestVersionName", json.optString("latestVersionName", ""))
                    .putString("latestChangelog", json.optString("latestChangelog", ""))
                    .putString("latestUpdateUrl", json.optString("latestUpdateUrl", ""))
                    .putString("latestCheckUpdateLink", json.optString("latestCheckUpdateLink", ""))
                    .apply();
        }
    }

    /**
     * The catalogue is fetched again only when the server's last-modified is newer than the one
     * the stored catalogue was loaded at; then only categories changed since their own last load
     * have their channels fetched again.
     */
    private void loadCategories() {
        // With an empty database the catalogue is always fetched. For example, server 1700 and
        // client 1700 with 12 stored categories shows the stored catalogue.
        if (appConfig.getServerLastModified() <= appConfig.getClientLastModified() && database.getCategoryCount() > 0) {
            showCatalogue(true);
            return;
        }
        StringRequest request = new StringRequest(Request.Method.GET, AppConstants.categoriesUrl,
                response -> {
                    try {
                        JSONArray array = new JSONArray(response);
                        ArrayList<Account> changed = new ArrayList<>();
                        database.clearCategories();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Account category = new Account();
                            category.setId(object.getInt(AppConstants.KEY_ID));
                            category.setName(object.getString(AppConstants.KEY_KJADALHLKH));
                            category.setImage(object.getString(AppConstants.KEY_DIC));
                            category.setLastModified(object.getLong(AppConstants.KEY_KADOSAHIHNC));
                            database.addCategory(category);
                            // For example, a category at 1200 against a stored 1100 has its
                            // channels fetched again; at 1100 it keeps them.
                            if (category.getLastModified() > appConfig.getCategoryModified(category.getId())) {
                                changed.add(category);
                            }
                        }
                        // Reset for each round, so a failure in an earlier round does not carry
                        // over.
                        catalogueFailed = false;
                        // Set before any channel request is sent. Volley delivers on the main
                        // thread, so the callbacks count down one at a time.
                        pendingCategories = changed.size();
                        if (pendingCategories == 0) {
                            // With nothing to fetch no callback would arrive, so the round ends
                            // here.
                            onCatalogueLoaded();
                        }
                        for (Account category : changed) {
                            loadChannels(category);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showCatalogue(false);
                    }
                },
                error -> {
                    error.printStackTrace();
                    showCatalogue(false);
                });
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    private void loadChannels(final Account category) {
        // For example, category 7 is fetched from channelsUrl with "?", KEY_CAT_ID, "=7" appended.
        String url = AppConstants.channelsUrl + "?" + AppConstants.KEY_CAT_ID + "=" + category.getId();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONArray array = new JSONArray(response);
                        // Old channels are deleted only once the answer parses as an array; an
                        // error response keeps them.
                        database.deleteChannelsByCategory(category.getId());
                        for (int i = 0; i < array.length(); i++) {
                            database.addChannel(readChannel(array.getJSONObject(i)));
                        }
                        // Stored only after every channel is saved, so a category that fails keeps
                        // its old value and is fetched again.
                        appConfig.setCategoryModified(String.valueOf(category.getId()), category.getLastModified());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        catalogueFailed = true;
                    }
                    // Counts down on success and on a parse failure alike, so the count still
                    // reaches 0.
                    onCategoryDone();
                },
                error -> {
                    error.printStackTrace();
                    catalogueFailed = true;
                    onCategoryDone();
                });
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    private ChannelCategory readChannel(JSONObject object) throws JSONException {
        ArrayList<Channel> streams = new ArrayList<>();
        JSONArray links = object.getJSONArray(AppConstants.KEY_CHANNEL_STREAMS);
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.getJSONObject(i);
            // Every field of a link is required; one missing throws, and the whole category counts
            // as failed.
            streams.add(new Channel(link.getInt("id"), link.getString("url"), link.getInt("token"),
                    link.getString("quality"), link.getString("referer"), link.getString("userAgent"),
                    link.getString("playerReferer"), link.getString("playerUserAgent"),
                    link.getString("playerCompatibility"), link.getString("playerHeaders"),
                    link.getInt("priority")));
        }
        // Only the last field and the label are optional, and they default to empty.
        ChannelCategory channel = new ChannelCategory(object.getInt(AppConstants.KEY_ID),
                object.getInt(AppConstants.KEY_CAT_ID), object.getString(AppConstants.KEY_FGJSVSGER),
                object.getString(AppConstants.KEY_LHSOIDFHKJD), streams,
                object.optString(AppConstants.KEY_HDFBAETRD, ""));
        channel.setLabel(object.optString(AppConstants.KEY_SFJDJDYOI, ""));
        return channel;
    }

    private void onCategoryDone() {
        pendingCategories--;
        // Reaches 0 exactly once per round, after the last category answers.
        if (pendingCategories == 0) {
            onCatalogueLoaded();
        }
    }

    /**
     * A category that failed keeps the client's last-modified old, so the next start tries again.
     */
    private void onCatalogueLoaded() {
        if (!catalogueFailed) {
            appConfig.setClientLastModified(appConfig.getServerLastModified());
        }
        showCatalogue(!catalogueFailed);
    }

    private void showCatalogue(boolean loaded) {
        // An answer can arrive after the activity has started finishing; no UI is touched then.
        if (isFinishing()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (!loaded) {
            Toast.makeText(this, R.string.catalogue_load_failed, Toast.LENGTH_SHORT).show();
        }
        // Only fragments the pager has already created are reloaded; the others read the database
        // when they resume.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CategoriesFragment) {
                ((CategoriesFragment) fragment).reload();
            } else if (fragment instanceof FavouritesFragment) {
                ((FavouritesFragment) fragment).reload();
            }
        }
    }

    /**
     * Asks for a channel name and posts it with this device's id; the answer is shown as given.
     */
    @SuppressLint("HardwareIds")
    private void showChannelRequest() {
        final EditText channelName = new EditText(this);
        channelName.setHint(R.string.request_channel_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_request)
                .setView(channelName)
                .setPositiveButton(R.string.request_send, (dialog, which) -> {
                    // The device id can be missing (an emulator, a new profile); the request then goes without one.
                    String userId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (userId == null) {
                        userId = "";
                    }
                    ChannelRequest request = new ChannelRequest(this, Request.Method.POST, appConfig.getRequestUrl(),
                            response -> Toast.makeText(this, String.valueOf(response), Toast.LENGTH_LONG).show(),
                            error -> Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show(),
                            channelName, userId);
                    MyApplication.getInstance().addToRequestQueue(request);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and the length of the titles array; position 4 and
            // above gives the help tab.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new CategoriesFragment();
                case 1:
                    return new FavouritesFragment();
                case 2:
                    return new RecentChannelsFragment();
                case 3:
                    return new ScheduleFragment();
                default:
                    return new HelpFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int[] titles = {R.string.tab_categories, R.string.tab_favourites, R.string.tab_recent,
                    R.string.tab_schedule, R.string.tab_help};
            // The order of titles must match the order in getItem; a position above 4 is out of
            // range here.
            return getString(titles[position]);
        }
    }

    /**
     * menu_main for the list tabs: the search filters the list shown; the clear-recent and
     * search-fragment items belong to other tabs.
     */
    private static void setUpListMenu(Fragment fragment, Menu menu, MenuInflater inflater, Consumer<String> filter) {
        inflater.inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.search).setVisible(true);
        menu.findItem(R.id.search_fragment).setVisible(false);
        // menu_fav opens the favourites tab, so the favourites tab itself does not offer it.
        menu.findItem(R.id.menu_fav).setVisible(fragment instanceof CategoriesFragment);
        menu.findItem(R.id.menu_clear_recent).setVisible(false);
        menu.findItem(R.id.media_route_menu_item).setVisible(true);
        // A failure to set up the cast button must not stop the search from being wired up below.
        try {
            CastButtonFactory.setUpMediaRouteButton(fragment.getActivity().getApplicationContext(), menu,
                    R.id.media_route_menu_item);
        } catch (Exception e) {
        }
        filterOnSearch((SearchView) menu.findItem(R.id.search).getActionView(), filter);
    }

    /** The list screens' search: each query typed or submitted goes to the filter. */
    static void filterOnSearch(SearchView searchView, Consumer<String> filter) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true means the query was handled here, so the SearchView takes no
                // default action.
                filter.accept(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filter.accept(newText);
                return true;
            }
        });
    }

    /** The list screens' grid: 3 columns, 5 in landscape, spaced by item_offset. */
    static RecyclerView setUpGrid(RecyclerView recyclerView, Context context) {
        int columns = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3;
        recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
        // Each call adds another decoration, so it is called once per RecyclerView.
        recyclerView.addItemDecoration(new SpacingItemDecoration(context, R.dimen.item_offset));
        return recyclerView;
    }

    /**
     * The category grid: the categories not locked in settings.
     */
    public static class CategoriesFragment extends Fragment {
        public RecyclerView recyclerView;
        public LinearLayout notFoundLayout;
        public TextView errorText;
        public ChannelAdapter adapter;
        /** The search field's query, kept on the grid when it is read again. */
        public String query = "";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
            notFoundLayout = view.findViewById(R.id.lyt_not_found);
            errorText = view.findViewById(R.id.tvError);
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            recyclerView = setUpGrid(view.findViewById(R.id.vertical_courses_list), getActivity());
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Read again on each return, so a category locked in settings is gone at once.
            reload();
        }

        public void reload() {
            // showCatalogue can call this before the view exists or after the fragment is
            // detached.
            if (recyclerView == null || getActivity() == null) {
                return;
            }
            // Each reload builds a new adapter, so the current query is applied again to keep the
            // search.
            adapter = new ChannelAdapter(getActivity(), new LiveTvDatabase(getActivity()).getUnlockedCategories());
            adapter.filterChannels(query);
            recyclerView.setAdapter(adapter);
            // Checked after filtering, so a query that matches nothing also shows the not-found
            // view.
            notFoundLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            errorText.setText(R.string.no_categories_found);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            setUpListMenu(this, menu, inflater, text -> {
                // Kept even while there is no adapter, so the next reload applies it.
                query = text;
                if (adapter != null) adapter.filterChannels(text);
            });
        }
    }

    /**
     * The favourite channels in the order they were added; a tap plays, a long press removes.
     */
    public static class FavouritesFragment extends Fragment {
        public RecyclerView recyclerView;
        public LinearLayout notFoundLayout;
        public TextView errorText;
        public ChannelFavoriteAdapter adapter;
        public String query = "";
        public ArrayList<ChannelCategory> channels = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
            notFoundLayout = view.findViewById(R.id.lyt_not_found);
            errorText = view.findViewById(R.id.tvError);
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            recyclerView = setUpGrid(view.findViewById(R.id.vertical_courses_list), getActivity());
            // The adapter shows this same list, filtered in place, so positions index it.
            ItemClickSupport.from(recyclerView).setOnItemClickListener((rv, position, v) ->
                    new PlaybackLauncher(getActivity()).showLinkChoices(channels.get(position), true));
            ItemClickSupport.from(recyclerView).setOnItemLongClickListener((rv, position, v) -> {
                ChannelCategory channel = channels.get(position);
                // Removes by id, so duplicates of the id in the list all go.
                new LiveTvDatabase(getActivity()).removeFavourite(channel.getId());
                Toast.makeText(getActivity(), R.string.favourite_remove, Toast.LENGTH_SHORT).show();
                // Rebuilt from the database rather than by dropping one item.
                reload();
                return true;
            });
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            reload();
        }

        /** The tab shown again: a favourite changed on another tab is there. */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser) reload();
        }

        public void reload() {
            if (recyclerView == null || getActivity() == null) {
                return;
            }
            // A new list on each reload; the click listeners read this field, so they index the
            // list now shown.
            channels = new LiveTvDatabase(getActivity()).getFavouriteChannels();
            adapter = new ChannelFavoriteAdapter(getActivity(), channels);
            adapter.filterChannels(query);
            recyclerView.setAdapter(adapter);
            notFoundLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            errorText.setText(R.string.no_favourites_found);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            setUpListMenu(this, menu, inflater, text -> {
                query = text;
                if (adapter != null) adapter.filterChannels(text);
            });
        }
    }
}
