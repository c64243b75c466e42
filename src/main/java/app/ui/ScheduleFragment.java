/*
 * Shows a schedule of events in date tabs, taking the JSON either from a string cached in shared
 * preferences or, when that cache is absent or older than the configured interval, from a POST
 * request whose successful result is parsed and cached. populateEvents turns the JSON into Program
 * objects held in static lists, builds the sorted list of unique dates that drives the pager, and
 * starts a one-second clock that also posts a RefreshEvent on the EventBus. Each page is an
 * EventsSectionFragment that picks its events from the static list by date, refreshes statuses on
 * every RefreshEvent while resumed, and turns a tapped host into Channel links handed to
 * PlaybackLauncher. The nested fragments read the static fields, so populateEvents must have
 * filled them before any page is created.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenverix.app.CustomTabLayout;
import com.fenverix.app.MyApplication;
import com.fenverix.app.R;
import com.fenverix.app.util.Banner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;

import com.android.volley.Response;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.core.AppPreferences;
import app.core.Codec;
import app.core.PlaybackLauncher;
import app.core.RedirectingStringRequest;
import app.adapters.EpgExpandableAdapter;
import app.livetv.db.LiveTvDatabase;
import app.model.Channel;
import app.model.ChannelCategory;
import app.model.Host;
import app.model.Program;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleFragment extends Fragment {

    public CustomTabLayout tabLayout;
    public ViewPager viewPager;
    public ProgressBar progressBar;
    public LinearLayout errorLayout, topLayout;
    public TextView disclaimerText;
    public SharedPreferences prefs;
    public Context context;
    public ProgressDialog progressDialog;
    /**
     * Replaced, not cleared, on each populateEvents call, in the order the JSON gives; every
     * EventsSectionFragment reads it through getEvents.
     */
    public static List<Program> events;
    /**
     * Unique event dates sorted ascending; a pager position indexes this list, and the adapter
     * takes its count and titles from it.
     */
    public static List<String> tabDates;
    public TextView timeText;
    public Runnable clockRunnable;
    public Handler handler;
    /**
     * Featured channels read from the database in onViewCreated; a tapped host is matched against
     * their event names.
     */
    public static ArrayList<ChannelCategory> channels;
    public static LiveTvDatabase database;
    public static FirebaseAnalytics analytics;
    public AppPreferences config;
    public long lastUpdate ;

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public static List<String> getDates() {
        return tabDates;
    }

    public static List<Program> getEvents() {
        return events;
    }

    public static LiveTvDatabase getDatabase() {
        return database;
    }

    public static ArrayList getChannels() {
        return channels;
    }

    public ScheduleFragment() {

    }

    /**
     * One page per entry in tabDates; a page keeps only its index and looks up its date by that
     * index, so the list must keep its order while the pager is attached.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        public SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            // The adapter is created only after populateEvents has filled tabDates, so the list is
            // not null here.
            return getDates().size();
        }

        @Override
        @NonNull
        public Fragment getItem(int position)
        {
            return EventsSectionFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return getDates().get(position);
        }
    }

    /**
     * These static accessors are how the anonymous listeners and the clock runnable reach the
     * current values of this instance's fields.
     */
    public static ProgressBar getProgressBar(ScheduleFragment f) {
        return f.progressBar;
    }

    public static LinearLayout getErrorLayout(ScheduleFragment f) {
        return f.errorLayout;
    }

    public static SharedPreferences getPrefs(ScheduleFragment f) {
        return f.prefs;
    }

    public static Context getContext(ScheduleFragment f) {
        return f.context;
    }

    public static TextView getTimeText(ScheduleFragment f) {
        return f.timeText;
    }

    public static Runnable getClockRunnable(ScheduleFragment f) {
        return f.clockRunnable;
    }

    public static Handler getHandler(ScheduleFragment f) {
        return f.handler;
    }

    /**
     * Lets the network listener call the private populateEvents; passing true marks the string as
     * a fresh server response.
     */
    public static void loadEvents(ScheduleFragment f, boolean updateCache, String response) throws ParseException, JSONException {
        f.populateEvents(updateCache, response);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // Uses the shared main menu but hides search and favourites, leaving the cast button
        // visible.
        inflater.inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.search).setVisible(false);
        menu.findItem(R.id.search_fragment).setVisible(false);
        menu.findItem(R.id.menu_fav).setVisible(false);
        menu.findItem(R.id.media_route_menu_item).setVisible(true);
        // Any exception from the cast button setup is swallowed so the menu still appears.
        try {
            CastButtonFactory.setUpMediaRouteButton(getActivity().getApplicationContext(),
                    menu,
                    R.id.media_route_menu_item);
        }catch (Exception e) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // handler is null until populateEvents has run, so before the first load neither lifecycle
        // method touches the clock.
        if(handler != null) handler.removeCallbacks(clockRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(handler != null) handler.post(clockRunnable);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The activity is kept as context for dialogs, preferences, the database and date format
        // checks.
        context = getActivity();
        tabLayout = (CustomTabLayout) view.findViewById(R.id.tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        errorLayout = (LinearLayout) view.findViewById(R.id.linearlayout_error);
        disclaimerText = (TextView) view.findViewById(R.id.textview_disclaimer);
        timeText = (TextView) view.findViewById(R.id.textview_time);
        topLayout = (LinearLayout) view.findViewById(R.id.topLayout);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");

        config = new AppPreferences(context);
        setHasOptionsMenu(true);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        analytics = FirebaseAnalytics.getInstance(context);
        database = new LiveTvDatabase(context);
        // A snapshot of the featured channels taken once per view creation; later database changes
        // are not seen until the view is rebuilt.
        channels = new ArrayList<>();
        channels.addAll(database.getFeaturedChannels());

        String response = prefs.getString("eventCache", null);
        long lastEventFetchTime = prefs.getLong("lastEventFetchTime", 0);

        // The cache is used only when it exists, is not the literal text "null", and was fetched
        // less than getEventInterval minutes ago. With an interval of 30, the limit is 30 * 60 *
        // 1000 = 1,800,000 ms, so a fetch 20 minutes ago uses the cache and one 40 minutes ago
        // triggers a request. With no stored fetch time the default 0 makes the difference huge,
        // so the first run always fetches.
        if (response != null && !response.equals("null") && System.currentTimeMillis() - lastEventFetchTime < config.getEventInterval() * 60 * 1000) {
            try {
                populateEvents(false, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // The spinner stays up until one of the two listeners below hides it.
            progressBar.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            RedirectingStringRequest stringRequest = new RedirectingStringRequest(com.android.volley.Request.Method.POST,
                    config.getEventsUrl(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Both views are hidden first; each catch below shows the error layout
                            // again.
                            getProgressBar(ScheduleFragment.this).setVisibility(View.GONE);
                            getErrorLayout(ScheduleFragment.this).setVisibility(View.GONE);
                            try
                            {
                                loadEvents(ScheduleFragment.this, true, response);
                                // The fetch time is stored only after a parse that did not throw.
                                // It is stored even when the response held no events, and then
                                // eventCache keeps its earlier value.
                                getPrefs(ScheduleFragment.this).edit().putLong("lastEventFetchTime", System.currentTimeMillis()).apply();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(ScheduleFragment.this), "Failed To Parse Response 604", Toast.LENGTH_SHORT).show();
                                getErrorLayout(ScheduleFragment.this).setVisibility(View.VISIBLE);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(ScheduleFragment.this), "Failed To Parse Response 610", Toast.LENGTH_SHORT).show();
                                getErrorLayout(ScheduleFragment.this).setVisibility(View.VISIBLE);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                Toast.makeText(getContext(ScheduleFragment.this), "Failed To Parse Response 601", Toast.LENGTH_SHORT).show();
                                getErrorLayout(ScheduleFragment.this).setVisibility(View.VISIBLE);
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    getProgressBar(ScheduleFragment.this).setVisibility(View.GONE);
                    // networkResponse is null when no HTTP reply arrived, so only a real reply
                    // shows its status code.
                    if(error.networkResponse != null)Toast.makeText(getContext(ScheduleFragment.this), "Error Fetching Data " + error.networkResponse.statusCode, Toast.LENGTH_SHORT).show();
                    else Toast.makeText(getContext(ScheduleFragment.this), "Error Fetching Data 607", Toast.LENGTH_SHORT).show();
                    getErrorLayout(ScheduleFragment.this).setVisibility(View.VISIBLE);
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    String certificateSignature = Banner.getSignatureHash(getContext(ScheduleFragment.this));
                    String signatureName = getContext(ScheduleFragment.this).getPackageName();
                    long time = System.currentTimeMillis();
                    String authHash = Banner.md5Hex(time + "") + "$" + signatureName + "$" + certificateSignature + "$" + time + "$" + getPrefs(ScheduleFragment.this).getString("rapidID", "") + "$" + 15;
                    map.put("ALLOW", Base64.encodeToString(authHash.getBytes(), Base64.DEFAULT));
                    return map;
                }
            };
            // Tagged with this fragment so the queue can cancel it by that tag.
            stringRequest.setTag(this);
            MyApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Parses the JSON object whose keys are passed to Program as its date key and whose values are
     * event arrays, rebuilds events and tabDates, updates the tabs and views, and restarts the
     * clock. A missing required field throws JSONException and aborts the whole parse, leaving the
     * lists partly filled.
     */
    private void populateEvents(boolean updateCache, String response) throws ParseException, JSONException {
        if(updateCache) {
            // Reads the date header from RedirectingStringRequest's static responseHeaders, so
            // this must run right after that class's latest response and is skipped for cached
            // strings.
            long serverDate = Banner.parseHttpDateToMillis(RedirectingStringRequest.responseHeaders.get("date"));
            prefs.edit().putLong("lastEventsTime", serverDate).apply();
        }
        JSONObject eventsObj = new JSONObject(response);
        Iterator<String> dates = eventsObj.keys();
        tabDates = new ArrayList<>();
        events = new ArrayList<>();
        // Read once per parse and passed to every Program, so a later change of the device setting
        // shows only after the next parse.
        boolean is24Hr = DateFormat.is24HourFormat(context);
        while (dates.hasNext()) {
            String key = dates.next();
            JSONArray evArr = eventsObj.getJSONArray(key);
            for (int i = 0; i < evArr.length(); i++) {
                JSONObject event = evArr.getJSONObject(i);
                // The replace turns the two characters backslash and n into a real line break.
                String title = Codec.revealIfEncoded(event.getString("SDvZfvfp")).replace("\\n","\n");
                String league = Codec.revealIfEncoded(event.getString("lkjlkjbz"));
                // Times arrive in seconds and default to 0 when absent; 1,700,000,000 becomes
                // 1,700,000,000,000 ms.
                long start = event.optLong("trats", 0) * 1000L;
                long end = event.optLong("dne", 0) * 1000L;
                long now = System.currentTimeMillis();
                String status = "";
                // Status stays empty if either time is missing. With start at 10:00 and end at
                // 12:00, now at 09:00 gives UPCOMING, 11:00 gives LIVE and 13:00 gives MATCH OVER;
                // now equal to start or end counts as LIVE.
                if (start != 0 && end != 0 ) {
                    if (now < start) status = "UPCOMING";
                    else if (now > end) status = "MATCH OVER";
                    else status = "LIVE";
                }
                long diff = System.currentTimeMillis() - end;
                if (diff < 6 * 60 * 60 * 1000) {
                } else if (diff == 6 * 60 * 60 * 1000) {
                } else {
                }
                // The hosts array is required; each element is parsed by the Host constructor.
                JSONArray hostsArr = event.getJSONArray("zfdhxfjgk");
                ArrayList<Host> hosts = new ArrayList<>();
                for (int j = 0; j < hostsArr.length(); j++) {
                    JSONObject hostObj = hostsArr.getJSONObject(j);
                    hosts.add(new Host(hostObj));
                }
                Program program = new Program(key, title, league, start, end, hosts, is24Hr);
                program.setStatus(status);
                events.add(program);
            }
        }
        // Collects each distinct date from getDate in first-seen order; sorting follows below.
        for (int i = 0; i < events.size(); i++) {
            String date = events.get(i).getDate();
            if (!tabDates.contains(date)) {
                tabDates.add(date);
            }
        }
        // With no dates the tabs and header are hidden and the error layout shown; the cache is
        // not written, but the clock below still starts.
        if (tabDates.size() == 0) {
            tabLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            disclaimerText.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
        } else {
            disclaimerText.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            // The tab count is set before sorting because sorting does not change the count.
            tabLayout.setTabNumbers(tabDates.size());
            // Sorts by parsed dd-MM-yyyy date, since string order would put day 02 of a later
            // month before day 15 of an earlier one. A string that fails to parse falls back to
            // case-insensitive text order for that pair.
            Collections.sort(tabDates, new Comparator<String>() {
                public int compare(String s1, String s2) {
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        Date date1 = format.parse(s1);
                        Date date2 = format.parse(s2);
                        return date1.compareTo(date2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return s1.compareToIgnoreCase(s2);
                }
            });
            // The child fragment manager is used because the pages live inside this fragment.
            final SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(
                    getChildFragmentManager());

            viewPager.setAdapter(mSectionsPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);

            // Only a response with at least one date is cached.
            prefs.edit().putString("eventCache", response).apply();
        }
        timeText.setVisibility(View.VISIBLE);
        // Open the tab of the first live or upcoming event
        for (int i = 0; i<events.size(); i++) {
            Program program = events.get(i);
            // A status starting with Starts is not set in this method.
            if(program.getStatus().equals("LIVE")
                            || program.getStatus().equals("UPCOMING")
                            || program.getStatus().startsWith("Starts")) {
                // The start is formatted as dd-MM-yyyy in the device zone and must equal a tab
                // title; with no match the pager stays on its current page.
                String eventDay = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(program.getStart());
                for(int j=0; j< tabDates.size(); j++) {
                    if(tabDates.get(j).equals(eventDay)) {
                        viewPager.setCurrentItem(j);
                        break;
                    }
                }
                break;
            }
        }
        // A new handler and runnable are made on every parse; onPause and onResume act on
        // whichever pair was made last.
        handler = new Handler();
        clockRunnable = new Runnable() {
            @Override
            public void run() {
                // Formats the time in 24 or 12 hour style per the device setting, prefixed by the
                // short zone name. Each tick posts a RefreshEvent so resumed pages recompute
                // statuses, then reschedules itself 1000 ms later on the same handler, which lets
                // removeCallbacks in onPause stop the chain.
                long time = System.currentTimeMillis();
                SimpleDateFormat sdf;
                if(DateFormat.is24HourFormat(getContext(ScheduleFragment.this))) {
                    sdf = new SimpleDateFormat("dd MMM, yyyy - HH:mm:ss", Locale.US);
                } else {
                    sdf = new SimpleDateFormat("dd MMM, yyyy - hh:mm:ss a", Locale.US);
                }
                getTimeText(ScheduleFragment.this).setText("Current Device Time (" + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + ")" + "\n" + sdf.format(time));
                EventBus.getDefault().post(new RefreshEvent());
                getHandler(ScheduleFragment.this).postDelayed(getClockRunnable(ScheduleFragment.this), 1000);
            }
        };
        handler.post(clockRunnable);
    }

    /**
     * One page of the pager, showing the events whose date equals the tab title at its index.
     */
    public static class EventsSectionFragment extends Fragment {

        public static final String SECTION_NUMBER = "section_number";
        public Context context;
        public List<Program> sectionEvents;
        public EpgExpandableAdapter adapter;

        public static List<Program> getEvents(EventsSectionFragment f) {
            return f.sectionEvents;
        }

        public static Context getContext(EventsSectionFragment f) {
            return f.context;
        }

        public EventsSectionFragment() {
        }

        /**
         * The index goes into the arguments so it survives recreation of the fragment.
         */
        public static EventsSectionFragment newInstance(int sectionNumber) {
            EventsSectionFragment fragment = new EventsSectionFragment();
            Bundle args = new Bundle();
            args.putInt(SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            context = getActivity();
            View rootView = inflater.inflate(R.layout.fragment_events, container, false);

            final ExpandableListView listView = (ExpandableListView) rootView.findViewById(R.id.listview);
            // A MATCH OVER event that ended more than six hours (21,600,000 ms) ago cannot be
            // expanded: returning true consumes the click, shows a toast and logs an analytics
            // event. An end seven hours ago is blocked; five hours ago expands normally because
            // false lets the default handling run.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // groupPosition indexes sectionEvents, which is the list given to the adapter.
                    Program event = getEvents(EventsSectionFragment.this).get(groupPosition);
                    if (event.getStatus().equals("MATCH OVER")) {
                        if (System.currentTimeMillis() - event.getEnd() > 6 * 60 * 60 * 1000) {
                            Toast.makeText(getContext(EventsSectionFragment.this), "Event Ended. The Live Stream Is No Longer Available", Toast.LENGTH_LONG).show();
                            ScheduleFragment.getAnalytics().logEvent("DisabledEventClicked", null);
                            return true;
                        }
                    }
                    v.requestFocus();
                    return false;
                }
            });
            // Keeps the events whose date equals this page's tab title; events with a null date
            // are skipped.
            Bundle args = this.getArguments();
            int index = args.getInt(SECTION_NUMBER);
            sectionEvents = new ArrayList<>();
            if (ScheduleFragment.getEvents() != null) {
                for (int i = 0; i < ScheduleFragment.getEvents().size(); i++) {
                    Program event = ScheduleFragment.getEvents().get(i);
                    if (event.getDate() != null && getDates().get(index) != null && event.getDate().equals(getDates().get(index))) {
                        sectionEvents.add(event);
                    }
                }
            }
            // This is the Fragment's own getContext, not the static overload, which takes an
            // argument.
            adapter = new EpgExpandableAdapter(this.getContext(), sectionEvents);
            listView.setAdapter(adapter);
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // childPosition indexes the tapped event's host list.
                    Host host = getEvents(EventsSectionFragment.this).get(groupPosition).getHosts().get(childPosition);
                    ArrayList<Channel> channelArray = new ArrayList<>();
                    String[] urls = host.getUrls();
                    // Each host URL becomes a Channel with a 1-based id in URL order.
                    for (int i = 0; i < urls.length; i++) {
                        channelArray.add(new Channel(i + 1,
                                urls[i],
                                43,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "1,1,1,1,1,1,1,1,1",
                                "",
                                1));
                    }
                    ChannelCategory category = null;
                    // The host is matched to a featured channel by its trimmed event name,
                    // ignoring case. On a match, the database streams for that channel are added
                    // after the host's own URLs.
                    for (int i = 0; i < channels.size(); i++) {
                        if (channels.get(i).getEventName().trim().equalsIgnoreCase(host.getName())) {
                            category = channels.get(i);
                            break;
                        }
                    }
                    // With no matching featured channel, a placeholder category carries the host
                    // name so the dialog and player have a name to show.
                    if (category != null) {
                        channelArray.addAll(getDatabase().getStreamsForChannel(category));
                    } else {
                        category = new ChannelCategory(-1, -1, "http://invalid_image", host.getName(), null, "");
                    }
                    // The category's channel list is replaced by the host URLs followed by any
                    // database streams.
                    category.setChannels(channelArray);

                    // No links shows a toast, several open a chooser, exactly one goes straight to
                    // the player. Two host URLs plus one database stream give three items, Link 1
                    // to Link 3, each followed by its quality when one is set.
                    if (channelArray.size() == 0) {
                        Toast.makeText(getContext(), "No Link Available", Toast.LENGTH_SHORT).show();
                    } else if (channelArray.size() > 1) {
                        final String[] items = new String[channelArray.size()];
                        for (int i = 0; i < channelArray.size(); i++) {
                            String item = "Link " + (i + 1);
                            String quality = channelArray.get(i).getQuality();
                            // The quality is added to the label only when it is neither empty nor the
                            // literal text "null".
                            if (!quality.equals("null") && !quality.isEmpty()) {
                                item += " (" + quality + ")";
                            }
                            items[i] = item;
                        }
                        // Copied to a final local so the dialog listener can use it.
                        final ChannelCategory hostCategory = category;
                        new AlertDialog.Builder(getContext(EventsSectionFragment.this))
                                .setTitle("We have got multiple links for " + category.getName() + ". Please select one")
                                .setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int item) {
                                        // The chosen item index is the position in channelArray.
                                        new PlaybackLauncher(getActivity()).playLinkWithAd(hostCategory, channelArray.get(item));
                                    }
                                })
                                .show();
                    } else if (channelArray.size() == 1) {
                        // With one link the category is labelled with the event title before the
                        // launcher shows it.
                        category.setLabel(getEvents(EventsSectionFragment.this).get(groupPosition).getTitle());
                        new PlaybackLauncher(getActivity()).showLinkChoices(category, false);
                    }
                    // Returning true marks the child click as handled.
                    return true;
                }
            });
            listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                // Currently expanded group, -1 when none
                int expandedGroup = -1;

                @Override
                public void onGroupExpand(int groupPosition) {
                    // Collapsing the previously expanded group keeps at most one group open.
                    if (groupPosition != expandedGroup) {
                        listView.collapseGroup(expandedGroup);
                    }
                    // A group whose event has no hosts is collapsed again at once, and expandedGroup is reset
                    // so the next expansion does not try to collapse it.
                    if (getEvents(EventsSectionFragment.this).get(groupPosition).getHosts().size() == 0) {
                        Toast.makeText(getContext(), "No Channels Available For This Event!", Toast.LENGTH_SHORT).show();
                        listView.collapseGroup(groupPosition);
                        expandedGroup = -1;
                    } else {
                        expandedGroup = groupPosition;
                    }
                }
            });
            // Scrolls to the first LIVE event of this page, using the status set when the JSON was
            // parsed.
            for (int i = 0; i < sectionEvents.size(); i++) {
                Program event = sectionEvents.get(i);
                if(event.getStatus().equals("LIVE")) {
                    listView.setSelection(i);
                    break;
                }
            }

            return rootView;
        }

        @Override
        public void onPause() {
            super.onPause();
            // The page listens for clock ticks only while resumed, so a paused page misses ticks
            // and is refreshed again after it resumes.
            EventBus.getDefault().unregister(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            EventBus.getDefault().register(this);
        }

        /**
         * Delivered on the main thread, so the adapter can update its views directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void updateEvent(RefreshEvent event) {
            if(adapter != null) {
                adapter.refreshStatus();
            }
        }
    }

    /**
     * Carries no data; each one signals a one-second clock tick from ScheduleFragment.
     */
    public static class RefreshEvent {
        public RefreshEvent() {
        }
    }

}
