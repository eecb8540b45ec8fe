/*
 * Robolectric tests of keyboard interactions through ImeHarness: key previews, long-press popups
 * and lifts, the symbol popup and the back key, space-bar language slides, autotext, the language
 * key's options dialog, delete repeat, the voice key fallback, vibration, key growth, the
 * rooted-device alert and landscape fullscreen. Preferences are written straight to the default
 * shared preferences. Where the service reads a preference at input start, ime.start is called
 * again so the new value applies.
 */
package com.lanlazo.broccoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;

import app.keyboard.layout.Key;
import app.keyboard.layout.KeyPanel;
import app.keyboard.predict.LatinKeyboard;

import com.lanlazo.broccoli.view.MoreKeysKeyboardView;
import com.lanlazo.broccoli.view.SymbolKeysKeyboardView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR-w411dp-h891dp-xxhdpi")
public class KeyboardActionsTest {
    private static void pref(String key, boolean value) {
        // Commits synchronously so the value is stored before the next read.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, value).commit();
    }

    private static Key keyWithHint(MoreKeysKeyboardView popup, String hint) {
        // Matches on hint text and throws, carrying the hint, if no popup key has it.
        for (Key key : popup.keys) if (key.hint != null && hint.contentEquals(key.hint)) return key;
        throw new AssertionError(hint);
    }

    @Test
    public void pressingAKeyShowsItsPreview() {
        ImeHarness ime = new ImeHarness();
        Key key = ime.key("ㅎ", 0);
        // A down event only, with no padding added; the preview must show while the key is still
        // held.
        ime.view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
                key.x + key.width / 2f, key.y + key.height / 2f, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(ime.view.previewPopup.isShowing());
        assertEquals("ㅎ", ime.view.previewText.getText().toString());
    }

    private static void lift(ImeHarness ime, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        ime.view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void longPressTypesThePopupCharacterUnderTheLift() {
        ImeHarness ime = new ImeHarness();
        Key key = ime.key("ㅂ", 0);
        ime.longPress(key);
        MoreKeysKeyboardView popup = ime.view.popupKeyboardView;
        Key one = popup.keys[0];
        // Turns the first popup key's centre into keyboard-view coordinates: add the popup's
        // padding and its touch offset, then subtract the keyboard view's window offset. Lifting
        // there types 1.
        lift(ime, one.x + one.width / 2f + popup.getPaddingLeft() + popup.touchX - ime.view.windowOffset[0],
                one.y + one.height / 2f + popup.getPaddingTop() + popup.touchY - ime.view.windowOffset[1]);
        assertEquals("1", ime.text());
        ime.longPress(key);
        // A lift eight key heights below the key closes the popup without typing, so the text
        // stays 1.
        lift(ime, key.x + key.width / 2f, key.y + key.height * 8);
        assertFalse(ime.view.popupShowing);
        assertEquals("1", ime.text());
    }

    @Test
    public void symbolPopupStaysOpenAndBackClosesIt() {
        ImeHarness ime = new ImeHarness();
        // The more key is found after tapping code -2, and holding it for a second opens the
        // symbol popup.
        ime.tapCode(-2);
        ime.touch(ime.key("more", 0), 1000);
        assertTrue(ime.view.popupShowing);
        assertTrue(ime.view.popupKeyboardView instanceof SymbolKeysKeyboardView);
        // Back is consumed while the popup is showing, and it closes the popup.
        assertTrue(ime.service.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(ime.view.popupShowing);
        ime.touch(ime.key("more", 0), 1000);
        // a lift above the popup closes it
        ime.view.popupKeyboardView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, -30, 0));
        ime.view.popupKeyboardView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, -30, 0));
        ShadowLooper.idleMainLooper();
        assertFalse(ime.view.popupShowing);
    }

    @Test
    public void slidingTheSpaceBarSwitchesTheLanguage() {
        ImeHarness ime = new ImeHarness();
        Key space = ime.panel().spaceKey;
        // Sliding left by half the space width during a 200 ms hold switches to the Latin
        // keyboard, and a relayout then places the new panel's keys.
        ImeHarness.drag(ime.view, space, -space.width / 2f, 200);
        assertTrue(ime.service.switcher.currentKeyboard instanceof LatinKeyboard);
        ime.layout();
        // A plain tap on the new space key types one space, so the slide itself typed nothing.
        ImeHarness.drag(ime.view, ime.panel().spaceKey, 0, 200);
        assertEquals(" ", ime.text());
    }

    @Test
    public void autotextPopupCommitsTheExpandedText() {
        ImeHarness ime = new ImeHarness();
        // Long-pressing the comma opens a popup whose key hinted %날짜 commits today's date in the
        // long date format.
        ime.longPress(ime.key(",", 0));
        MoreKeysKeyboardView popup = ime.view.popupKeyboardView;
        ImeHarness.drag(popup, keyWithHint(popup, "%날짜"), 0, 0);
        assertEquals(DateFormat.getLongDateFormat(ime.service).format(new Date()), ime.text());
    }

    @Test
    public void longPressOnTheLanguageKeyOpensTheOptionsWhoseItemOpensTheClipboard() {
        ImeHarness ime = new ImeHarness();
        // A one-second hold on the language key opens a dialog with three items, and item 2 opens
        // the clipboard popup.
        ime.touch(ime.key(null, KeyPanel.KEYCODE_LANGUAGE), 1000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(2);
        assertTrue(ime.service.clipboardPopup.isShowing());
    }

    @Test
    public void heldDeleteRepeats() {
        ImeHarness ime = new ImeHarness();
        ime.tapCode(-2);
        // Five characters typed on the panel reached with -2; a one-second hold on the key with
        // code -5 then removes them all.
        ime.type("!!!!!");
        ime.touch(ime.key(null, -5), 1000);
        assertEquals("", ime.text());
    }

    @Test
    public void voiceKeyWithoutAVoiceInputMethodOffersTheSystemSettings() {
        ImeHarness ime = new ImeHarness();
        assertEquals(',', ime.key(null, ',').codes[0]);
        // With no_voice_on off and input restarted, the voice key is present, because tapCode
        // would throw if no key sent that code.
        pref("no_voice_on", false);
        ime.start();
        ime.tapCode(KeyPanel.KEYCODE_VOICE);
        // With no voice input method available, a dialog offers the settings, and its positive
        // button starts the input method settings.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, started.getAction());
    }

    @Test
    public void keysVibrateWhenAsked() {
        // Set before the harness is built, so no restart is needed.
        pref("vibrate_on", true);
        ImeHarness ime = new ImeHarness();
        ime.type("ㄱ");
        Vibrator vibrator = (Vibrator) ime.service.getSystemService(Context.VIBRATOR_SERVICE);
        // One key press vibrates for 5 ms.
        assertEquals(5, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void predictedKeysGrow() {
        ImeHarness ime = new ImeHarness();
        Key key = ime.key("ㅏ", 0);
        // A highlighted key gets a grow size above zero.
        key.highlighted = true;
        assertTrue(ime.view.getGrowSize(key) > 0);
        pref("grow_on", false);
        // grow_on off takes effect at the next start, after which the same key grows by 0.
        ime.start();
        assertEquals(0, ime.view.getGrowSize(key));
    }

    @Test
    public void rootedDeviceAlertOffersToChangeTheKeyboard() {
        ImeHarness ime = new ImeHarness();
        // The flag is set on the service and applied when input restarts; the alert must then
        // exist with a listener on its change button.
        ime.service.rootedDevice = true;
        ime.start();
        View alert = ime.service.getWindow().getWindow().findViewById(R.id.rootedDeviceAlert);
        assertNotNull(alert);
        assertTrue(alert.findViewById(R.id.changeKeyboard).hasOnClickListeners());
    }

    @Test
    @Config(qualifiers = "ko-rKR-w891dp-h411dp-land-xxhdpi")
    public void landscapeIsFullscreenUnlessTurnedOff() {
        // A bare service with no harness is enough to evaluate fullscreen mode.
        KeyboardService service = org.robolectric.Robolectric.setupService(KeyboardService.class);
        assertTrue(service.onEvaluateFullscreenMode());
        // Read again on each evaluation, so no restart is needed for the change to apply.
        pref("landscape_fullscreen", false);
        assertFalse(service.onEvaluateFullscreenMode());
        InputMethodService.Insets insets = new InputMethodService.Insets();
        service.onComputeInsets(insets);
        // The visible and content top insets must come out equal.
        assertEquals(insets.visibleTopInsets, insets.contentTopInsets);
    }
}
