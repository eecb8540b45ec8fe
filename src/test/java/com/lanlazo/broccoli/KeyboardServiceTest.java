/*
 * Drives the keyboard service end to end through an ImeHarness bound to an edit field. Each test
 * taps key codes or labelled keys, then checks the field's text and which keyboard the switcher
 * holds. The tests cover two-set Korean composition and jamo deletion, English shift and caps
 * lock, auto-capitalisation, the enter key, the symbol and number pads, password and phone fields,
 * hardware keys, the number and arrow rows, the split landscape layout and every theme.
 * Preferences are written to the default shared preferences before a harness is built or
 * restarted, because the service picks them up only at that point.
 */
package com.lanlazo.broccoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.keyboard.KeyboardSettings;
import app.keyboard.KeyboardThemes;
import app.keyboard.LayoutResources;
import app.keyboard.layout.Key;
import app.keyboard.layout.KeyPanel;
import app.keyboard.predict.AlternateHandler;
import app.keyboard.predict.LatinKeyboard;
import app.keyboard.predict.SimpleKeyboard;

import com.lanlazo.broccoli.view.MainKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR-w411dp-h891dp-xxhdpi")
public class KeyboardServiceTest {
    /**
     * Builds a default harness switched to English and checks that the switch took effect. A test
     * that starts from it then fails here rather than on a text mismatch further on.
     */
    private static ImeHarness english() {
        ImeHarness ime = new ImeHarness().english();
        assertTrue(ime.service.switcher.currentKeyboard instanceof LatinKeyboard);
        return ime;
    }

    @Test
    public void typesTwoSetKoreanAndDeletesOneJamoAtATime() {
        ImeHarness ime = new ImeHarness();
        // The six jamo compose into two syllables: ㅎㅏㄴ gives 한 and ㄱㅡㄹ gives 글.
        ime.type("ㅎㅏㄴㄱㅡㄹ");
        assertEquals("한글", ime.text());
        // One -5 tap removes only the final ㄹ. The second syllable stays in composition as 그
        // rather than being deleted whole.
        ime.tapCode(-5);
        assertEquals("한그", ime.text());
        // Two more taps remove ㅡ and then ㄱ, which empties the second syllable, so only 한 is left.
        ime.tapCode(-5).tapCode(-5);
        assertEquals("한", ime.text());
    }

    @Test
    public void shiftedTwoSetKeysGiveTenseConsonantsAndOneShotShift() {
        ImeHarness ime = new ImeHarness();
        // The first -1 applies only to the next key, so ㄲ is typed shifted and ㅏ unshifted joins
        // it into 까. A second -1 is needed before ㅖ, which shows the shift did not stay on.
        ime.tapCode(-1);
        ime.type("ㄲ");
        ime.type("ㅏ");
        ime.tapCode(-1);
        ime.type("ㅖ");
        assertEquals("까ㅖ", ime.text());
    }

    @Test
    public void typesEnglishWithShiftCapsLockSpaceDigitsAndDelete() {
        // auto_cap is turned off before the harness is built, so the capital H comes only from the
        // shift tap.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("auto_cap", false).commit();
        ImeHarness ime = english();
        ime.tapCode(-1);
        ime.type("hi");
        ime.tapCode(32);
        // Two -1 taps in a row lock caps, so both o and k come out upper case. The single -1 that
        // follows releases the lock, so a is typed lower case.
        ime.tapCode(-1).tapCode(-1);
        ime.type("ok");
        ime.tapCode(-1);
        ime.type("a1");
        // The delete removes the digit 1, which leaves Hi OKa.
        ime.tapCode(-5);
        assertEquals("Hi OKa", ime.text());
    }

    @Test
    public void autoCapitalisesTheStartOfASentence() {
        // The cap-sentences flag on the field is enough to capitalise the first letter typed into
        // the empty field.
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES).english();
        ime.type("hi");
        assertEquals("Hi", ime.text());
    }

    @Test
    public void enterRunsTheEditorActionOrTypesANewline() {
        // In a multi-line field, code 10 inserts a newline instead of firing an editor action.
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE).english();
        ime.type("a");
        ime.tapCode(10);
        assertEquals("a\n", ime.text());

        // A one-element array lets the lambda record the action id, because a lambda can capture
        // only effectively final locals.
        int[] action = {0};
        ime.field.setInputType(InputType.TYPE_CLASS_TEXT);
        ime.field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        ime.field.setOnEditorActionListener((v, id, event) -> { action[0] = id; return true; });
        // start() is called again so the service picks up the changed input type and search action
        // before the second enter.
        ime.start();
        ime.tapCode(10);
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);
        // Besides firing IME_ACTION_SEARCH, the search action puts the panel into search mode.
        assertTrue(ime.panel().searchMode);
    }

    @Test
    public void languageChoiceIsKeptPerField() {
        ImeHarness ime = english();
        // Restarting input on the same field keeps the Latin keyboard chosen earlier instead of
        // returning to Korean.
        ime.start();
        assertTrue(ime.service.switcher.currentKeyboard instanceof LatinKeyboard);
        assertEquals("English", ime.view.languageNames[0]);
    }

    @Test
    public void symbolAndNumberPadsOpenAndReturn() {
        ImeHarness ime = new ImeHarness();
        // -2 opens the symbol pad, and none of that pad's keys carries code -7.
        ime.tapCode(-2);
        assertTrue(ime.service.switcher.currentKeyboard instanceof SimpleKeyboard);
        for (Key key : ime.view.keys) assertTrue(key.codes[0] != -7);
        ime.type("!");
        ime.tapCode(-2);
        // A second -2 leaves the symbol pad. A touch held for 1000 ms on the -2 key then opens the
        // AlternateHandler pad instead.
        ime.touch(ime.key(null, -2), 1000);
        assertTrue(ime.service.switcher.currentKeyboard instanceof AlternateHandler);
        ime.type("5");
        // The -7 tap leaves the number pad and releases the -2 key that was left pressed, so ㄱ
        // lands on the Korean keyboard again.
        ime.tapCode(-7);
        assertFalse(ime.key(null, -2).pressed);
        ime.type("ㄱ");
        assertEquals("!5ㄱ", ime.text());
        assertEquals("한글", ime.service.switcher.currentKeyboard.getLanguageLabel());
    }

    @Test
    public void numberFieldOpensTheNumberPad() {
        // A phone input type opens the AlternateHandler pad directly, without any -2 tap.
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_PHONE);
        assertTrue(ime.service.switcher.currentKeyboard instanceof AlternateHandler);
        ime.type("12");
        assertEquals("12", ime.text());
    }

    @Test
    public void passwordFieldCommitsEachKeyAtOnce() {
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ime.type("ab");
        assertEquals("ab", ime.text());
        // An empty composer shows that nothing is held back in composition: each letter went
        // straight into the field.
        assertEquals(0, ime.service.switcher.currentKeyboard.composer.length());
    }

    /**
     * Counts requestHideSelf calls instead of hiding the window, so the test can check that the
     * hide key reached the service exactly once.
     */
    public static class HidingService extends KeyboardService {
        int hides;

        @Override
        public void requestHideSelf(int flags) {
            hides++;
        }
    }

    @Test
    public void hideKeyHidesTheKeyboard() {
        ImeHarness ime = new ImeHarness(HidingService.class, InputType.TYPE_CLASS_TEXT);
        // The symbol pad is opened first, and the -3 tap is made on that pad.
        ime.tapCode(-2);
        ime.tapCode(-3);
        assertEquals(1, ((HidingService) ime.service).hides);
    }

    @Test
    public void hardwareKeysMapToJamoAndSwitchLanguage() {
        ImeHarness ime = new ImeHarness();
        KeyboardService s = ime.service;
        // Hardware G and K map to ㅎ and ㅏ and compose 하, as on the two-set layout.
        s.onKeyDown(KeyEvent.KEYCODE_G, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_G));
        s.onKeyDown(KeyEvent.KEYCODE_K, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_K));
        assertEquals("하", ime.text());
        // Hardware delete removes only the vowel from the composing syllable.
        s.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("ㅎ", ime.text());
        // Shift+Space switches to English, and the language key configured in KeyboardSettings
        // switches back.
        s.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE, 0, KeyEvent.META_SHIFT_ON));
        assertTrue(s.switcher.currentKeyboard instanceof LatinKeyboard);
        s.onKeyDown(KeyboardSettings.hardwareLanguageKey, new KeyEvent(KeyEvent.ACTION_DOWN, KeyboardSettings.hardwareLanguageKey));
        assertFalse(s.switcher.currentKeyboard instanceof LatinKeyboard);
    }

    @Test
    public void numberAndArrowRowsFollowTheSettings() {
        ImeHarness ime = new ImeHarness();
        // By default the first key is the digit 1 of the number row.
        assertTrue(ime.panel().keys[0].codes[0] == '1');
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("row_number_on", false).putBoolean("row_arrow_on", true).putString("row_arrow_pos", "BOTTOM").commit();
        // start() rebuilds the panel so the changed row settings take effect.
        ime.start();
        Key[] keys = ime.panel().keys;
        // With the number row off, the first key is ㅂ. With the arrow row at the bottom, the
        // clipboard key sits ten keys from the end.
        assertEquals('ㅂ', keys[0].codes[0]);
        assertEquals(KeyPanel.KEYCODE_CLIPBOARD, keys[keys.length - 10].codes[0]);
    }

    @Test
    @Config(qualifiers = "ko-rKR-w891dp-h411dp-land-xxhdpi")
    public void splitLayoutsFitTheLandscapeWidth() {
        // The landscape qualifiers swap width and height. Split mode and HANGUL_N2 are chosen for
        // landscape, and fullscreen is turned off.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("korean_kbd_type_split_mode", true).putBoolean("landscape_fullscreen", false)
                .putBoolean("row_arrow_on", true).putString("korean_kbd_type_landscape", "HANGUL_N2").commit();
        ImeHarness ime = new ImeHarness();
        assertEquals(LayoutResources.kbd_hangul_split, ime.panel().xmlLayoutId);
        // Code 0 checks the starting layout without a tap. Each following tap changes the layout,
        // and after every step each key's right edge must lie within the view's width.
        for (int code : new int[] { 0, -2, -1, -2, KeyPanel.KEYCODE_LANGUAGE }) {
            if (code != 0) ime.tapCode(code);
            for (Key key : ime.view.keys) assertTrue("key " + key.codes[0], key.x + key.width <= ime.view.getWidth());
        }
        assertTrue(ime.service.switcher.currentKeyboard instanceof LatinKeyboard);
    }

    @Test
    public void everyThemeInflatesTheKeyboard() {
        ImeHarness ime = new ImeHarness();
        for (String theme : KeyboardThemes.themes.keySet()) {
            // themeType is static, so the last theme of the loop stays set after the test.
            KeyboardSettings.themeType = theme;
            View view = KeyboardThemes.inflateTheme(ime.service, R.layout.input);
            assertTrue(theme, view instanceof MainKeyboardView);
        }
    }
}
