/*
 * Answers connectivity questions from the ConnectivityManager's active network, treating a missing
 * one as not connected. Each check fetches fresh NetworkInfo, and isConnectedFast adds a speed
 * test that accepts Wi-Fi and mobile links of 3G class or better.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Connection and speed must both hold; a connected EDGE link returns false.
        return (info != null && info.isConnected() && isFastNetworkType(info.getType(), info.getSubtype()));
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, which is why every caller checks for null first.
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isConnectedMobile(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return (info != null && info.isConnected());
    }

    /**
     * Wi-Fi and the listed mobile subtypes count as fast; EDGE, GPRS, unlisted subtypes and every
     * other network type return false, so a mobile link on LTE passes while one on EDGE does not.
     */
    public static boolean isFastNetworkType(int networkType, int networkSubtype) {
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        if (networkType == ConnectivityManager.TYPE_MOBILE) {
            switch (networkSubtype) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

}
