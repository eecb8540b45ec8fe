/*
 * Shows the layout settings screen as a single fragment with no header list. The fragment loads
 * one of two preference XMLs depending on whether fullscreen mode is enabled in config, then a
 * static helper wires the two key height scale items to a shared listener and sets two check boxes
 * from the live KeyboardSettings values. The listener opens a number dialog in percent, stores the
 * result as a float in default shared preferences, and copies it into the static setting only when
 * the commit succeeds. The activity records itself in currentActivity for the dialogs' context and
 * carries the keyboard test dialog across recreation through a saved flag.
 */
package com.gartaza.preference;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import app.keyboard.KeyboardSettings;
import app.keyboard.settings.InputTestDialog;
import app.keyboard.settings.NumberValueDialog;
import app.settings.ime.InputMethodPreferenceFragment;

import com.lanlazo.broccoli.R;

public class LayoutPreferences extends PreferenceActivity {
    
    /**
     * Most recent test dialog; null until the menu item or a restore opens one.
     */
    public AlertDialog keyboardTestDialog;
    /**
     * Context for dialogs opened by the static listener; set in onCreate and cleared in onDestroy
     * only if it still refers to this instance.
     */
    public static LayoutPreferences currentActivity;
    
    /**
     * An activity is searched directly, and anything else is cast to PreferenceFragment; an
     * unknown key returns null.
     */
    @SuppressLint("NewApi")
    public static Preference findPreferenceAny(Object activityOrFragment, CharSequence key) {
        if (activityOrFragment instanceof PreferenceActivity)
            return ((PreferenceActivity)activityOrFragment).findPreference(key);
        else
            return ((PreferenceFragment)activityOrFragment).findPreference(key);
    }

    /**
     * The fragment named by getIntent's extras.
     */
    @TargetApi(11)
    public static class LayoutFragment extends InputMethodPreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Both XML variants must hold all four keys looked up in bindPreferenceListeners,
            // because those lookups are dereferenced unchecked.
            if (!getResources().getBoolean(R.bool.config_enable_fullscreen_mode))
                addPreferencesFromResource(R.xml.prefs_layout_no_landfull);
            else
                addPreferencesFromResource(R.xml.prefs_layout);
            
            bindPreferenceListeners(getResources(), this);
        }
    
        @Override
        public void onResume() {
            super.onResume();
        }
    }
    
    /**
     * The casts require row_number_on and row_arrow_on to be check boxes. Their checked state is
     * set from the static settings each time the fragment is created, so the shown state follows
     * KeyboardSettings rather than only the stored value.
     */
    public static void bindPreferenceListeners(Resources res, Object activityOrFragment) {
        findPreferenceAny(activityOrFragment, "key_height_portrait_scale").setOnPreferenceClickListener(preferenceClickListener);
        findPreferenceAny(activityOrFragment, "key_height_landscape_scale").setOnPreferenceClickListener(preferenceClickListener);
        
        ((CheckBoxPreference) findPreferenceAny(activityOrFragment, "row_number_on")).setChecked(KeyboardSettings.rowNumberOn);
        ((CheckBoxPreference) findPreferenceAny(activityOrFragment, "row_arrow_on")).setChecked(KeyboardSettings.rowArrowOn);
    }
    
    /**
     * Handles only the two scale keys and returns false for others, so default handling runs.
     */
    public static Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference pref) {
            String key = pref.getKey();
            if ("key_height_portrait_scale".equals(key)) {
                // the dialog edits the scale as a percentage
                int value = (int) (KeyboardSettings.portraitKeyHeightScale * 100f);
                // The int cast drops any fraction, so a stored scale of 0.856 opens as 85.
                new NumberValueDialog(currentActivity, R.string.key_height_portrait_scale, "%", null, 70, null, 130, null, value, 100, new NumberValueDialog.ValueSetListener() {
                    
                    @Override
                    public void onValueSet(Context context, int value) {
                        // Converts back from percent, e.g. 115 becomes 1.15.
                        float fvalue = value / 100f;
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putFloat("key_height_portrait_scale", fvalue);
                        // The static setting changes only after a successful commit, so a failed
                        // write leaves the live value as it was.
                        if (editor.commit()) {
                            KeyboardSettings.portraitKeyHeightScale = fvalue;
                        }
                    }
                }).show();
                return true;
            }
            else if ("key_height_landscape_scale".equals(key)) {
                // Same percent conversion and commit-gated update as the portrait branch, under
                // the landscape key.
                int value = (int) (KeyboardSettings.landscapeKeyHeightScale * 100f);
                new NumberValueDialog(currentActivity, R.string.key_height_landscape_scale, "%", null, 70, null, 130, null, value, 100, new NumberValueDialog.ValueSetListener() {
                    
                    @Override
                    public void onValueSet(Context context, int value) {
                        float fvalue = value / 100f;
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putFloat("key_height_landscape_scale", fvalue);
                        if (editor.commit()) {
                            KeyboardSettings.landscapeKeyHeightScale = fvalue;
                        }
                    }
                }).show();
                return true;
            }
            return false;
        }
    };


    // Open the layout fragment directly, without the header list
    @Override
    public Intent getIntent() {
        // A fresh copy is made on every call, so the added extras never alter the original intent.
        final Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT, LayoutFragment.class.getName());
        modIntent.putExtra(EXTRA_NO_HEADERS, true);
        return modIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any click reaches the static listener.
        currentActivity = this;
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.layout_settings);
        
        if (savedInstanceState != null) {
            // Reopens the test dialog when the flag saved below was true.
            if (savedInstanceState.getBoolean("showKeyboardTestDialog", false))
                keyboardTestDialog = new InputTestDialog(this).show();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ime_preferences, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        case R.id.menu_show_keyboard:
            // Replaces the reference with the new dialog; any earlier one is no longer tracked.
            keyboardTestDialog = new InputTestDialog(this).show();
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The recreated activity opens a new dialog from this flag.
        outState.putBoolean("showKeyboardTestDialog", keyboardTestDialog != null && keyboardTestDialog.isShowing());
    }

    @Override
    public void onDestroy() {
        // The test dialog goes with this activity; a recreated one reopens it from the flag
        // saved above.
        if (keyboardTestDialog != null)
            keyboardTestDialog.dismiss();
        // Only clears the static field when no newer instance has replaced it.
        if (currentActivity == this) currentActivity = null;
        super.onDestroy();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus); 
    }
    
    /**
     * Accepts any fragment name, which lets the injected LayoutFragment load on newer platform
     * versions.
     */
    @Override
    public boolean isValidFragment(String fragmentName) {
        return true;
    }
}
