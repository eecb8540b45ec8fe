/*
 * Shows the autotext entries inside AutotextFragment, one EditTextPreference per key in
 * KeyboardSettings.autotextKeys; getIntent makes the activity open that fragment directly. One
 * static change listener, shared by every entry, reads the index from the preference key. It
 * commits the new text under autotextKeys[index] and mirrors it into
 * KeyboardSettings.autotextValues, getting its context from the static instance. A keyboard test
 * dialog opens from the menu and is reopened after the activity is recreated.
 */
package com.gartaza.preference;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.keyboard.settings.InputTestDialog;
import app.settings.ime.InputMethodPreferenceFragment;
import app.keyboard.KeyboardSettings;

import com.lanlazo.broccoli.R;

public class AutotextPreferences extends PreferenceActivity {

    /**
     * Set in onCreate. onDestroy clears it only while it still points at that activity, so an
     * older instance cannot null out a newer one.
     */
    public static AutotextPreferences instance;

    /**
     * Loads prefs_autotext before calling setupPreferences, which looks those preferences up by
     * key.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class AutotextFragment extends InputMethodPreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.prefs_autotext);
            AutotextPreferences.setupPreferences(getResources(), this);
        }

        @Override
        public void onResume() {
            super.onResume();
        }

    }

    public static Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(final Preference preference, final Object newValue) {
            String key = preference.getKey();
            if (key != null && key.startsWith("autotext_")) {
                // The 9-character prefix autotext_ is cut off, so autotext_3 gives 3; a
                // non-numeric remainder throws NumberFormatException.
                int index = Integer.valueOf(key.substring(9));
                String value = (String) newValue;

                // Needs instance to be set, which happens in the activity's onCreate.
                Context context = instance.getApplicationContext();
                // Only the upper bound is checked, and against autotextValues. Past it nothing is
                // saved, yet the summary still changes and true is returned.
                if (index < KeyboardSettings.autotextValues.length) {

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

                    editor.putString(KeyboardSettings.autotextKeys[index], value);
                    boolean edit = editor.commit();
                    // The cached array changes only after a successful commit.
                    if (edit) {
                        KeyboardSettings.autotextValues[index] = value;
                    }
                }
                preference.setSummary(value);
                return true;
            }
            // Keys without the prefix return false, so the preference keeps its old value.
            return false;
        }
    };

    /**
     * preferences must be a PreferenceActivity or a PreferenceFragment. Each autotextKeys entry
     * must name an EditTextPreference in the loaded XML; a missing one gives null, and the next
     * call throws.
     */
    @SuppressWarnings("deprecation")
    public static void setupPreferences(final Resources resources, final Object preferences) {
        String[] autotextValues = KeyboardSettings.autotextValues;
        for (int i = 0; i < KeyboardSettings.autotextKeys.length; i++) {
            String key = KeyboardSettings.autotextKeys[i];
            EditTextPreference pref = null;
            if (preferences instanceof PreferenceActivity) {
                pref = (EditTextPreference) ((PreferenceActivity) preferences).findPreference(key);
            } else {
                pref = (EditTextPreference) ((PreferenceFragment) preferences).findPreference(key);
            }

            // Titles are numbered from 1: index 0 is shown as 1.
            String title = resources.getString(R.string.autotext_title, i + 1);

            pref.setOnPreferenceChangeListener(preferenceChangeListener);
            pref.setTitle(title);
            pref.setDialogTitle(title);
            // autotextValues is read with the key's index, so it needs at least as many entries as
            // autotextKeys.
            pref.setSummary(autotextValues[i]);
            pref.setText(autotextValues[i]);
        }

    }


    /**
     * The last test dialog opened here, or null. It is read when saving state and dismissed on
     * destroy.
     */
    public AlertDialog testDialog;

    /**
     * Each call returns a copy whose extras make PreferenceActivity show AutotextFragment alone,
     * without the header list.
     */
    @Override
    public Intent getIntent() {
        Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT, AutotextFragment.class.getName());
        modIntent.putExtra(EXTRA_NO_HEADERS, true);
        return modIntent;
    }

    @Override
    public boolean isValidFragment(final String fragmentName) {
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.autotext_settings);


        // Reopens the test dialog if the previous instance saved that it was showing.
        if (savedInstanceState != null && savedInstanceState.getBoolean("showKeyboardTestDialog", false)) {
            testDialog = new InputTestDialog(this).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ime_preferences, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_show_keyboard:
                testDialog = new InputTestDialog(this).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records whether the dialog is showing, for the recreated activity.
        outState.putBoolean("showKeyboardTestDialog", testDialog != null && testDialog.isShowing());
    }

    @Override
    public void onDestroy() {
        // The test dialog goes with this activity; a recreated one reopens it from the flag
        // saved above.
        if (testDialog != null) {
            testDialog.dismiss();
        }
        if (instance == this) instance = null;
        super.onDestroy();
    }

}
