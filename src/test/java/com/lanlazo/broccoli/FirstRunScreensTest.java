/*
 * Robolectric tests of the first-run screens: the enable-keyboard guide, the five-page tutorial,
 * the web view page and the start broadcast receiver. Each test opens an activity through the
 * shared helpers, drives its buttons, then checks the next started intent, the stored preferences,
 * or whether the activity finishes. The guide moves on only after the input method manager reports
 * this keyboard as enabled, which the tests arrange through the shadow before a window focus
 * change makes the guide look again.
 */
package com.lanlazo.broccoli;

import static com.lanlazo.broccoli.SettingsScreensTest.enableKeyboard;
import static com.lanlazo.broccoli.SettingsScreensTest.next;
import static com.lanlazo.broccoli.SettingsScreensTest.open;
import static com.lanlazo.broccoli.SettingsScreensTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;

import app.keyboard.KeyboardSettings;

import com.gartaza.network.io.networkInput.NetworkInputStartReceiver;
import com.gartaza.preference.enableinputmethod.DefaultInputSettingView;
import com.gartaza.preference.enableinputmethod.EnableInputMethodActivity;
import com.gartaza.preference.enableinputmethod.EnableKeyboardSettingView;
import com.gartaza.preference.tutorial.SelectKeyboardCheckBox;
import com.gartaza.preference.tutorial.TutorialActivity;
import com.gartaza.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR-w411dp-h891dp-xxhdpi")
public class FirstRunScreensTest {
    /**
     * Polls up to 200 times, 10 ms apart, idling the looper each round so posted work can finish;
     * it fails if the condition is still false after about two seconds.
     */
    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void guideWarnsThenOpensTheSystemInputSettings() {
        EnableInputMethodActivity activity = open(EnableInputMethodActivity.class, new Intent());
        ((EnableKeyboardSettingView) activity.mainView.getChildAt(0)).selectButton.performClick();
        ShadowLooper.idleMainLooper();
        // The select button first raises a warning dialog, and only its positive button goes on to
        // the system input method settings.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, next().getAction());
    }

    @Test
    public void guideShowsItsSecondPageOnceTheKeyboardIsEnabledAndItsPrivacyLinkOpensTheWebView() throws Exception {
        EnableInputMethodActivity activity = open(EnableInputMethodActivity.class, new Intent());
        // Builds an InputMethodInfo naming this package and KeyboardService, then has the shadow
        // report it as the only enabled input method.
        android.view.inputmethod.InputMethodInfo info = new android.view.inputmethod.InputMethodInfo(
                activity.getPackageName(), KeyboardService.class.getName(), "Broccoli", null);
        shadowOf((android.view.inputmethod.InputMethodManager) activity.getSystemService(INPUT_METHOD))
                .setEnabledInputMethodInfoList(java.util.Collections.singletonList(info));
        // After the focus gain the flipper must reach child 1 while the activity stays open.
        activity.onWindowFocusChanged(true);
        await(() -> activity.mainView.getDisplayedChild() == 1);
        assertFalse(activity.isFinishing());

        DefaultInputSettingView page = (DefaultInputSettingView) activity.mainView.getChildAt(1);
        Spanned terms = (Spanned) page.termsText.getText();
        // The first clickable span in the terms text must start WebViewActivity.
        ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
        links[0].onClick(page.termsText);
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());

        // After enableKeyboard has run, the next focus gain must finish the guide.
        enableKeyboard();
        activity.onWindowFocusChanged(true);
        await(activity::isFinishing);
    }

    /**
     * Shorthand for the input method service name passed to getSystemService above.
     */
    private static final String INPUT_METHOD = android.content.Context.INPUT_METHOD_SERVICE;

    @Test
    public void tutorialWalksItsFivePagesAndDoneEndsIt() {
        TutorialActivity activity = open(TutorialActivity.class, new Intent());
        // Five pages, indices 0 to 4, with the start button visible on page 0.
        assertEquals(5, activity.pagerAdapter.getCount());
        assertEquals(View.VISIBLE, activity.bottomBar.startButton.getVisibility());
        // Each next click moves one page, from 1 up to 4, and on page 4 the done button is shown.
        for (int page = 1; page <= 4; page++) {
            activity.bottomBar.nextButton.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(page, activity.viewPager.getCurrentItem());
        }
        assertEquals(View.VISIBLE, activity.bottomBar.doneButton.getVisibility());
        // Prev from page 4 goes back to page 3.
        activity.bottomBar.prevButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.viewPager.getCurrentItem());
        activity.viewPager.setCurrentItem(4, false);
        ShadowLooper.idleMainLooper();
        activity.bottomBar.doneButton.performClick();
        // Done clears show_tutorial and finishes the activity.
        assertFalse(prefs().getBoolean("show_tutorial", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tutorialPagesStoreTheirSettings() {
        TutorialActivity activity = open(TutorialActivity.class, new Intent());
        // Idles so the pager's pages are attached before the view tree is searched.
        ShadowLooper.idleMainLooper();
        SelectKeyboardCheckBox sky = null;
        // Scans every attached page for the SKY choice; if none matches, sky stays null and the
        // click below throws.
        for (SelectKeyboardCheckBox box : findAll(activity.viewPager, SelectKeyboardCheckBox.class)) {
            if ("SKY".equals(box.getType())) sky = box;
        }
        sky.buttonLayout.performClick();
        // Picking it stores its type as the portrait Korean keyboard type.
        assertEquals("SKY", prefs().getString("korean_kbd_type_portrait", null));

        activity.viewPager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        // Reads the current static setting first, so the check holds whichever way the setting
        // starts.
        boolean rowNumber = KeyboardSettings.rowNumberOn;
        // The toggle is the parent of the text_1 view inside add_num_key_button.
        View toggle = (View) activity.findViewById(R.id.add_num_key_button).findViewById(R.id.text_1).getParent();
        toggle.performClick();
        // One click flips both the stored row_number_on value and the toggle's selected state.
        assertEquals(!rowNumber, prefs().getBoolean("row_number_on", rowNumber));
        assertTrue(toggle.isSelected() != rowNumber);
    }

    /**
     * Collects root and all its descendants that are instances of type, depth first with parents
     * before children; a view that is not a ViewGroup is checked only itself.
     */
    private static <T> java.util.List<T> findAll(View root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(findAll(group.getChildAt(i), type));
        }
        return found;
    }

    @Test
    public void backOnTheFirstPageAsksBeforeSkippingWithDefaults() {
        // Stores a keyboard type first so the test can see that skipping removes it.
        prefs().edit().putString("korean_kbd_type_portrait", "SKY").commit();
        TutorialActivity activity = open(TutorialActivity.class, new Intent());
        // Back on page 0 raises a confirm dialog; accepting it removes the stored type, clears
        // show_tutorial and finishes the activity.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs().contains("korean_kbd_type_portrait"));
        assertFalse(prefs().getBoolean("show_tutorial", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewLoadsTheUrlUnderItsTitle() {
        // The activity takes its title and its URL from the ARG_TITLE and ARG_URL extras.
        Intent intent = new Intent().putExtra("ARG_TITLE", "Privacy").putExtra("ARG_URL", "http://localhost/privacy");
        WebViewActivity activity = open(WebViewActivity.class, intent);
        assertEquals("Privacy", activity.getTitle().toString());
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("http://localhost/privacy", shadowOf(web).getLastLoadedUrl());
        // After -2 is emitted on pageIndex and the looper idles, the progress view must be GONE.
        activity.pageIndex.onNext(-2);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void startReceiverIsRegisteredAndIgnoresTheBroadcastWithoutAHandler() {
        // An explicit intent with action start aimed at the receiver class; exactly one manifest
        // match shows the receiver is registered.
        Intent intent = new Intent("start").setClass(RuntimeEnvironment.getApplication(), NetworkInputStartReceiver.class);
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0).size());
        // Called directly with no handler set up; the test passes as long as onReceive returns
        // without throwing.
        new NetworkInputStartReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }
}
