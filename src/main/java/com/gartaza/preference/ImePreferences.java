/*
 * Main settings screen of the input method. The activity always opens ImeFragment, which loads
 * prefs, sets the version summary and sends clicks on nine preferences to one static listener.
 * That listener starts the matching settings screen from activeInstance or opens the
 * privacy-policy address. onCreate initialises HangulConstants and reloads KeyboardSettings from
 * the default shared preferences. Whenever the window gains focus, InputMethodChecker is given
 * showInitialScreen as its callback, and that callback sends the user to the enable screen or to
 * the tutorial.
 */
package com.gartaza.preference;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.keyboard.HangulConstants;
import app.keyboard.KeyboardSettings;
import app.keyboard.settings.InputTestDialog;
import app.preference.tutorial.InputMethodChecker;
import app.settings.ime.InputMethodPreferenceFragment;

import com.gartaza.preference.enableinputmethod.EnableInputMethodActivity;
import com.gartaza.preference.tutorial.TutorialActivity;
import com.lanlazo.broccoli.R;

public class ImePreferences extends PreferenceActivity {

    /**
     * Unlike FunctionPreferences.findPreferenceAny, this first turns a null or empty key into the
     * empty string. The host must be a PreferenceActivity or a PreferenceFragment, and an absent
     * key gives null.
     */
    @SuppressLint("NewApi")
    public static Preference findPreferenceAny(final Object preferences, CharSequence key) {
        key = TextUtils.isEmpty(key) ? "" : key;
        Preference pref;
        if (preferences instanceof PreferenceActivity) {
            pref = ((PreferenceActivity) preferences).findPreference(key);
        } else {
            pref = ((PreferenceFragment) preferences).findPreference(key);
        }
        return pref;
    }

    /**
     * The only fragment that isValidFragment accepts; getIntent makes the activity open it
     * directly.
     */
    public static class ImeFragment extends InputMethodPreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            state.refreshSummary();
            // refreshSummary runs again after titleResId is set, so the second call sees the new
            // title.
            state.titleResId = R.string.select_language;
            state.refreshSummary();
            addPreferencesFromResource(R.xml.prefs);
            // Every key below must exist in prefs. findPreferenceAny returns null for a missing key,
            // and the chained call would throw.
            ImePreferences.findPreferenceAny(this, "korean_kbd_type_portrait").setOnPreferenceClickListener(preferenceClickListener);
            ImePreferences.findPreferenceAny(this, "korean_kbd_type_landscape").setOnPreferenceClickListener(preferenceClickListener);
            ImePreferences.findPreferenceAny(this, "keypress_settings").setOnPreferenceClickListener(preferenceClickListener);
            ImePreferences.findPreferenceAny(this, "kbd_theme_type").setOnPreferenceClickListener(preferenceClickListener);
            ImePreferences.findPreferenceAny(this, "layout_settings").setOnPreferenceClickListener(preferenceClickListener);
            ImePreferences.findPreferenceAny(this, "function_settings").setOnPreferenceClickListener(preferenceClickListener);
            ImePreferences.findPreferenceAny(this, "autotext_settings").setOnPreferenceClickListener(preferenceClickListener);
            ImePreferences.findPreferenceAny(this, "informations_version").setOnPreferenceClickListener(preferenceClickListener);
            // The version summary reads the hosting activity, which a restored fragment already has.
            ImePreferences.findPreferenceAny(this, "informations_version").setSummary(KeyboardSettings.getVersionName(getActivity()));
            ImePreferences.findPreferenceAny(this, "privacy_policy").setOnPreferenceClickListener(preferenceClickListener);
        }
    }

    /**
     * Every branch starts from activeInstance, which is non-null only between this activity's
     * onCreate and onDestroy.
     */
    public static OnPreferenceClickListener preferenceClickListener = new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            String key = preference.getKey();
            if ("korean_kbd_type_portrait".equals(key)) {
                Intent intent = new Intent(activeInstance, KeyboardTypeSettingActivity.class);
                intent.setAction(KeyboardTypeSettingActivity.PORTRAIT_ACTION);
                // The keyboard-type and theme screens start with FLAG_ACTIVITY_NEW_TASK. Portrait
                // and landscape share one activity and differ only in the action.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activeInstance.startActivity(intent);
                return true;
            } else if ("korean_kbd_type_landscape".equals(key)) {
                Intent intent = new Intent(activeInstance, KeyboardTypeSettingActivity.class);
                intent.setAction(KeyboardTypeSettingActivity.LANDSCAPE_ACTION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activeInstance.startActivity(intent);
                return true;
            } else if ("keypress_settings".equals(key)) {
                // The keypress, layout, function, autotext and version screens start in the
                // current task without extra flags.
                Intent intent = new Intent(activeInstance, KeyPressPreferences.class);
                activeInstance.startActivity(intent);
                return true;
            } else if ("kbd_theme_type".equals(key)) {
                Intent intent = new Intent(activeInstance, KeyboardThemeTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activeInstance.startActivity(intent);
                return true;
            } else if ("layout_settings".equals(key)) {
                Intent intent = new Intent(activeInstance, LayoutPreferences.class);
                activeInstance.startActivity(intent);
                return true;
            } else if ("function_settings".equals(key)) {
                Intent intent = new Intent(activeInstance, FunctionPreferences.class);
                activeInstance.startActivity(intent);
                return true;
            } else if ("autotext_settings".equals(key)) {
                Intent intent = new Intent(activeInstance, AutotextPreferences.class);
                activeInstance.startActivity(intent);
                return true;
            } else if ("informations_version".equals(key)) {
                Intent intent = new Intent(activeInstance, VersionInfoActivity.class);
                activeInstance.startActivity(intent);
                return true;
            } else if ("privacy_policy".equals(key)) {
                // Opens the address with ACTION_VIEW, leaving the choice of app to the system.
                Uri webpage = Uri.parse("http://advert.example/?event=201809282041164");
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                activeInstance.startActivity(intent);
            }
            return false;
        }
    };

    /**
     * The last test dialog opened here, or null. It is saved as a flag and dismissed on destroy.
     */
    public AlertDialog testDialog;
    /**
     * Set in onCreate and cleared in onDestroy only by the activity it points at. The static click
     * listener starts every screen from it.
     */
    public static ImePreferences activeInstance;

    /**
     * Opens the tutorial, or the screen for enabling the input method
     * when it is not both enabled and selected.
     *
     * @param imeEnabled  whether the input method is enabled
     * @param imeSelected whether the input method is selected
     */
    public void showInitialScreen(boolean imeEnabled, boolean imeSelected) {
        // Both flags must be true to continue. For example, enabled but not selected still opens
        // the enable screen, and the tutorial is then skipped.
        if (!imeEnabled || !imeSelected) {
            // Posting to the main looper runs the start on the main thread whatever thread calls
            // this, after the current message finishes.
            new Handler(Looper.getMainLooper()).post(() -> {
                Intent intent = new Intent(this, EnableInputMethodActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            });
            return;
        }
        // Reached only when both flags are true, so one call never starts both screens.
        if (KeyboardSettings.showTutorial) {
            new Handler(Looper.getMainLooper()).post(() -> {
                Intent intent = new Intent(this, TutorialActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            });
        }
    }

    @Override
    public Intent getIntent() {
        // Each call returns a copy whose extras make PreferenceActivity show ImeFragment alone,
        // without the header list.
        Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT, ImeFragment.class.getName());
        modIntent.putExtra(EXTRA_NO_HEADERS, true);
        return modIntent;
    }

    @Override
    public boolean isValidFragment(final String fragmentName) {
        // Only ImeFragment may be loaded by name; PreferenceActivity refuses any other fragment
        // named in an intent.
        return ImeFragment.class.getName().equals(fragmentName);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstance = this;
        // Unlike the sub-screens it opens, which show the up arrow and finish on home, this screen
        // hides it.
        getActionBar().setDisplayHomeAsUpEnabled(false);
        HangulConstants.init(getResources());

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // KeyboardSettings is reloaded from the default shared preferences on every creation,
        // after HangulConstants is initialised.
        KeyboardSettings.updatePreference(this, sp, null);
        setTitle(R.string.ime_settings);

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
        if (activeInstance == this) activeInstance = null;
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every focus gain, not only at creation, so coming back from a screen opened here
        // repeats the check and the routing.
        if (hasFocus) {
            new InputMethodChecker().checkInputMethod(this, this::showInitialScreen);
        }
    }
}
