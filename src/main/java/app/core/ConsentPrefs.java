/*
 * Keeps two consent flags, raven_agree and raven_consent_shown, as booleans in the app's default
 * SharedPreferences, with a static setter and getter for each. Both getters return false until the
 * matching setter has run. The setters use apply, so the write reaches disk in the background
 * while later reads in the same process already see the new value.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentPrefs {
        public static void setAgreed(Context context, boolean agreed) {
            SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putBoolean("raven_agree", agreed).apply();
        }

        public static boolean isConsentShown(Context context) {
            SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
            return preferences.getBoolean("raven_consent_shown", false);
        }

        public static void setConsentShown(Context context, boolean shown) {
            SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putBoolean("raven_consent_shown", shown).apply();
        }

        public static boolean isAgreed(Context context) {
            SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
            return preferences.getBoolean("raven_agree", false);
        }
    }
