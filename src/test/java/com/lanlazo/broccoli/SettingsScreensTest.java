/*
 * Exercises the settings screens under Robolectric. The tests cover the launcher's redirect to the
 * enable guide or the tutorial, each main-screen row opening its screen, tile pickers and value
 * dialogs storing their choice, an autotext slot, the version screen, and a preference change
 * reaching a running keyboard. Static helpers open an activity, find a preference in its
 * PreferenceFragment, click it, take the next started activity from the application shadow, and
 * confirm the latest seek-bar dialog. Most steps idle the main looper afterwards so that posted
 * fragment work, dialogs and listeners have run before the assertions. Values are read back from
 * the default shared preferences and from the static fields of KeyboardSettings.
 */
package com.lanlazo.broccoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.TextView;

import app.keyboard.KeyboardSettings;

import com.gartaza.preference.AutoTextEditTextPreference;
import com.gartaza.preference.AutotextPreferences;
import com.gartaza.preference.FunctionPreferences;
import com.gartaza.preference.ImePreferences;
import com.gartaza.preference.KeyPressPreferences;
import com.gartaza.preference.KeyboardThemeTypeActivity;
import com.gartaza.preference.KeyboardTypeSettingActivity;
import com.gartaza.preference.LayoutPreferences;
import com.gartaza.preference.VersionInfoActivity;
import com.gartaza.preference.enableinputmethod.EnableInputMethodActivity;
import com.gartaza.preference.tutorial.SelectKeyboardCheckBox;
import com.gartaza.preference.tutorial.TutorialActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR-w411dp-h891dp-xxhdpi")
public class SettingsScreensTest {
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its fragments and
     * menu exist on return.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Preference pref(PreferenceActivity activity, String key) {
        // The looper is idled first so that a fragment added during creation is attached. If
        // several PreferenceFragments are present, the last one found is searched.
        ShadowLooper.idleMainLooper();
        android.preference.PreferenceFragment fragment = null;
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof android.preference.PreferenceFragment) fragment = (android.preference.PreferenceFragment) f;
        }
        return fragment.findPreference(key);
    }

    static void click(PreferenceActivity activity, String key) {
        Preference p = pref(activity, key);
        // The row's click listener is invoked directly. Idling afterwards lets any activity start
        // or dialog it posts take place.
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        ShadowLooper.idleMainLooper();
    }

    static Intent next() {
        // Each call removes one started intent, so consecutive calls see activities in start order
        // and get null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Sets the seek bar of the latest value dialog and confirms it. */
    static void setValue(int progress) {
        // The latest dialog must hold an sb_timeout seek bar, and its positive button stores the
        // chosen progress.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.sb_timeout)).setProgress(progress);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Marks the keyboard as enabled and the default input method. */
    static void enableKeyboard() {
        // The info's id is built from the package and the service class. The same id written as
        // default_input_method makes the keyboard both enabled and current.
        InputMethodInfo info = new InputMethodInfo(RuntimeEnvironment.getApplication().getPackageName(),
                KeyboardService.class.getName(), "Broccoli", null);
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(info));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "default_input_method", info.getId());
    }

    static void awaitStart(Activity activity, Class<?> expected) throws Exception {
        Intent intent = null;
        // Polls up to 200 times, 10 ms apart. Each round idles the looper and takes the next
        // started intent, and the sleeps give work off the main thread time to progress.
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            intent = next();
        }
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void launcherSendsAKeyboardThatIsNotEnabledToTheGuide() throws Exception {
        ImePreferences activity = open(ImePreferences.class, new Intent());
        // With no enabled input method, gaining window focus sends the launcher to
        // EnableInputMethodActivity.
        activity.onWindowFocusChanged(true);
        awaitStart(activity, EnableInputMethodActivity.class);
    }

    @Test
    public void launcherSendsAnEnabledKeyboardToTheTutorialOnce() throws Exception {
        enableKeyboard();
        ImePreferences activity = open(ImePreferences.class, new Intent());
        // Once the keyboard is enabled and default, focus leads to TutorialActivity instead.
        activity.onWindowFocusChanged(true);
        awaitStart(activity, TutorialActivity.class);
    }

    @Test
    public void mainScreenRowsOpenTheirScreens() {
        org.robolectric.android.controller.ActivityController<ImePreferences> controller =
                Robolectric.buildActivity(ImePreferences.class, new Intent()).setup();
        ImePreferences activity = controller.get();
        // The version row's summary carries the version name.
        assertEquals(KeyboardSettings.getVersionName(activity), pref(activity, "informations_version").getSummary());
        // Each row key is paired with the activity class that its click must start.
        Object[][] rows = {
                {"korean_kbd_type_portrait", KeyboardTypeSettingActivity.class}, {"korean_kbd_type_landscape", KeyboardTypeSettingActivity.class},
                {"kbd_theme_type", KeyboardThemeTypeActivity.class}, {"keypress_settings", KeyPressPreferences.class},
                {"layout_settings", LayoutPreferences.class}, {"function_settings", FunctionPreferences.class},
                {"autotext_settings", AutotextPreferences.class}, {"informations_version", VersionInfoActivity.class}};
        for (Object[] row : rows) {
            click(activity, (String) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), next().getComponent().getClassName());
        }
        click(activity, "privacy_policy");
        // privacy_policy starts a view intent rather than one of the app's screens.
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        // The menu item shows the test dialog that the rest of the test follows.
        shadowOf(activity).clickMenuItem(R.id.menu_show_keyboard);
        assertTrue(activity.testDialog.isShowing());

        // The test dialog stays up when the user comes back, and a rotation dismisses it and
        // opens it again on the new screen, whose version row still reads the version.
        controller.pause().saveInstanceState(new android.os.Bundle()).stop().restart().start().resume();
        assertTrue(activity.testDialog.isShowing());
        controller.recreate();
        assertTrue(shadowOf(activity.testDialog).hasBeenDismissed());
        assertTrue(controller.get().testDialog.isShowing());
        assertEquals(KeyboardSettings.getVersionName(activity), pref(controller.get(), "informations_version").getSummary());
    }

    @Test
    public void keyboardTypeTileIsStoredOnConfirm() {
        Intent intent = new Intent(KeyboardTypeSettingActivity.PORTRAIT_ACTION);
        KeyboardTypeSettingActivity activity = open(KeyboardTypeSettingActivity.class, intent);
        // The fourth tile is the CJI one. Tapping its layout selects it, and confirm writes
        // korean_kbd_type_portrait.
        SelectKeyboardCheckBox cji = activity.keyboardTypeBoxes.get(3);
        assertEquals("CJI", cji.getType());
        cji.buttonLayout.performClick();
        activity.confirmButton.performClick();
        assertEquals("CJI", prefs().getString("korean_kbd_type_portrait", null));
        // After the change, displayName of the current layout name reads 한국어.
        assertEquals("한국어", app.keyboard.HangulConstants.displayName(KeyboardSettings.getLayoutName()));
    }

    @Test
    public void themeTileIsStoredOnConfirm() {
        KeyboardThemeTypeActivity activity = open(KeyboardThemeTypeActivity.class, new Intent());
        // The BLUE tile is found by its type, not by its index.
        for (SelectKeyboardCheckBox box : activity.keyboardTypeBoxes) {
            if ("BLUE".equals(box.getType())) box.buttonLayout.performClick();
        }
        activity.confirmButton.performClick();
        assertEquals("BLUE", prefs().getString("kbd_theme_type", null));
    }

    @Test
    public void layoutScreenStoresTheKeyHeightScale() {
        // KeyboardSettings is loaded from the preferences first, so the screen starts from current
        // values.
        KeyboardSettings.updatePreference(RuntimeEnvironment.getApplication(), prefs(), null);
        LayoutPreferences activity = open(LayoutPreferences.class, new Intent());
        click(activity, "key_height_portrait_scale");
        // Progress 0, the bottom of the seek bar, is stored as a scale of 0.7.
        setValue(0);
        assertEquals(0.7f, prefs().getFloat("key_height_portrait_scale", 0), 0.001f);
        // The number row check box still reads on.
        assertTrue(((android.preference.CheckBoxPreference) pref(activity, "row_number_on")).isChecked());
    }

    @Test
    public void keyPressScreenStoresTheVibrationLength() {
        KeyPressPreferences activity = open(KeyPressPreferences.class, new Intent());
        click(activity, "vibrate_duration");
        // Progress 4 must store a positive length, and the static copy in KeyboardSettings must
        // match the stored value.
        setValue(4);
        assertTrue(prefs().getInt("vibrate_duration", 0) > 0);
        assertEquals(prefs().getInt("vibrate_duration", 0), KeyboardSettings.vibrateDuration);
    }

    @Test
    public void functionScreenStoresTheMultiTapInterval() {
        FunctionPreferences activity = open(FunctionPreferences.class, new Intent());
        click(activity, "multi_tap_timeout");
        // Progress 100 must store an interval, mirrored in KeyboardSettings, that differs from
        // 300.
        setValue(100);
        assertEquals(prefs().getInt("multi_tap_timeout", 0), KeyboardSettings.multiTapTimeout);
        assertTrue(KeyboardSettings.multiTapTimeout != 300);
    }

    @Test
    public void autotextSlotStoresItsTextWithAPlaceholder() {
        AutotextPreferences activity = open(AutotextPreferences.class, new Intent());
        AutoTextEditTextPreference slot = (AutoTextEditTextPreference) pref(activity, "autotext_10");
        // The slot's dialog is opened through its onClick. Then its text is set, the date option
        // is chosen and the dialog is confirmed, in that order.
        ReflectionClick.showDialog(slot);
        AlertDialog dialog = (AlertDialog) slot.getDialog();
        ((TextView) dialog.findViewById(R.id.editText)).setText("hi ");
        dialog.findViewById(R.id.dateRadioButton).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Choosing the date option appends %날짜 and a space after the typed hi. Slot 10 of
        // autotextValues gets the same string.
        assertEquals("hi %날짜 ", prefs().getString("autotext_10", null));
        assertEquals("hi %날짜 ", KeyboardSettings.autotextValues[10]);
    }

    @Test
    public void versionScreenShowsTheVersion() {
        VersionInfoActivity activity = open(VersionInfoActivity.class, new Intent());
        assertEquals(KeyboardSettings.getVersionName(activity),
                ((TextView) activity.findViewById(R.id.version_name)).getText().toString());
    }

    @Test
    public void aSettingChangeReachesTheKeyboard() {
        ImeHarness ime = new ImeHarness();
        ime.service.switcher.keyboardCache.size();
        // Committing kbd_theme_type sets the themeChanged flag at once, without restarting the
        // keyboard.
        prefs().edit().putString("kbd_theme_type", "WHITE").commit();
        assertTrue(KeyboardSettings.themeChanged);
        // start() applies the WHITE theme and clears the flag.
        ime.start();
        assertEquals("WHITE", KeyboardSettings.themeType);
        assertTrue(!KeyboardSettings.themeChanged);
    }
}
