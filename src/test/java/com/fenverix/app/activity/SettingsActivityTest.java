package com.fenverix.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fenverix.app.R;
import com.fenverix.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.core.ConsentPrefs;

/** Job 9: settings open when unlocked; locked, the password opens them; the values are stored and used. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private MainActivity main;

    @Test
    public void settingsOpenUnlockedThenAskThePasswordTheyStore() throws Exception {
        TestSupport.startApp();
        ConsentPrefs.setConsentShown(RuntimeEnvironment.getApplication(), true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> main.progressBar.getVisibility() == View.GONE);

        // Not locked yet, so the menu starts SettingsActivity directly.
        PreferenceFragment settings = openSettings();
        MultiSelectListPreference categoryLock = (MultiSelectListPreference) settings.findPreference(main.getString(R.string.key_category_lock));
        // The category entries, in this order.
        assertArrayEquals(new CharSequence[]{"Sports", "News", "Movies", "Featured"}, categoryLock.getEntries());
        ((ListPreference) settings.findPreference(main.getString(R.string.key_default_player))).setValue("3");
        // Set through the preference objects, so the values are stored as the settings screen
        // stores them.
        categoryLock.setValues(Collections.singleton("2"));
        ((CheckBoxPreference) settings.findPreference(main.getString(R.string.key_lock_settings))).setChecked(true);

        // Locked with no password set, 1234 opens them.
        settings = enterPassword("1234");
        ((EditTextPreference) settings.findPreference(main.getString(R.string.key_category_password))).setText("4321");

        // After the change, the old password no longer opens settings. Null means no activity was
        // started.
        assertNull(enterPassword("1234"));
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        assertNotNull(enterPassword("4321"));

        // Stored under the keys the player launch and the category grid read (their own tests use them).
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // The "-1" default makes a value that was never stored fail the check.
        assertEquals("3", prefs.getString(main.getString(R.string.key_default_player), "-1"));
        assertEquals(Collections.singleton("2"), prefs.getStringSet(main.getString(R.string.key_category_lock), null));
    }

    /** Chooses Settings in the menu; returns the settings screen's preferences if it opened. */
    private PreferenceFragment openSettings() {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        return started();
    }

    private PreferenceFragment enterPassword(String password) {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        // When locked, the menu shows a dialog and starts nothing until the password is accepted.
        assertNull(shadowOf(main).peekNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_1)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return started();
    }

    private PreferenceFragment started() {
        // getNextStartedActivity consumes the intent, so each call sees only the start from the
        // latest menu click.
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (intent == null) return null;
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The settings screen is a framework PreferenceFragment in android.R.id.content, found
        // through the framework fragment manager.
        return (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
    }
}
