package com.fenverix.app;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import app.core.InterstitialAdManager;

/**
 * The application: one Volley queue for the whole app, the user agent the scrapers send, the ad
 * network names by id and the ad manager that the playback path shows ads through.
 */
public class MyApplication extends Application {

    public static final String TAG = "MyApplication";
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36";

    /**
     * Ad network names ("admob", "unity", "adcolony", "vungle") by their id in the config; null
     * until the config has been loaded.
     */
    public static Map<Integer, String> adNetworkNames;

    /**
     * Set by MainActivity, which it belongs to; PlaybackLauncher does nothing while it is null.
     */
    public static InterstitialAdManager interstitialAds;

    private static MyApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this has run.
        instance = this;
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use, on the application context, so it outlives any
        // activity that adds to it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * A request that already carries a tag keeps it, so its owner can still cancel it by that tag.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        // Untagged requests get TAG, so cancelPendingRequests(TAG) reaches them.
        if (request.getTag() == null) {
            request.setTag(TAG);
        }
        getRequestQueue().add(request);
    }

    public <T> void addTaggedToRequestQueue(Request<T> request, String tag) {
        // A null or empty tag falls back to TAG, like an untagged request.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        // If nothing was ever queued there is no queue, and none is created just to cancel.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
