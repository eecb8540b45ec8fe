/*
 * Types each Korean layout that the settings offer through the on-screen keys and checks the
 * composed text. keyboard() writes the portrait type to the default preferences before it builds
 * the harness, so the new service loads that layout. type() builds such a harness, taps the
 * labelled keys and returns the field text. Cases cover Cheonjiin stroke vowels and consonant
 * cycling, its timed commit, the Plus modes, Sky, Naratgeul, N2 and the swipe layouts.
 */
package com.lanlazo.broccoli;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Each Korean keyboard type of the settings, typed through the on-screen keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR-w411dp-h891dp-xxhdpi")
public class KoreanKeyboardsTest {
    private static ImeHarness keyboard(String type) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("korean_kbd_type_portrait", type).commit();
        return new ImeHarness();
    }

    /** Taps 300 ms apart, inside the 2 s multi-tap interval of the multi-tap layouts. */
    private static String type(String type, String... labels) {
        ImeHarness ime = keyboard(type);
        ime.keys(300, labels);
        return ime.text();
    }

    @Test
    public void cheonjiinBuildsVowelsFromStrokesAndCyclesConsonants() {
        // ㅣ then ㆍ build ㅏ. A second tap on ㄴㄹ within the interval cycles the final to ㄹ, which
        // gives 알.
        assertEquals("알", type("CJI", "ㅇㅁ", "ㅣ", "ㆍ", "ㄴㄹ", "ㄴㄹ"));
        assertEquals("알", type("CJI_C", "ㅇㅁ", "ㅣ", "ㆍ", "ㄴㄹ", "ㄴㄹ"));
        // Three taps cycle through ㄱ, ㅋ and ㄲ, so the vowel joins ㄲ.
        assertEquals("까", type("CJI", "ㄱㅋ", "ㄱㅋ", "ㄱㅋ", "ㅣ", "ㆍ"));
    }

    @Test
    public void cheonjiinMovesAFinalToTheNextSyllableAndCommitsAfterTwoSeconds() {
        ImeHarness ime = keyboard("CJI");
        // The ㄴ first taken as the final of 간 moves to start 나 once the next vowel strokes arrive.
        ime.keys(300, "ㄱㅋ", "ㅣ", "ㆍ", "ㄴㄹ", "ㅣ", "ㆍ");
        assertEquals("가나", ime.text());
        // Idling the looper for 2100 ms passes the two-second interval, which commits the
        // composition and empties the composer.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, ime.service.switcher.currentKeyboard.composer.length());
        ime.keys(300, "ㅇㅁ", "ㅡ");
        ime.tapCode(32);
        // The expected text has no trailing space, so here the 32 tap only ends the composition of
        // 으.
        assertEquals("가나으", ime.text());
    }

    @Test
    public void cheonjiinPlusInKieukAndGiyeokModes() {
        // In the default mode, two taps on ㅋㄲ make ㄲ the final, which gives 갂.
        assertEquals("갂", type("CJI_PLUS", "ㄱ", "ㅣ", "ㆍ", "ㅋㄲ", "ㅋㄲ"));
        assertEquals("갂", type("CJI_PLUS_C", "ㄱ", "ㅣ", "ㆍ", "ㅋㄲ", "ㅋㄲ"));
        // With USE_GIYEOK, doubling moves to the ㄱㄲ key, whose second tap gives ㄲ as the initial.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("cji_plus_complex_consonant", "USE_GIYEOK").commit();
        assertEquals("까", type("CJI_PLUS", "ㄱㄲ", "ㄱㄲ", "ㅣ", "ㆍ"));
    }

    @Test
    public void skyCyclesConsonantsAndVowels() {
        // Repeated taps cycle both kinds of key: two ㄱㅋ taps give ㅋ, and two ㅏㅑ taps give ㅑ.
        assertEquals("캬", type("SKY", "ㄱㅋ", "ㄱㅋ", "ㅏㅑ", "ㅏㅑ"));
        assertEquals("캬", type("SKY_C", "ㄱㅋ", "ㄱㅋ", "ㅏㅑ", "ㅏㅑ"));
        assertEquals("까", type("SKY_C", "ㄱㅋ", "ㄱㅋ", "ㄱㅋ", "ㅏㅑ"));
        // Three ㅁㅅ taps reach ㅆ, and the two ㄴㄹ taps that follow give the final ㄹ.
        assertEquals("쌀", type("SKY", "ㅁㅅ", "ㅁㅅ", "ㅁㅅ", "ㅏㅑ", "ㄴㄹ", "ㄴㄹ"));
    }

    @Test
    public void naratgeulStrokeAndDoubleKeysChangeTheConsonant() {
        // 획 adds a stroke, turning ㄱ into ㅋ and ㄴ into ㄷ. 쌍 then doubles ㄷ into ㄸ.
        assertEquals("카", type("NARA", "ㄱ", "획", "ㅏㅓ"));
        assertEquals("따", type("NARA_C", "ㄴ", "획", "쌍", "ㅏㅓ"));
    }

    @Test
    public void n2TogglesTheVowelOfTheLastSyllable() {
        // 쌍 after ㅏ turns the vowel into ㅑ.
        assertEquals("갸", type("N2", "ㄱ", "ㅏ", "쌍"));
        assertEquals("한", type("HANGUL_N2", "ㅎ", "ㅏ", "ㄴ"));
    }

    @Test
    public void swipeKeyboardsTypeThroughTheirPopup() {
        assertEquals("기", type("SWIPE", "ㄱ", "ㅣ"));
        assertEquals("기", type("SWIPE2", "ㄱ", "ㅣ"));
        ImeHarness ime = keyboard("SWIPE");
        // Dragging one key width to the right from ㄴ picks ㅏ from its popup, which gives 나 without
        // a vowel tap.
        app.keyboard.layout.Key key = ime.key("ㄴ", 0);
        ImeHarness.drag(ime.view, key, key.width, 0);
        assertEquals("나", ime.text());
        ime.keys(300, "ㄴ");
        // After the final ㄴ, a drag from ㄱ composes 가. ㅣ then makes 개, and 쌍 turns it into 걔.
        ImeHarness.drag(ime.view, ime.key("ㄱ", 0), key.width, 0);
        ime.keys(300, "ㅣ", "쌍");
        assertEquals("난걔", ime.text());
    }
}
