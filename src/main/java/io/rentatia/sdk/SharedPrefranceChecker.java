/*
 * Stores five tuning values in the default shared preferences and reads them back. Setters commit
 * synchronously, and loaders return fixed defaults when a key is absent. The key names are static
 * and not final, so reassigning one changes where every instance reads and writes. The
 * two-argument constructor also registers the given change listener.
 */
package io.rentatia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;

@Keep
public class SharedPrefranceChecker {


    public SharedPreferences mshared;
    public static String prefBandwidthLimitation = "bandwidth_limitation";
    public static String prefAmountOfSockets = "amount_of_sockets";
    public static String prefTimeToReconnect = "time_to_reconnect";
    public static String prefServerAddresses = "server_addresses";
    public static String prefServerAddressesList = "server_addresses_list";
    public static String prefAmountOfFreeSockets = "amount_of_free_sockets";

    public SharedPrefranceChecker(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.mshared = PreferenceManager.getDefaultSharedPreferences(context);
        mshared.registerOnSharedPreferenceChangeListener(listener);
    }

    public SharedPrefranceChecker(Context context) {
        this.mshared = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Long loadBandwidthLimitation() {

        // Returns 1310720 when the key has never been written.
        return mshared.getLong(prefBandwidthLimitation, 1310720l);
    }

    public void setBandwidthLimitation(Long value) {

        SharedPreferences.Editor saveIn = mshared.edit();
        saveIn.putLong(prefBandwidthLimitation, value);
        // commit() writes synchronously, so a read straight after sees the value. A null value would
        // fail when unboxed by putLong.
        saveIn.commit();
    }

    /**
     * Returns a primitive long, unlike the other loaders, with 90 as the default.
     */
    public long loadAmountOfSockets() {

        return mshared.getLong(prefAmountOfSockets, 90);
    }

    public void setAmountOfSockets(Long value) {

        SharedPreferences.Editor saveIn = mshared.edit();
        saveIn.putLong(prefAmountOfSockets, value);
        saveIn.commit();
    }

    public Long loadTimeToReconnect() {

        // Returns 80000 when the key has never been written.
        return mshared.getLong(prefTimeToReconnect, 80000);
    }

    public void setTimeToReconnect(Long value) {

        SharedPreferences.Editor saveIn = mshared.edit();
        saveIn.putLong(prefTimeToReconnect, value);
        saveIn.commit();
    }

    public String loadprefServerAddressesList() {

        // When nothing is stored, returns a JSON array of objects, each with a "serverAddresses"
        // field.
        return mshared.getString(prefServerAddressesList, "[{\"serverAddresses\":\"residential.example\"},{\"serverAddresses\":\"eu.residential.example\"}]");
    }

    public void setServerAddressesList(String value) {

        SharedPreferences.Editor saveIn = mshared.edit();
        saveIn.putString(prefServerAddressesList, value);
        saveIn.commit();
    }

    public Long loadAmountOfFreeSockets() {

        // Returns 8 when the key has never been written.
        return mshared.getLong(prefAmountOfFreeSockets, 8);
    }

    public void setAmountOfFreeSockets(Long value) {

        // Committed synchronously like the other setters, so a load straight after returns this
        // value.
        SharedPreferences.Editor saveIn = mshared.edit();
        saveIn.putLong(prefAmountOfFreeSockets, value);
        saveIn.commit();
    }

}
