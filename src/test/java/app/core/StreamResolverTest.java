package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fenverix.app.R;
import com.fenverix.app.TestSupport;
import com.fenverix.app.activity.IJKVideoActivity;
import com.fenverix.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Pattern;

import app.livetv.db.LiveTvDatabase;
import app.model.Channel;
import app.model.ChannelCategory;

/**
 * Job 5: each family of link types, played through PlaybackLauncher.fetchAndPlay with the built-in
 * player (3) against the backend stand-in, reaches its URL (handed to the player) or its error code
 * (the toast), or the blocked answer's reason (the dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class StreamResolverTest {

    /** Link id (data.json) → what the user is shown: the played URL (a pattern; {base} = the stand-in) or the message. */
    private static final String[][] LINKS = {
            {"1002", "{base}hls/arena1/index\\.m3u8\\?st=\\w{16}"},                     // 18: the page scraped by pattern (Volley)
            {"1022", "{base}hls/stadium/index\\.m3u8\\?st=\\w{16}"},                    // 42: the script joined from the page (jsoup)
            {"1031", "{base}hls/goal/index\\.m3u8\\?token=\\w{16}"},                    // 39: page → bc.nettv → token
            {"2001", "{base}hls/world/index\\.m3u8\\?st=\\w{16}"},                      // 34: page → decrypt.nettv
            {"3011", "{base}hls/classic/index\\.m3u8\\?st=\\w{16}"},                    // 43: the relay (ALLOW posted) → its link
            {"2012", "{base}hls/city/index\\.m3u8\\?wmsAuthSign=[\\w%]+"},              // 21: the signed "?wms" answer
            {"2022", "{base}hls/metro/index\\.m3u8\\?wmsAuthSign=[\\w+/=]+"},           // 47: the session and "?wms" answer, characters dropped
            {"3003", "{base}hls/cinema/index\\.m3u8\\?wmsAuthSign=\\w{16}&line=2"},     // 53: the script's line, characters dropped
            {"2031", "This channel is not available in your region OK"},                // 48: blocked, the "Issue" answer (720)
            {"3013", "Error Fetching Data (18x607)"},                                   // no server answers
            {"1032", "Error Fetching Data (39x604)"},                                   // bc.nettv finds no token URL: its JSON lacks the keys
            {"2033", "Error Fetching Data (44x608)"},                                   // an enciphered answer: the cipher is needed
            {"2021", "Error Fetching Data (44x610)"},                                   // a date-keyed answer: the key decoder is needed
            {"3012", "Error Fetching Data (34x612)"},                                   // decrypt.nettv finds no stream in the page
            {"3004", "Error Fetching Data (54x613)"},                                   // no edge server fills the link's "$"
    };

    /**
     * Failures are collected rather than asserted one at a time, so a single run reports every
     * link that went wrong.
     */
    @Test
    public void eachLinkTypeReachesItsUrlOrItsErrorCode() throws Exception {
        TestSupport.startApp();
        ConsentPrefs.setConsentShown(RuntimeEnvironment.getApplication(), true);
        // The stored id the enciphered answers are keyed with (nothing in the app writes it).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("rapidID", "r4821937065").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveTvDatabase database = new LiveTvDatabase(main);
        // The links come from data loaded at startup. Waiting for the progress bar to hide makes
        // sure it is in place before the links are looked up.
        TestSupport.waitUntil(() -> main.progressBar.getVisibility() == View.GONE);
        // The port comes from config_url, so the patterns follow the server's real port.
        // Pattern.quote makes the dots and colon literal.
        String base = Pattern.quote("http://127.0.0.1:" + Uri.parse(main.getString(R.string.config_url)).getPort() + "/");

        StringBuilder wrong = new StringBuilder();
        for (String[] row : LINKS) {
            String shown = play(main, database, Integer.parseInt(row[0]));
            boolean url = row[1].startsWith("{base}");
            // A row starting with "{base}" is a pattern: its six-character prefix is swapped for
            // the quoted base. Any other row must match the shown text exactly.
            if (url ? !shown.matches(base + row[1].substring(6)) : !shown.equals(row[1])) wrong.append(row[0]).append(": ").append(shown).append('\n');
        }
        // With no stored id (the default), the enciphered answer of types 33, 38 and 47 cannot be read.
        PreferenceManager.getDefaultSharedPreferences(main).edit().remove("rapidID").commit();
        // Link 2033 is replayed with each of these types. Each must fail with code 608 under its
        // own type number.
        for (int type : new int[]{33, 38, 47}) {
            String shown = play(main, database, 2033, type);
            if (!shown.equals("Error Fetching Data (" + type + "x608)")) wrong.append("2033 as ").append(type).append(": ").append(shown).append('\n');
        }
        // The message lists every row that failed, with what was actually shown.
        assertTrue(wrong.toString(), wrong.length() == 0);
    }

    @Test
    public void aTokenAnswerWithNoKeyIsReportedAsMalformed() {
        String[] failed = new String[1];
        StreamResolver.ResultCallback callback = new StreamResolver.ResultCallback() {
            @Override public void onResolved(Channel stream, String resolvedUrl) { failed[0] = "resolved " + resolvedUrl; }
            @Override public void onFailed(String error) { failed[0] = error; }
        };
        TokenFetchListener fetch = new TokenFetchListener(new StreamResolver(RuntimeEnvironment.getApplication()), callback, new Channel(), "null");
        // An empty JSON object has no token key, so the callback gets 39x604, the same code as
        // link 1032.
        new TokenResponseListener(new StreamUrlListener(fetch), "http://127.0.0.1/hls/goal/index.m3u8").onResponse("{}");
        assertEquals("39x604", failed[0]);
    }

    /** Plays the link and returns the URL the player got, the toast, or the dialog's text. */
    private static String play(MainActivity main, LiveTvDatabase database, int linkId) {
        // A type of 0 leaves the link's stored type as it is.
        return play(main, database, linkId, 0);
    }

    /** As above, with the link's type set to {@code type} when it is not 0. */
    private static String play(MainActivity main, LiveTvDatabase database, int linkId, int type) {
        ChannelCategory channel = find(database, linkId);
        Channel link = null;
        // If the id is missing, link stays null and the setToken call below throws.
        for (Channel c : channel.getChannels()) if (c.getId() == linkId) link = c;
        if (type != 0) link.setToken(type);
        // The toast is cleared so a toast from an earlier link is not read as this one's.
        ShadowToast.reset();
        // The current latest dialog is remembered so that only a dialog opened by this play
        // counts.
        Dialog before = ShadowDialog.getLatestDialog();
        new PlaybackLauncher(main).fetchAndPlay(3, channel, link);
        String[] shown = new String[1];
        // A started player wins over a toast, and a toast wins over a newly opened AlertDialog.
        TestSupport.waitUntil(() -> {
            Intent started = shadowOf(main).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (started != null) shown[0] = started.getStringExtra(IJKVideoActivity.EXTRA_URL);
            else if (ShadowToast.getTextOfLatestToast() != null) shown[0] = ShadowToast.getTextOfLatestToast();
            else if (dialog != before && dialog instanceof AlertDialog) shown[0] = String.join(" ", TestSupport.texts(dialog.getWindow().getDecorView()));
            return shown[0] != null;
        });
        return shown[0];
    }

    private static ChannelCategory find(LiveTvDatabase database, int linkId) {
        // Only categories 1 to 3 are searched. An id outside them returns null, and play then
        // throws.
        for (int category : new int[]{1, 2, 3}) {
            for (ChannelCategory channel : database.getChannelsByCategory(category)) {
                for (Channel link : channel.getChannels()) if (link.getId() == linkId) return channel;
            }
        }
        return null;
    }
}
