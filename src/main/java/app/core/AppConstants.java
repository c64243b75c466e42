/*
 * Holds app-wide key names and URL roots as static fields, plus a helper that sizes grid columns
 * from screen width.
 */
package app.core;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.Serializable;

public class AppConstants implements Serializable {

    public static final long VERSION = 1;
    public static String baseUrl = "";
    public static final String KEY_KJADALHLKH = "kjadalhlkh";
    public static final String KEY_DIC = "dic";
    public static final String KEY_KADOSAHIHNC = "kadosahihnc";
    public static final String KEY_LHSOIDFHKJD = "lhsoidfhkjd";
    public static final String KEY_ID = "id";
    public static final String KEY_CAT_ID = "cat_id";
    public static final String KEY_FGJSVSGER = "fgjsvsger";
    public static final String KEY_HDFBAETRD = "hdfbaetrd";
    public static final String KEY_SFJDJDYOI = "sfjdjdyoi";
    public static final String KEY_CHANNEL_STREAMS = "channel_streams";
    public static final String KEY_BANNER_ID = "banner_id";
    public static final String KEY_INTERSTITIAL_ID = "interstitial_id";
    public static final String KEY_BASE_URL = "baseurl";
    public static final String KEY_APP_LIVE = "com_rapidstreams_live";
    /**
     * Evaluated once at class initialisation, while baseUrl is still empty, so until updateUrls
     * runs this is just "categories/".
     */
    public static String categoriesUrl = baseUrl + "categories/";
    public static String channelsUrl = baseUrl + "channels/";

    /**
     * Rebuilds both derived URLs from the current baseUrl; assigning baseUrl alone changes neither
     * of them.
     */
    public static void updateUrls() {
        categoriesUrl = baseUrl + "categories/";
        channelsUrl = baseUrl + "channels/";
    }
    public static int getScreenColumns(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts width to dp and allots 100 dp per column, truncating: 1080 px at density 2.625
        // is about 411 dp, giving 4 columns; under 100 dp gives 0.
        return (int) (displayMetrics.widthPixels / displayMetrics.density/100);
    }
}
