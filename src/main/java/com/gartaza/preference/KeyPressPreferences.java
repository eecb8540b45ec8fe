/*
 * Shows the key press settings screen as a single fragment with no header list, and lets each
 * setting be edited in its own dialog. The fragment loads one of two preference XMLs depending on
 * whether popup preview is enabled in config, then wires click listeners through static helpers
 * that accept either an activity or a fragment. The shared listener builds its dialogs from the
 * static currentActivity, so onCreate must set that field before any click arrives, and onDestroy
 * clears it. The activity also saves whether the keyboard test dialog is showing so a recreated
 * instance reopens it, and on gaining focus checks the input method state.
 */
package com.gartaza.preference;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuItem;

import app.keyboard.KeyboardSettings;
import app.keyboard.settings.InputTestDialog;
import app.keyboard.settings.PopupDismissDelayDialog;
import app.keyboard.settings.SoundVolumeDialog;
import app.keyboard.settings.VibrateDurationDialog;
import app.preference.tutorial.InputMethodChecker;
import app.settings.ime.InputMethodPreferenceFragment;

import com.gartaza.preference.enableinputmethod.EnableInputMethodActivity;
import com.gartaza.preference.tutorial.TutorialActivity;
import com.lanlazo.broccoli.R;

public class KeyPressPreferences extends PreferenceActivity {
    
    /**
     * Holds the most recent test dialog opened from the menu or on restore; stays null until one
     * is opened.
     */
    public AlertDialog keyboardTestDialog;
    /**
     * Static so the static click listener can give its dialogs a context; onDestroy clears it only
     * while it still points at the dying instance, so an older instance cannot null out a newer
     * one.
     */
    public static KeyPressPreferences currentActivity;
    
    /**
     * Picks the lookup by runtime type: a PreferenceActivity uses its own findPreference, and
     * anything else is cast to PreferenceFragment, so any other object throws ClassCastException.
     * A missing key yields null, so every key the callers pass must exist in the loaded XML.
     */
    @SuppressLint("NewApi")
    public static Preference findPreferenceAny(Object activityOrFragment, CharSequence key) {
        if (activityOrFragment instanceof PreferenceActivity)
            return ((PreferenceActivity)activityOrFragment).findPreference(key);
        else
            return ((PreferenceFragment)activityOrFragment).findPreference(key);
    }

    /**
     * The fragment that getIntent names in its extras, so it is what the activity displays.
     */
    @TargetApi(11)
    public static class KeyPressFragment extends InputMethodPreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Uses the XML without the popup item when popup preview is off;
            // bindPreferenceListeners checks the same flag before it looks that item up.
            if (!getResources().getBoolean(R.bool.config_enable_popup_preview))
                addPreferencesFromResource(R.xml.prefs_key_press_no_popup);
            else
                addPreferencesFromResource(R.xml.prefs_key_press);
            
            // Must follow addPreferencesFromResource, because the lookups need the items already
            // inflated.
            bindPreferenceListeners(getResources(), this);
        }
    
        @Override
        public void onResume() {
            super.onResume();
        }
    }
    
    /**
     * Attaches the one shared listener to each dialog-backed item; res only decides whether the
     * popup delay item exists.
     */
    public static void bindPreferenceListeners(Resources res, Object activityOrFragment) {
        findPreferenceAny(activityOrFragment, "vibrate_duration").setOnPreferenceClickListener(preferenceClickListener);
        findPreferenceAny(activityOrFragment, "sound_volume").setOnPreferenceClickListener(preferenceClickListener);
        
        if (res.getBoolean(R.bool.config_enable_popup_preview))
            findPreferenceAny(activityOrFragment, "popup_dismiss_delay").setOnPreferenceClickListener(preferenceClickListener);
    }
    
    /**
     * Routes by preference key to a dialog and returns true to consume the click; any other key
     * returns false so the default handling runs.
     */
    public static Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference pref) {
            String key = pref.getKey();
            if ("vibrate_duration".equals(key)) {
                new VibrateDurationDialog(currentActivity).show();
                return true;
            }
            else if ("sound_volume".equals(key)) {
                new SoundVolumeDialog(currentActivity).show();
                return true;
            }
            else if ("popup_dismiss_delay".equals(key)) {
                new PopupDismissDelayDialog(currentActivity).show();
                return true;
            }
            return false;
        }
    };


    // Open the key press fragment directly, without the header list
    @Override
    public Intent getIntent() {
        // Copies the launching intent so its action and extras are kept, then adds the fragment to
        // show and the no-headers flag.
        final Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT, KeyPressFragment.class.getName());
        modIntent.putExtra(EXTRA_NO_HEADERS, true);
        return modIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any preference click can reach the static listener, which needs it as the
        // dialog context.
        currentActivity = this;
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.keypress_settings);
        
        // Restore path for the flag written in onSaveInstanceState.
        if (savedInstanceState != null) {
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
        if (currentActivity == this) currentActivity = null;
        super.onDestroy();
    }
    
    // Asks to enable the keyboard if needed, else shows the tutorial when it is due
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus); 
        // Runs on every focus gain, including the return from the enable or tutorial screens, so
        // the check repeats each time. Each launch is posted to the main looper so startActivity
        // runs on the main thread whichever thread delivers the callback.
        if (hasFocus) {
            new InputMethodChecker().checkInputMethod(this, new InputMethodChecker.Callback() {
                @Override
                public void onResult(boolean isEnabled, boolean isSelected) {
                    if (!isEnabled || !isSelected) {
                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(KeyPressPreferences.this, EnableInputMethodActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        });
                    }
                    else if (KeyboardSettings.showTutorial) {
                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(KeyPressPreferences.this, TutorialActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        });
                    }
                }
            });
        }
    }
    
    /**
     * Accepts every fragment name, including the one getIntent injects; without this override
     * newer platform versions refuse to load fragments in a PreferenceActivity.
     */
    @Override
    public boolean isValidFragment(String fragmentName) {
        return true;
    }
}
