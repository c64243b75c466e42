/*
 * Shows live sports events grouped by day in tabs, using a JSON map of date keys to event arrays.
 * The map comes from a copy cached in default shared preferences or, when that copy is missing or
 * older than the configured interval, from a POST request. parseEvents fills the static dates and
 * events lists, which the pager adapter and every EventListFragment read through static getters,
 * so parsing must finish before the adapter is set. A one-second main-thread clock updates the
 * device-time label and posts a TimeTickEvent that resumed fragments use to refresh statuses.
 * Tapping a host builds candidate channels, merges any matching featured category from the local
 * database and hands the pick back here for playback.
 */
package com.fenverix.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenverix.app.CustomTabLayout;
import com.fenverix.app.MyApplication;
import com.fenverix.app.R;
import com.fenverix.app.util.Banner;

import app.config.ResultCallback;
import app.adapters.EpgExpandableAdapter;
import app.core.AppPreferences;
import app.core.InterstitialAdManager;
import app.core.PlaybackLauncher;
import app.core.RedirectingStringRequest;
import app.core.StreamResolver;
import app.livetv.db.LiveTvDatabase;
import app.model.Channel;
import app.model.ChannelCategory;
import app.model.Host;
import app.model.Program;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the ResultCallback that every EventListFragment attaches to; onResult receives the
 * channel the user finally picked.
 */
public class EventsActivity extends AppCompatActivity implements ResultCallback {

    public CustomTabLayout tabLayout;
    public ViewPager viewPager;
    public ProgressBar progressBar;
    public LinearLayout errorLayout;
    public ProgressDialog progressDialog;
    public StreamResolver streamResolver;
    public InterstitialAdManager interstitialAds;
    public Context context;
    public SharedPreferences prefs;
    /**
     * Both clock fields stay null until parseEvents runs, which is why the lifecycle methods check
     * clockHandler before using them.
     */
    public Handler clockHandler;
    public Runnable clockTask;
    public TextView disclaimerView;
    public AppPreferences settings;

    /**
     * These static fields are shared with the static fragment class; dates and events are replaced
     * with new lists on every parse rather than cleared.
     */
    public static FirebaseAnalytics analytics;
    public static List<String> dates;
    public static List<Program> events;
    public static ArrayList<ChannelCategory> categories;
    public LiveTvDatabase database;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (CastContext.getSharedInstance(this).onDispatchVolumeKeyEventBeforeJellyBean(event)) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the request and result codes to PlaybackLauncher so it can apply its cast-timeout
        // handling after a returned activity.
        new PlaybackLauncher(this).checkCastTimeout(requestCode, resultCode);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("mytag","config canged");
        // Landscape gives tabs a fixed mode, where they share the full width; portrait lets them
        // scroll sideways.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabLayout.setTabMode(CustomTabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(CustomTabLayout.MODE_SCROLLABLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setSubtitle("Live Sports Events");
        tabLayout = (CustomTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        errorLayout = (LinearLayout) findViewById(R.id.linearlayout_error);
        disclaimerView = findViewById(R.id.textview_disclaimer);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        settings = new AppPreferences(this);
        streamResolver = new StreamResolver(getApplicationContext());
        context = EventsActivity.this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        interstitialAds = new InterstitialAdManager(this);
        analytics = FirebaseAnalytics.getInstance(this);

        /** Get Categories from Local DB **/
        database = new LiveTvDatabase(this);
        // Featured categories from the local database are kept in the static list that fragments
        // later search by host name.
        categories = new ArrayList<>();
        categories.addAll(database.getFeaturedChannels());

        String data = prefs.getString("eventCache", null);
        long lastTime = prefs.getLong("lastEventFetchTime", 0);

        // A fetch happens when there is no cache, the cache holds the literal text "null", or the
        // interval has passed; for example, an interval of 30 gives 30 * 60 * 1000 = 1,800,000 ms,
        // so a fetch 2,000,000 ms ago triggers a new request, and a missing fetch time of 0 always
        // does.
        if (data == null || data.equals("null") || System.currentTimeMillis() - lastTime >= settings.getEventInterval() * 60 * 1000) {
            progressBar.setVisibility(View.VISIBLE);
            Request<String> request = new RedirectingStringRequest(Request.Method.POST, settings.getEventsUrl(), new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    progressBar.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    try {
                        // The fetch time is saved only after parsing succeeds, so a failed parse
                        // leaves the old time and the next launch tries the network again.
                        parseEvents(true, s);
                        prefs.edit().putLong("lastEventFetchTime", System.currentTimeMillis()).apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Failed To Parse Response 604", Toast.LENGTH_SHORT).show();
                        errorLayout.setVisibility(View.VISIBLE);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Failed To Parse Response 610", Toast.LENGTH_SHORT).show();
                        errorLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Failed To Parse Response 601", Toast.LENGTH_SHORT).show();
                        errorLayout.setVisibility(View.VISIBLE);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    // The HTTP status code is shown when the server answered; timeouts and
                    // connection failures have no networkResponse and get a fixed code instead.
                    if (error.networkResponse != null)
                        Toast.makeText(context, "Error Fetching Data " + error.networkResponse.statusCode, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, "Error Fetching Data 607", Toast.LENGTH_SHORT).show();
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> header = new HashMap();
                    String sh = Banner.getSignatureHash(context);
                    String pkg = context.getPackageName();
                    long ts = System.currentTimeMillis();
                    String allow = Banner.md5Hex(ts + "") + "$" + pkg + "$" + sh + "$" + ts + "$" + prefs.getString("rapidID", "") + "$" + 15;
                    // Base64.DEFAULT wraps the output and ends it with a line break, and that text
                    // is sent exactly as encoded.
                    header.put("ALLOW", Base64.encodeToString(allow.getBytes(), Base64.DEFAULT));
                    return header;
                }
            };
            // Tagging with the activity lets onDestroy cancel this request if it is still pending.
            request.setTag(this);
            MyApplication.getInstance().addToRequestQueue(request);
        } else {
            try {
                // Cached data is parsed with newData false, so no response header is read; any
                // failure is only logged and the layout stays as inflated.
                parseEvents(false, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        // Interstitial ads are preloaded here so they are ready when a channel is chosen later.
        interstitialAds.loadAll();
        ViewStub stub = (ViewStub) findViewById(R.id.cast_minicontroller);

        try {
            // Inflating the Cast mini-controller can fail, and that is ignored so the screen still
            // opens without it.
            stub.inflate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Status bar colouring needs API 21 or later, so older devices keep the theme default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so a late response cannot reach views of a
        // destroyed screen.
        if (MyApplication.getInstance() != null)
            MyApplication.getInstance().cancelPendingRequests(this);
        // A reply parsed while paused started the clock after onPause.
        if (clockHandler != null)
            clockHandler.removeCallbacks(clockTask);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the one-second tick while the activity is not in the foreground, which also stops
        // the TimeTickEvent posts.
        if (clockHandler != null)
            clockHandler.removeCallbacks(clockTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the tick on return; before the first parse there is no clock yet, so nothing is
        // posted.
        if (clockHandler != null)
            clockHandler.post(clockTask);
    }

    /**
     * Fills the static dates and events lists from the JSON text, builds the tabs and starts the
     * clock; it must run on the main thread because it touches views and creates the Handler.
     */
    private void parseEvents(boolean newData, String data) throws ParseException, JSONException {
        if (newData) {
            // For fresh data the server "date" header from the last response captured by
            // RedirectingStringRequest is converted to milliseconds and stored as lastEventsTime.
            long lastTime = Banner.parseHttpDateToMillis(RedirectingStringRequest.responseHeaders.get("date"));
            prefs.edit().putLong("lastEventsTime",lastTime).apply();
        }
        // Each top-level key is a date label, and its value is that day's array of event objects.
        JSONObject eventsByDate = new JSONObject(data);
        Iterator<?> keys = eventsByDate.keys();
        dates = new ArrayList<>();
        events = new ArrayList<>();
        boolean is24HourFormat = DateFormat.is24HourFormat(EventsActivity.this);
        while (keys.hasNext()) {
            String dateKey = (String) keys.next();
            JSONArray jsonEvents = eventsByDate.getJSONArray(dateKey);
            for (int i = 0; i < jsonEvents.length(); i++) {
                JSONObject jsonEvent = jsonEvents.getJSONObject(i);
                String title = jsonEvent.getString("title").replace("\\n","\n");
                String type = jsonEvent.getString("type");
                // Times arrive in seconds and are converted to milliseconds; a missing value stays
                // 0.
                long start = jsonEvent.optLong("start", 0) * 1000;
                long end = jsonEvent.optLong("end", 0) * 1000;
                long now = System.currentTimeMillis();
                String status = "";
                // The status is left empty unless both times are present; for example, start
                // 1,000,000 ms, end 4,000,000 ms and now 2,000,000 ms gives LIVE, and now
                // 5,000,000 ms gives MATCH OVER.
                if (start != 0 && end != 0) {
                    if (now < start)
                        status = "UPCOMING";
                    else if (now > end)
                        status = "MATCH OVER";
                    else
                        status = "LIVE";
                }
                long limit = 6 * 60 * 60 * 1000; // 6 hours
                // True once more than 21,600,000 ms have passed since the end; with a missing end
                // of 0 it is always true, and the fragment's group click applies the same six-hour
                // rule.
                boolean disable = (System.currentTimeMillis() - end) > limit;
                Log.i("mytag", "title: " + title + ", start: " + start + ", end: " + end + ", now: " + now + ", disable: " + disable);
                // channel_list is required; if it is absent getJSONArray throws JSONException,
                // which on fresh data surfaces as the 604 message.
                JSONArray hostArray = jsonEvent.getJSONArray("channel_list");
                ArrayList<Host> hosts = new ArrayList<>();
                for (int j = 0; j < hostArray.length(); j++) {
                    JSONObject jsonHost = hostArray.getJSONObject(j);
                    Host host = new Host(jsonHost);
                    hosts.add(host);
                }
                // The status text is stored with the event; later code compares it
                // against "LIVE", "UPCOMING" and "MATCH OVER", so these strings must match
                // exactly.
                Program event = new Program(dateKey, title, type, start, end, hosts, is24HourFormat);
                event.setStatus(status);
                events.add(event);
            }
        }
        // Builds the distinct list of dates in the order they first appear; sorting follows below.
        for (int i = 0; i < events.size(); i++) {
            String date = events.get(i).getDate();
            if (!dates.contains(date))
                dates.add(date);
        }
        // With no events there are no tabs, so the error layout is shown and the cached copy is
        // not overwritten.
        if (dates.size() == 0) {
            tabLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            disclaimerView.setVisibility(View.GONE);
        } else {
            disclaimerView.setVisibility(View.VISIBLE);
            tabLayout.setTabNumbers(dates.size());
            // Dates are parsed as dd-MM-yyyy so tabs run in calendar order rather than text order,
            // where day 02 of a later month would sort before day 15 of an earlier one; keys in
            // another format fall back to a case-insensitive text compare.
            Collections.sort(dates, new Comparator<String>() {
                @Override
                public int compare(String first, String second) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        return sdf.parse(first).compareTo(sdf.parse(second));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return first.compareToIgnoreCase(second);
                }
            });
            // The adapter is created only after sorting because tab positions index straight into
            // the sorted dates list.
            EventsPagerAdapter eventsPagerAdapter = new EventsPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(eventsPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            // Only data that produced at least one tab is cached.
            prefs.edit().putString("eventCache", data).apply();
        }
        final TextView timeView = (TextView) findViewById(R.id.textview_time);
        timeView.setVisibility(View.VISIBLE);
        // Finds the first event in parse order that is LIVE or UPCOMING and opens the tab whose
        // key equals its start day formatted as dd-MM-yyyy in the device time zone; the outer loop
        // stops at that event even when no tab matches.
        for (int i = 0; i < events.size(); i++) {
            Program event = events.get(i);
            String status = event.getStatus();
            if (status.equals("LIVE") || status.equals("UPCOMING") || status.startsWith("Starts")) {
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                String start = format.format(event.getStart());
                Log.i("mytag", "live event found: " + start);
                for (int j = 0; j < dates.size(); j++) {
                    if (dates.get(j).equals(start)) {
                        viewPager.setCurrentItem(j);
                        break;
                    }
                }
                break;
            }
        }
        // A new Handler and Runnable are created on every parse; the task redraws the label and
        // then schedules itself again 1000 ms later, so it runs until callbacks are removed.
        clockHandler = new Handler();
        clockTask = new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                SimpleDateFormat sdf;
                // The 24-hour setting is checked on each tick, so a change in device settings
                // shows up within a second.
                if (DateFormat.is24HourFormat(EventsActivity.this))
                    sdf = new SimpleDateFormat("dd MMM, yyyy - HH:mm:ss", Locale.US);
                else
                    sdf = new SimpleDateFormat("dd MMM, yyyy - hh:mm:ss a", Locale.US);
                timeView.setText("Current Device Time (" + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + ")\n" + sdf.format(now));
                // Each tick tells the subscribed fragments to recompute event statuses against the
                // current time.
                EventBus.getDefault().post(new TimeTickEvent());
                clockHandler.postDelayed(clockTask, 1000);
            }
        };
        clockHandler.post(clockTask);
    }

    @Override
    public void onResult(ChannelCategory category, Channel channel) {
        // Starts playback of the chosen channel through PlaybackLauncher, with an ad step first.
        new PlaybackLauncher(this).playLinkWithAd(category, channel);
    }

    /**
     * One page per date; getCount and getPageTitle read the static dates list at call time, so it
     * must be filled before this adapter is attached.
     */
    public class EventsPagerAdapter extends FragmentPagerAdapter {

        public EventsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return EventListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return dates.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dates.get(position);
        }
    }


    /**
     * Shows the events for one date as expandable groups, with the event's hosts as children, and
     * reports a chosen stream through the static listener.
     */
    public static class EventListFragment extends Fragment {

        public static final String SECTION_NUMBER_KEY = "section_number";
        /**
         * Static, so it is shared by all fragment instances; it is set on attach and cleared on
         * detach.
         */
        public static ResultCallback listener;
        public Context context;
        public EpgExpandableAdapter adapter;
        public List<Program> events;

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            // The hosting activity must implement ResultCallback, otherwise attaching throws.
            if (!(context instanceof ResultCallback))
                throw new RuntimeException(context.toString() + " must implement OnChannelSelectedListener");
            listener = (ResultCallback) context;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            context = getActivity();
            View layoutView = inflater.inflate(R.layout.fragment_events, container, false);
            final ExpandableListView listView = (ExpandableListView) layoutView.findViewById(R.id.listview);
            // The argument is the tab position; events whose date equals the date at that position
            // in the sorted list are kept.
            int index = getArguments().getInt(SECTION_NUMBER_KEY);
            events = new ArrayList<>();
            if (getEvents() != null)
                for (int i = 0; i < getEvents().size(); i++) {
                    Program event = (Program) getEvents().get(i);
                    if (event.getDate() != null && getDates().get(index) != null)
                        if (event.getDate().equals(getDates().get(index)))
                            events.add(event);
                }
            // Group positions in the list match indexes in this filtered list, which the click and
            // expand listeners depend on.
            adapter = new EpgExpandableAdapter(getContext(), events);
            listView.setAdapter(adapter);
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                    Program event = events.get(groupPosition);
                    if (event.getStatus().equals("MATCH OVER")) {
                        long limit = 6 * 60 * 60 * 1000; // 6 hours
                        boolean disable = (System.currentTimeMillis() - event.getEnd()) > limit;
                        if (disable) {
                            Toast.makeText(context, "Event Ended. The Live Stream Is No Longer Available", Toast.LENGTH_LONG).show();
                            getAnalytics().logEvent("DisabledEventClicked", null);
                            return true;
                        }
                    }
                    return false;
                }
            });
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                    // Each URL of the tapped host becomes a channel numbered from 1, and these
                    // come first in the candidate list.
                    Program event = events.get(groupPosition);
                    ArrayList<Host> hosts = event.getHosts();
                    Host host = hosts.get(childPosition);
                    final ArrayList<Channel> channels = new ArrayList<>();
                    String[] urls = host.getUrls();
                    for (int i = 0; i < urls.length; i++) {
                        Channel stream = new Channel(i + 1, urls[i], 43, "", "", "", "", "", "1,1,1,1,1,1,1,1,1", "", 1);
                        channels.add(stream);
                    }
                    ChannelCategory category = null;
                    for (int i = 0; i < getChannels().size(); i++) {
                        // A host matches a stored category when the category name, trimmed, equals
                        // the host name ignoring case; the first match wins.
                        if (((ChannelCategory) getChannels().get(i)).getName().trim().equalsIgnoreCase(host.getName())) {
                            category = (ChannelCategory) getChannels().get(i);
                            break;
                        }
                    }
                    if (category != null) {
                        Toast.makeText(context, "channel found in db", Toast.LENGTH_SHORT).show();
                        // Database channels are added after the host URLs; for example, two host
                        // URLs plus one stored channel give three choices, Link 1 to Link 3.
                        channels.addAll(category.getChannels());
                    } else {
                        // With no stored match, a placeholder category with ids of -1 is named
                        // after the host so the playback step still gets a category.
                        category = new ChannelCategory(-1, -1, "http", host.getName(), null, "");
                    }
                    // No candidates shows a message, several open a chooser dialog, and exactly
                    // one is played straight away.
                    if (channels.size() == 0) {
                        Toast.makeText(getContext(), "Channel Not Available", Toast.LENGTH_SHORT).show();
                    } else if (channels.size() > 1) {
                        String[] links = new String[channels.size()];
                        for (int i = 0; i < channels.size(); i++) {
                            String item = "Link " + (i + 1);
                            // Channels built from host URLs carry an empty quality, so only their
                            // link number appears in the label.
                            String quality = channels.get(i).getQuality();
                            // The quality is added to the label only when it is neither empty nor
                            // the text "null".
                            if (!quality.equals("null") && !quality.isEmpty())
                                item += " (" + quality + ")";
                            links[i] = item;
                        }
                        final ChannelCategory finalCategory = category;
                        new AlertDialog.Builder(context)
                                .setTitle("We have got multiple links for " + category.getName() + ". Please select one")
                                .setItems(links, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The dialog index matches the channels list because the
                                        // labels were built in the same order.
                                        notifyChannelSelected(finalCategory, channels.get(i));
                                    }
                                })
                                .show();
                    } else {
                        notifyChannelSelected(category, channels.get(0));
                    }
                    // The child click is always consumed, including when no channel is available.
                    return true;
                }
            });
            listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                // Holds the position of the open group, or -1 when none is open, so the list
                // behaves as an accordion.
                public int lastExpanded = -1;

                @Override
                public void onGroupExpand(int groupPosition) {
                    if (groupPosition != lastExpanded) {
                        listView.collapseGroup(lastExpanded);
                    }
                    Program event = events.get(groupPosition);
                    // An event without hosts is collapsed again right away and the tracker reset,
                    // so the next expansion collapses nothing.
                    if (event.getHosts().size() == 0) {
                        Toast.makeText(getContext(), "No Channels Available For This Event!", Toast.LENGTH_SHORT).show();
                        listView.collapseGroup(groupPosition);
                        lastExpanded = -1;
                    } else {
                        lastExpanded = groupPosition;
                    }
                }
            });
            // Scrolls this page to its first LIVE event, if any.
            for (int i = 0; i < events.size(); i++) {
                Program event = events.get(i);
                String status = event.getStatus();
                if (status.equals("LIVE")) {
                    listView.setSelection(i);
                    break;
                }
            }
            return layoutView;
        }


        @Override
        public void onDetach() {
            super.onDetach();
            listener = null;
        }

        @Override
        public void onPause() {
            super.onPause();
            // Subscribing only while resumed keeps paused fragments from handling clock ticks.
            EventBus.getDefault().unregister(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            EventBus.getDefault().register(this);
        }

        /**
         * Drops the selection silently when no activity is attached at that moment.
         */
        public static void notifyChannelSelected(ChannelCategory category, Channel channel) {
            if (listener != null)
                listener.onResult(category, channel);
        }

        /**
         * The index is stored in the arguments so a fragment recreated by the system still knows
         * which date it shows.
         */
        public static EventListFragment newInstance(int index) {
            EventListFragment fragment = new EventListFragment();
            Bundle args = new Bundle();
            args.putInt(SECTION_NUMBER_KEY, index);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Runs on the main thread for each tick posted by the activity clock and lets the adapter
         * recompute statuses.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void updateEvent(TimeTickEvent event) {
            if (adapter != null)
                adapter.refreshStatus();
        }

    }

    /**
     * Carries no data; only its type matters, as the EventBus key between the activity clock and
     * the fragments.
     */
    public class TimeTickEvent {
    }

    /**
     * Reports true only when a current Cast session exists and is connected; any exception from
     * the Cast lookup yields false.
     */
    private boolean isCastConnected(Context context) {
        boolean connected = false;
        try {
            Session session = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
            connected = (session != null && session.isConnected());
        } catch (Exception e) {
        }
        return connected;
    }

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    /**
     * Returns the featured categories read in onCreate, as a raw list, so callers cast each
     * element to ChannelCategory.
     */
    public static ArrayList getChannels() {
        return categories;
    }

    /**
     * Returns null until the first parse has run, so callers outside the pager must handle that
     * case.
     */
    public static List getDates() {
        return dates;
    }

    /**
     * Returns null until the first parse; the fragment checks for that before filtering by date.
     */
    public static List getEvents() {
        return events;
    }
}
