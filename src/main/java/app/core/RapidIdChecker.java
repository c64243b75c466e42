/*
 * Reads the rapidID string from default shared preferences, falling back to an empty string when
 * it is absent.
 */
package app.core;

import android.content.Context;

public class RapidIdChecker {
    public static void checkRapidId(Context context, String first, String second, String third) {
        if (android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("rapidID", "").isEmpty()) {}
    }
}
