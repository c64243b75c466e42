package com.fenverix.app.activity;

import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.fenverix.app.R;

import java.util.ArrayList;

import app.livetv.db.LiveTvDatabase;
import app.model.Account;

/**
 * The settings the code reads: the default player, the settings lock and its password, and the
 * locked categories, stored in the default shared preferences.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Only on a first start. After recreation the fragment manager restores the fragment
        // itself, and replacing it again would build a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            // The categories to lock are the stored ones, offered by name and kept by id, the form
            // LiveTvDatabase.getUnlockedCategories reads.
            ArrayList<Account> categories = new LiveTvDatabase(getActivity()).getCategories();
            // names and ids are parallel, so entry i shows the name of category i and stores its
            // id. With no stored categories both lists are empty.
            CharSequence[] names = new CharSequence[categories.size()];
            CharSequence[] ids = new CharSequence[categories.size()];
            for (int i = 0; i < categories.size(); i++) {
                names[i] = categories.get(i).getName();
                ids[i] = String.valueOf(categories.get(i).getId());
            }
            // The preferences resource must hold a MultiSelectListPreference under this key, or
            // the cast or the calls below fail.
            MultiSelectListPreference categoryLock =
                    (MultiSelectListPreference) findPreference(getString(R.string.key_category_lock));
            categoryLock.setEntries(names);
            categoryLock.setEntryValues(ids);
        }
    }
}
