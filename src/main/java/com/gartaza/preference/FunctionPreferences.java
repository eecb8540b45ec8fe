/*
 * Settings screen for keyboard function options, shown through FunctionFragment, which getIntent
 * makes the activity open directly. The fragment loads prefs_function and binds five preferences
 * by key to one static click listener. Each click opens the matching settings dialog, with the
 * static instance as its context. instance is set in onCreate and cleared in onDestroy only while
 * it still refers to that activity. A keyboard test dialog opens from the menu, and a saved flag
 * reopens it after recreation.
 */
package com.gartaza.preference;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.keyboard.settings.HardwareLanguageKeyDialog;
import app.keyboard.settings.InputTestDialog;
import app.keyboard.settings.LimitWidthSwipeSpacebarDialog;
import app.keyboard.settings.LongPressDurationDialog;
import app.keyboard.settings.MultiTapTimeoutDialog;
import app.keyboard.settings.PressDurationSwipeSpacebarDialog;
import app.settings.ime.InputMethodPreferenceFragment;

import com.lanlazo.broccoli.R;

public class FunctionPreferences extends PreferenceActivity {

    public static FunctionPreferences instance;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class FunctionFragment extends InputMethodPreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before bindPreferences, which finds its five keys in the hierarchy loaded
            // here.
            addPreferencesFromResource(R.xml.prefs_function);
            FunctionPreferences.bindPreferences(this);
        }

        @Override
        public void onResume() {
            super.onResume();
        }

    }

    /**
     * Anything that is not a PreferenceActivity is cast to PreferenceFragment, so other types
     * throw ClassCastException. An absent key gives null.
     */
    @SuppressLint("NewApi")
    public static Preference findPreferenceAny(final Object preferences, final CharSequence key) {
        Preference pref;
        if (preferences instanceof PreferenceActivity) {
            pref = ((PreferenceActivity) preferences).findPreference(key);
        } else {
            pref = ((PreferenceFragment) preferences).findPreference(key);
        }

        return pref;
    }

    /**
     * Every dialog is built on instance, so clicks rely on the activity's onCreate having set it.
     */
    public static Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(final Preference preference) {
            String key = preference.getKey();
            // equals is called on the literal, so a preference with a null key reaches the final
            // false instead of throwing.
            if ("multi_tap_timeout".equals(key)) {
                MultiTapTimeoutDialog multiTapTimeoutDialog = new MultiTapTimeoutDialog(instance);
                multiTapTimeoutDialog.show();
                return true;
            } else if ("long_press_duration".equals(key)) {
                new LongPressDurationDialog(instance).show();
                return true;
            } else if ("hardware_language_key".equals(key)) {
                new HardwareLanguageKeyDialog(instance).show();
                return true;
            } else if ("press_duration_swipe_spacebar".equals(key)) {
                new PressDurationSwipeSpacebarDialog(instance).show();
                return true;
            } else if ("limit_width_swipe_spacebar".equals(key)) {
                new LimitWidthSwipeSpacebarDialog(instance).show();
                return true;
            } else {
                // Returning false leaves the click to the preference's default handling.
                return false;
            }
        }

    };

    /**
     * Each of the five keys must be in the loaded XML; a missing one returns null, and its
     * setOnPreferenceClickListener call throws.
     */
    public static void bindPreferences(final Object prefs) {
        Preference pref;
        pref = findPreferenceAny(prefs, "multi_tap_timeout");
        pref.setOnPreferenceClickListener(preferenceClickListener);
        pref = findPreferenceAny(prefs, "long_press_duration");
        pref.setOnPreferenceClickListener(preferenceClickListener);
        pref = findPreferenceAny(prefs, "hardware_language_key");
        pref.setOnPreferenceClickListener(preferenceClickListener);
        pref = findPreferenceAny(prefs, "press_duration_swipe_spacebar");
        pref.setOnPreferenceClickListener(preferenceClickListener);
        pref = findPreferenceAny(prefs, "limit_width_swipe_spacebar");
        pref.setOnPreferenceClickListener(preferenceClickListener);

    }

    /**
     * The last test dialog opened here, or null.
     */
    public AlertDialog testDialog;

    @Override
    public Intent getIntent() {
        // Each call returns a copy whose extras make PreferenceActivity show FunctionFragment
        // alone, with no header list.
        Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT, FunctionFragment.class.getName());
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
        // Gives the static click listener a context for its dialogs.
        instance = this;
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.function_settings);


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
                // The up arrow enabled in onCreate arrives as android.R.id.home and closes this
                // screen.
                finish();
                return true;
            case R.id.menu_show_keyboard:
                // Keeps a reference for onSaveInstanceState and onDestroy.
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
