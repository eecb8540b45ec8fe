/*
 * Main settings screen of the keyboard, whose entries mostly launch other settings screens. Below
 * API 11 the activity loads prefs itself; from API 11 getIntent sends the framework to
 * ImeFragment, and isValidFragment admits only that class. Both paths run setupPreferences, which
 * attaches one static click listener and fills the version summary. The listener starts activities
 * through the static activity field and the summary uses mainInstance, so both fields are set in
 * onCreate and cleared in onDestroy. Each time the window gains focus it checks the input method
 * setup and may launch the enable screen or the tutorial.
 */
package com.lanlazo.broccoli.preference;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuItem;

import com.gartaza.network.io.networkInput.NIOAppDownloadActivity;
import com.lanlazo.broccoli.LocaleHelper;
import com.lanlazo.broccoli.preference.enableinputmethod.EnableInputMethodActivity;
import com.lanlazo.broccoli.preference.tutorial.InputMethodChecker;
import com.lanlazo.broccoli.preference.tutorial.TutorialActivity;
import com.estsoft.android.keyboard.R;
import com.preference.compat.BasePreferenceFragment;
import com.preference.compat.LanguageSelectionOptions;

public class ImePreferences extends PreferenceActivity {
    private AlertDialog testDialog;
    /**
     * Context the static click listener uses to start activities; null once this instance is
     * destroyed.
     */
    private static ImePreferences activity;
    /**
     * Passed to AppPreferences.getVersionName for the version summary.
     */
    static ImePreferences mainInstance;

    /**
     * Twelve autotext keys; the numeric suffix is the index AutotextPreferences parses and stores
     * under, and position n pairs with the n-th stored autotext.
     */
    public static final String[] autotextKeys = {
            "autotext_0",
            "autotext_1",
            "autotext_2",
            "autotext_3",
            "autotext_4",
            "autotext_5",
            "autotext_6",
            "autotext_7",
            "autotext_8",
            "autotext_9",
            "autotext_10",
            "autotext_11",
    };

    @Override
    public Intent getIntent() {
        // On API 11+ the copied intent asks PreferenceActivity to show ImeFragment alone, the one
        // name isValidFragment accepts.
        Intent modIntent = new Intent(super.getIntent());

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            modIntent.putExtra(":android:show_fragment", ImeFragment.class.getName());
            modIntent.putExtra(":android:no_headers", true);
        }

        return modIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupPreferences reads mainInstance for the version summary, so it is assigned before
        // super.onCreate, which runs a restored fragment's setup.
        mainInstance = ImePreferences.this;
        super.onCreate(savedInstanceState);

        // Set after super.onCreate, but a fragment restored inside super.onCreate only attaches
        // the listener, which reads this field later at click time.
        activity = this;

        // Up is disabled here, unlike the sub-screens, which finish on home.
        if (android.os.Build.VERSION.SDK_INT >= 11) // support actionBar
            getActionBar().setDisplayHomeAsUpEnabled(false);

        // Runs before setTitle and the preference setup, which read strings from these same
        // resources.
        LocaleHelper.applyLocale(getResources());

        // Stored settings are loaded before the pre-11 setup and before any focus check reads
        // them.
        AppPreferences.load(this);

        setTitle(R.string.ime_settings);

        if (android.os.Build.VERSION.SDK_INT < 11) {
            addPreferencesFromResource(R.xml.prefs);

            final Resources res = getResources();
            setupPreferences(this);
        }

        // Reopens the test dialog if the previous instance saved it as visible.
        if (savedInstanceState != null)
            if (savedInstanceState.getBoolean("showKeyboardTestDialog", false))
                showKeyboardTestDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ime_preferences, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back by onCreate on recreation to reopen the dialog.
        savedInstanceState.putBoolean(
                "showKeyboardTestDialog", (testDialog != null && testDialog.isShowing()));
    }

    @Override
    protected void onDestroy() {
        // The test dialog goes with this activity; a recreated one reopens it from the saved flag.
        if (testDialog != null)
            testDialog.dismiss();
        // Each static is cleared only if it still points here, so an older instance's teardown
        // does not wipe a newer one's reference.
        if (activity == this) activity = null;
        if (mainInstance == this) mainInstance = null;
        super.onDestroy();
    }

    private void showKeyboardTestDialog() {
        testDialog = new KeyboardTestDialog(this).show();
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only ImeFragment may be injected, matching the fragment getIntent requests.
        return ImeFragment.class.getName().equals(fragmentName);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class ImeFragment extends BasePreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The shared languageOptions object gets its title and then its message resource, with
            // refresh() after each change, before the preference XML loads.
            LanguageSelectionOptions myPrefBean = languageOptions;
            myPrefBean.titleResId = R.string.language_selection_title;
            myPrefBean.refresh();
            myPrefBean = languageOptions;
            myPrefBean.messageResId = R.string.select_language;
            myPrefBean.refresh();

            addPreferencesFromResource(R.xml.prefs);
            final Resources res = getResources();
            setupPreferences(this);
        }

        @Override
        public void onResume() {
            super.onResume();

            final Resources res = getResources();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus)
        {
            // re-check the input method status whenever the window gains focus
            InputMethodChecker checker = new InputMethodChecker();
            // The check runs on every focus gain, so coming back from the enable screen or the
            // tutorial runs it again.
            checker.check(this, new InputMethodChecker.SetupResultCallback(){

                @Override
                public void onResult(boolean isEnableIME, boolean isCurrentIME) {
                    // Either the keyboard is not enabled or it is not the current input method, so
                    // the screen that enables it is opened.
                    if(isEnableIME == false || isCurrentIME == false){
                        // not setup keyboard
                        new Handler(Looper.getMainLooper()).post(new Runnable(){

                            @Override
                            public void run() {
                                // Runs from a main-looper post, so the launch happens on the UI
                                // thread whichever thread called onResult.
                                Intent intent = new Intent(ImePreferences.this, EnableInputMethodActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                        });
                    }else{
                        // With the keyboard fully set up, the tutorial opens only when
                        // AppPreferences says it should; otherwise nothing is launched.
                        boolean showTutorial = AppPreferences.shouldShowTutorial();
                        if (showTutorial) { // show tutorial
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    Intent i = new Intent(ImePreferences.this, TutorialActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);

                                }

                            });
                        }
                    }
                }

            });
        }
    }

    /**
     * One listener for every main-screen entry; it maps keys to target screens and starts them
     * through the static activity, which must be live when a click arrives.
     */
    static Preference.OnPreferenceClickListener clickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public final boolean onPreferenceClick(Preference preference) {
            final String key = preference.getKey();

            // Both keyboard-type entries open the same activity and differ only in the action,
            // portrait or landscape.
            if ("korean_kbd_type_portrait".equals(key)) {
                Intent intent = null;
                intent = new Intent(activity, KeyboardTypeSettingActivity.class);
                intent.setAction(KeyboardTypeSettingActivity.ACTION_PORTRAIT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return true;
            } else if ("korean_kbd_type_landscape".equals(key)) {
                Intent intent = null;
                intent = new Intent(activity, KeyboardTypeSettingActivity.class);
                intent.setAction(KeyboardTypeSettingActivity.ACTION_LANDSCAPE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return true;
            } else if ("keypress_settings".equals(key)) {
                Intent intent = new Intent(activity, KeyPressPreferences.class);
                activity.startActivity(intent);
                return true;
            } else if ("kbd_theme_type".equals(key)) {
                Intent intent = new Intent(activity, KeyboardThemeTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return true;

            } else if ("layout_settings".equals(key)) {
                Intent intent = new Intent(activity, LayoutPreferences.class);
                activity.startActivity(intent);
                return true;
            } else if ("function_settings".equals(key)) {
                Intent intent = new Intent(activity, FunctionPreferences.class);
                activity.startActivity(intent);
                return true;
            } else if ("autotext_settings".equals(key)) {
                Intent intent = new Intent(activity, AutotextPreferences.class);
                activity.startActivity(intent);
                return true;
            } else if ("network_input_settings".equals(key)) {
                {
                    // Targets an activity in another package by explicit component name.
                    ComponentName component = new ComponentName("com.estsoft.gartaza.network",
                            "com.gartaza.network.io.MainActivity");
                    Intent service = new Intent(Intent.ACTION_VIEW);
                    service.addCategory(Intent.CATEGORY_DEFAULT);
                    service.setComponent(component);
                    // If that activity is absent the download screen opens instead; any other
                    // failure is only printed, and the click still counts as handled.
                    try {
                        activity.startActivity(service);
                    } catch (ActivityNotFoundException e) {
                        // companion app not installed: offer the download page
                        Intent intent = new Intent(activity, NIOAppDownloadActivity.class);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            } else if ("informations_version".equals(key)) {
                Intent intent = new Intent(activity, VersionInfoActivity.class);
                activity.startActivity(intent);
                return true;
            }

            // Unmatched keys return false so the click gets default handling.
            return false;
        }
    };

    @SuppressLint("NewApi")
    private static Preference getPreference(Object obj, CharSequence key) {
        // Works for either host type; any other object would fail the fragment cast.
        if (obj instanceof PreferenceActivity)
            return ((PreferenceActivity) obj).findPreference(key);
        return ((PreferenceFragment) obj).findPreference(key);
    }

    private static void setupPreferences(final Object obj) {
        // Each key must exist in prefs, or findPreference returns null and this call throws.
        getPreference(obj, "korean_kbd_type_portrait").setOnPreferenceClickListener(clickListener);
        getPreference(obj, "korean_kbd_type_landscape").setOnPreferenceClickListener(clickListener);

        getPreference(obj, "keypress_settings").setOnPreferenceClickListener(clickListener);
        getPreference(obj, "kbd_theme_type").setOnPreferenceClickListener(clickListener);

        getPreference(obj, "layout_settings").setOnPreferenceClickListener(clickListener);
        getPreference(obj, "function_settings").setOnPreferenceClickListener(clickListener);
        getPreference(obj, "autotext_settings").setOnPreferenceClickListener(clickListener);

        getPreference(obj, "informations_version").setOnPreferenceClickListener(clickListener);
        // The summary is the version name looked up with mainInstance as context.
        getPreference(obj, "informations_version").setSummary(AppPreferences.getVersionName(mainInstance));
    }

}
