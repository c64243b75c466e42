package com.fenverix.app.activity;

import static com.fenverix.app.TestSupport.texts;
import static com.fenverix.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenverix.app.R;
import com.fenverix.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import app.core.AppPreferences;
import app.core.ConsentPrefs;
import app.ui.ScheduleFragment;

/** Job 7: live events on the Schedule tab and in EventsActivity, their cache and the answers they refuse. */
@RunWith(RobolectricTestRunner.class)
public class LiveEventsTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ConsentPrefs.setConsentShown(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void scheduleTabAndEventsScreenShowTheEventsAndPlayAHostsLink() throws Exception {
        // Default player "3" is the built-in one, so a chosen link starts IJKVideoActivity with no
        // player chooser.
        prefs.edit().putString(RuntimeEnvironment.getApplication().getString(R.string.key_default_player), "3").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The progress bar goes away once the first load is done. Reading the pages before that
        // would find them empty.
        waitUntil(() -> main.progressBar.getVisibility() == View.GONE);
        // Page 3 is the Schedule tab.
        main.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        ScheduleFragment schedule = (ScheduleFragment) find(main.getSupportFragmentManager(), ScheduleFragment.class);
        // The date tabs become visible only after the events have loaded.
        waitUntil(() -> schedule.tabLayout.getVisibility() == View.VISIBLE);

        // one tab a date, in date order
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        List<String> dates = ScheduleFragment.getDates();
        assertTrue(dates.size() >= 2);
        // before() is strict, so the dates must be ascending with no date repeated.
        for (int i = 1; i < dates.size(); i++) assertTrue(day.parse(dates.get(i - 1)).before(day.parse(dates.get(i))));
        assertEquals(dates.get(0), schedule.tabLayout.getTabAt(0).getText().toString());

        // the live event's page and its neighbours: titles and leagues decoded from the backend's wire form, the status ticking
        List<String> shown = texts(schedule.getView());
        // In the flattened text order, the LIVE badge is the text just before the event's title.
        assertEquals("LIVE", shown.get(shown.indexOf("Arena Cup Final") - 1));
        assertTrue(shown.contains("(Football)"));
        String countdown = shown.stream().filter(t -> t.startsWith("Starts in ")).findFirst().get();
        // Advances both the wall clock and the paused main looper by over a second, so a ticking
        // countdown must read differently from the one taken above.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(countdown, texts(schedule.getView()).stream().filter(t -> t.startsWith("Starts in ")).findFirst().get());
        ExpandableListView list = listOf(schedule.getChildFragmentManager(), schedule.viewPager.getCurrentItem());

        // the live event's host, and its links with the featured channel's own: the second one plays in the built-in player
        int group = groupOf(list, "Arena Cup Final");
        click(list, group);
        assertEquals("Watch on Arena Sports 1", texts(list.getChildAt(group + 1)).get(0));
        click(list, group + 1);
        AlertDialog links = (AlertDialog) ShadowDialog.getLatestDialog();
        // Three rows: the host's link plus the featured channel's links.
        assertEquals(3, links.getListView().getCount());
        // Row 1 is the second link, which plays in the built-in player because the default player
        // is "3".
        shadowOf(links.getListView()).performItemClick(1);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent played = shadowOf(main).getNextStartedActivity();
        assertEquals(IJKVideoActivity.class.getName(), played.getComponent().getClassName());
        assertTrue(played.getStringExtra(IJKVideoActivity.EXTRA_URL).endsWith("hls/final/index.m3u8"));

        // EventsActivity from the menu shows the same (cached) events; an event that ended over 6 h ago does not open
        shadowOf(main).clickMenuItem(R.id.menu_events);
        // Built from the intent the menu item started, so the screen gets whatever that intent
        // carries.
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The same dates as the Schedule tab, read from the cache the tab filled, not from a new
        // fetch.
        assertEquals(dates, EventsActivity.getDates());
        events.viewPager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView first = listOf(events.getSupportFragmentManager(), 0);
        int old = groupOf(first, "Old Classic");
        click(first, old);
        // An event that ended over 6 h ago shows this toast, and its group stays closed.
        assertEquals("Event Ended. The Live Stream Is No Longer Available", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isGroupExpanded(old));
    }

    @Test
    public void theCacheServesForTheConfiguredMinutesThenTheEventsAreFetchedAgain() throws Exception {
        AppPreferences config = new AppPreferences(RuntimeEnvironment.getApplication());
        // The events come from the server that serves config_url, with "config.rs/" cut out of its
        // URL.
        config.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.config_url).replace("config.rs/", ""));
        // Cached events are served for 30 minutes after the last fetch.
        config.setEventInterval(30);
        long now = System.currentTimeMillis();
        // Times are epoch seconds: with now = 1,700,000,000,000 ms, start is 1,699,999,940 (a
        // minute ago) and end is 1,700,003,600 (in an hour). The key is today's date, so the match
        // lands on a page.
        String cached = "{\"" + new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(now) + "\":[{\"title\":\"Cached Match\",\"type\":\"Cup\",\"start\":"
                + (now / 1000 - 60) + ",\"end\":" + (now / 1000 + 3600) + ",\"channel_list\":[]}]}";
        // 29 minutes is inside the 30-minute window, so the cache must be used as is.
        prefs.edit().putString("eventCache", cached).putLong("lastEventFetchTime", now - 29 * 60 * 1000).commit();
        ActivityController<EventsActivity> fresh = Robolectric.buildActivity(EventsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // No wait here. The progress bar is already gone because no fetch was started.
        assertEquals(View.GONE, fresh.get().progressBar.getVisibility());
        assertTrue(texts(fresh.get().viewPager).contains("Cached Match"));
        // Destroys the first screen before the second is built.
        fresh.pause().stop().destroy();

        // 31 minutes is outside the window, so this start must fetch again.
        prefs.edit().putLong("lastEventFetchTime", now - 31 * 60 * 1000).commit();
        EventsActivity stale = Robolectric.buildActivity(EventsActivity.class).setup().get();
        waitUntil(() -> stale.progressBar.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(stale.viewPager).contains("Arena Cup Final"));
        assertTrue(prefs.getString("eventCache", "").contains("Arena Cup Final"));
        // A successful fetch rewrites both the cache and its time.
        assertTrue(prefs.getLong("lastEventFetchTime", 0) >= now);
    }

    @Test
    public void anEmptyOrBadAnswerKeepsTheOldCache() throws Exception {
        // A Date header for the current instant, CRLF-terminated as an HTTP header line.
        String date = "Date: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)) + "\r\n";
        // Each row is a header, a body and the toast expected, in that order. A null toast means
        // none is shown.
        String[][] answers = {
                {date, "{}", null},
                {date, "<html>not events</html>", "Failed To Parse Response 604"},
                {"Date: yesterday\r\n", "{}", "Failed To Parse Response 610"},
                {"", "{}", "Failed To Parse Response 601"}};
        for (String[] answer : answers) {
            // Resets the cache and sets fetch time 0 before each row, so every row forces a fetch
            // and the cache check compares against the same value.
            prefs.edit().putString("eventCache", "{\"01-01-2020\":[]}").putLong("lastEventFetchTime", 0).commit();
            try (FixedAnswer server = new FixedAnswer(answer[0], answer[1])) {
                new AppPreferences(RuntimeEnvironment.getApplication()).setBaseUrl(server.url());
                // Clears earlier toasts, so a previous row's toast can't satisfy this row, and the
                // null row really shows none.
                ShadowToast.reset();
                EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
                waitUntil(() -> events.progressBar.getVisibility() == View.GONE);
                assertEquals(answer[2], ShadowToast.getTextOfLatestToast());
                assertEquals(View.VISIBLE, events.errorLayout.getVisibility());
                // Whatever the answer, the old cache is left exactly as it was.
                assertEquals("{\"01-01-2020\":[]}", prefs.getString("eventCache", null));
            }
        }
    }

    private static Fragment find(FragmentManager manager, Class<?> type) {
        // Returns the first fragment of that type. It fails the test rather than returning null.
        for (Fragment f : manager.getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type);
    }

    /** The events list of the date tab at this position. */
    private static ExpandableListView listOf(FragmentManager manager, int position) {
        for (Fragment f : manager.getFragments()) {
            // A date page is found by its "section_number" argument. The -1 default skips
            // fragments without one.
            if (f.getArguments() != null && f.getArguments().getInt("section_number", -1) == position) return f.getView().findViewById(R.id.listview);
        }
        throw new AssertionError("no page " + position);
    }

    private static int groupOf(ExpandableListView list, String title) {
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            // Groups are matched by exact title, so two events with one title resolve to the
            // first.
            if (title.equals(((app.model.Program) list.getExpandableListAdapter().getGroup(i)).getTitle())) return i;
        }
        throw new AssertionError("no event " + title);
    }

    /** A tap on the row at this flat position (groups above it closed). */
    private static void click(ExpandableListView list, int position) {
        // getChildAt counts visible children only, so the flat position is shifted by the first
        // visible one. The idle runs the work the click posts.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
