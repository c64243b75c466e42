package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenverix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 24: the helpers the channel lists and the player start rest on. */
@RunWith(RobolectricTestRunner.class)
public class ItemClickSupportTest {

    /**
     * The list is built the way the channel lists are: an offset decoration, and both listeners
     * reached through ItemClickSupport.from().
     */
    @Test
    public void listItemsReportTheirPositionAndKeepTheirSpacing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new SpacingItemDecoration(activity, R.dimen.item_offset));
        List<String> clicks = new ArrayList<>();
        // set up as the lists do, one from() a listener: both reach the same support
        ItemClickSupport.from(list).setOnItemClickListener((rv, position, v) -> clicks.add("tap " + position));
        // The second from() call must return the support already attached. A fresh one would drop
        // the tap listener, and "tap 2" would never be logged.
        ItemClickSupport.from(list).setOnItemLongClickListener((rv, position, v) -> clicks.add("hold " + position));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Channel " + position);
            }
            @Override public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(list);
        // Running the main looper lets the layout pass create the three children. Without it
        // getChildAt returns null.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(2).performClick();
        // performLongClick returns true only when the hold listener took the event.
        assertTrue(list.getChildAt(1).performLongClick());
        // Each entry carries the adapter position of the child it came from, in the order the
        // events happened.
        assertEquals(Arrays.asList("tap 2", "hold 1"), clicks);
        int spacing = activity.getResources().getDimensionPixelSize(R.dimen.item_offset);
        // The decoration puts the same pixel offset on the top and the left of each item.
        assertEquals(spacing, list.getLayoutManager().getTopDecorationHeight(list.getChildAt(1)));
        assertEquals(spacing, list.getLayoutManager().getLeftDecorationWidth(list.getChildAt(1)));
    }

    @Test
    public void networkTypesCountAsConnectedAndFast() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, and both checks must return false for it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isConnected(context));
        assertFalse(NetworkUtils.isConnectedFast(context));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isConnected(context));
        assertTrue(NetworkUtils.isConnectedMobile(context));
        assertFalse(NetworkUtils.isConnectedWifi(context));
        // EDGE counts as a connected mobile network, but not as a fast one.
        assertFalse(NetworkUtils.isConnectedFast(context));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // A Wi-Fi network in the DISCONNECTED state does not count as connected Wi-Fi.
        assertFalse(NetworkUtils.isConnectedWifi(context));
        // isFastNetworkType looks only at type and subtype. Here Wi-Fi with any subtype and mobile
        // LTE are fast, while mobile NR and Ethernet return false.
        assertTrue(NetworkUtils.isFastNetworkType(ConnectivityManager.TYPE_WIFI, 0));
        assertTrue(NetworkUtils.isFastNetworkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertFalse(NetworkUtils.isFastNetworkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR));
        assertFalse(NetworkUtils.isFastNetworkType(ConnectivityManager.TYPE_ETHERNET, 0));
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void screenColumnsAndUrlsFollowTheScreenAndTheBase() {
        // A 411dp-wide screen gives 4 columns.
        assertEquals(4, AppConstants.getScreenColumns(RuntimeEnvironment.getApplication()));
        String base = AppConstants.baseUrl;
        // baseUrl is static and shared by every test in the run. The finally block puts it back
        // and rebuilds the URLs so later tests see the old values.
        try {
            AppConstants.baseUrl = "http://127.0.0.1:8112/";
            // The derived URLs only change when updateUrls runs, not when baseUrl is assigned.
            AppConstants.updateUrls();
            assertEquals("http://127.0.0.1:8112/categories/", AppConstants.categoriesUrl);
            assertEquals("http://127.0.0.1:8112/channels/", AppConstants.channelsUrl);
        } finally {
            AppConstants.baseUrl = base;
            AppConstants.updateUrls();
        }
    }
}
