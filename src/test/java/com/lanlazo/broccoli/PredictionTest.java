/*
 * Checks the candidate strip and word prediction of the keyboard service. The tests cover what the
 * strip lists while typing, picking from it, scrolling a long strip with its arrows, which layouts
 * show it, saving learned words to a dictionary file that a fresh service reads back, repairing a
 * fast double tap, and editor completions. After each step the tests read the service's
 * candidateView list and switcher state, and some reach private fields through ReflectionHelpers.
 */
package com.lanlazo.broccoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.inputmethod.CompletionInfo;

import app.keyboard.predict.KoreanDictHandler;
import app.keyboard.predict.LatinKeyboard;
import app.keyboard.predict.PredictiveKeyboard;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR-w411dp-h891dp-xxhdpi")
public class PredictionTest {
    @Test
    public void stripShowsTheTypedWordAndATapPicksIt() {
        ImeHarness ime = new ImeHarness().english();
        ime.type("hel");
        // The strip lists the typed word itself, and picking index 0 commits it unchanged.
        assertEquals(Arrays.asList("hel"), ime.service.candidateView.candidates);
        ime.service.pickSuggestion(0);
        assertEquals("hel", ime.text());
        ime.tapCode(32);
        // After a space, the strip shows the keyboard's punctuation list instead of words.
        assertEquals(ime.service.switcher.currentKeyboard.punctuations, ime.service.candidateView.candidates);

        // A tap on the edge of g offers h too, but only for that tap.
        app.keyboard.layout.Key g = ime.key("g", 0);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // A touch two pixels inside g's right edge counts as a near miss of h, so both letters
            // are offered.
            ime.view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, g.x + g.width - 2, g.y + g.height / 2f, 0));
        }
        // idle() runs pending work so the strip has updated before it is read.
        ime.idle();
        assertEquals(Arrays.asList("g", "h"), ime.service.candidateView.candidates);
        ime.tapCode(32);
        // With change_best_hit_key off, a plain tap on a offers only a.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("change_best_hit_key", false).commit();
        ime.type("a");
        assertEquals(Arrays.asList("a"), ime.service.candidateView.candidates);
    }

    @Test
    public void aLongStripScrollsByItsArrowsAndATapPicksTheWordUnderTheFinger() {
        ImeHarness ime = new ImeHarness();
        com.lanlazo.broccoli.candidate.CandidateView strip = ime.service.candidateView;
        com.lanlazo.broccoli.candidate.CandidateViewContainer container =
                (com.lanlazo.broccoli.candidate.CandidateViewContainer) strip.getParent();
        // The container is measured and laid out at 600 px wide, so thirty words cannot fit and
        // the right arrow must show.
        container.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        container.layout(0, 0, 600, container.getMeasuredHeight());
        java.util.List<String> words = new java.util.ArrayList<>();
        for (int i = 0; i < 30; i++) words.add("word" + i);
        strip.setCandidates(words, true);
        // Layout runs again after setCandidates so that updateArrows sees the strip with its new
        // words.
        container.layout(0, 0, 600, container.getMeasuredHeight());
        container.updateArrows();
        assertEquals(View.VISIBLE, container.rightButton.getVisibility());
        // One right-arrow click targets a scroll of one full strip width, and the left arrow
        // brings the target back to 0.
        container.rightButton.performClick();
        assertEquals(strip.getWidth(), strip.scrollTarget);
        container.leftButton.performClick();
        assertEquals(0, strip.scrollTarget);

        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(600, 100, android.graphics.Bitmap.Config.ARGB_8888));
        strip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 10, 0));
        // A frame is drawn between down and up, so the strip has placed its words by the time the
        // up at x 5 is handled.
        strip.draw(canvas);
        strip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 5, 10, 0));
        // The tap commits a candidate that starts with a period and leaves nothing composing.
        assertEquals(0, ime.service.switcher.currentKeyboard.composer.length());
        assertTrue(ime.text().startsWith("."));
    }

    private static int stripVisibility(ImeHarness ime) {
        // mCandidatesVisibility is not public, so it is read by reflection.
        return (Integer) ReflectionHelpers.getField(ime.service, "mCandidatesVisibility");
    }

    @Test
    public void stripShowsOnlyOnLayoutsWithPrediction() {
        // The default two-set layout shows the strip, while a CJI portrait layout keeps it hidden.
        assertEquals(View.VISIBLE, stripVisibility(new ImeHarness()));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("korean_kbd_type_portrait", "CJI").commit();
        assertTrue(stripVisibility(new ImeHarness()) != View.VISIBLE);
    }

    @Test
    public void learnedWordsAreSavedHighlightedAndLoadedByTheNextRun() throws Exception {
        // Clearing the static dictionaries makes the harness load them anew instead of reusing a
        // cached set.
        LatinKeyboard.defaultDictionaries = null;
        ImeHarness ime = new ImeHarness().english();
        // hello is committed eleven times so that it counts as a learned word.
        for (int i = 0; i < 11; i++) {
            ime.type("hello");
            ime.tapCode(32);
        }
        // Finishing the input view starts the save. The loop polls up to 300 times, 10 ms apart,
        // for en1.dic, then waits 200 ms more so the write can finish.
        ime.service.onFinishInputView(true);
        File dictionary = new File(ime.service.getFilesDir(), "en1.dic");
        for (int i = 0; i < 300 && !dictionary.exists(); i++) Thread.sleep(10);
        Thread.sleep(200);
        // The dictionaries are cleared again so the next harness reads them from disk, including
        // the saved file.
        LatinKeyboard.defaultDictionaries = null;

        ImeHarness next = new ImeHarness().english();
        PredictiveKeyboard handler = (PredictiveKeyboard) next.service.switcher.currentKeyboard;
        // he scores above zero as a prefix of the learned hello. After h, the e key is highlighted
        // as the likely next letter.
        assertTrue(handler.scoreWord("he") > 0);
        next.type("h");
        assertTrue(next.key("e", 0).highlighted);
    }

    @Test
    public void fastDoubleTapCollisionIsRepaired() {
        ImeHarness ime = new ImeHarness();
        // With taps 50 ms apart, the repeated ㄱ must split across syllables: 가 gains the final ㄱ
        // before a new 가, and 바 gains the final ㄱ before ㄲ starts 꼬.
        ime.keys(50, "ㄱ", "ㅏ", "ㄱ", "ㄱ", "ㅏ");
        assertEquals("각가", ime.text());
        ime = new ImeHarness();
        ime.keys(50, "ㅂ", "ㅏ", "ㄱ", "ㄱ", "ㄱ", "ㅗ");
        assertEquals("박꼬", ime.text());
    }

    @Test
    public void editorCompletionsArePickedIntoTheField() {
        // The field overrides onCommitCompletion to set its text to the completion, so a pick made
        // through the service shows up in text().
        ImeHarness ime = new ImeHarness() {
            @Override
            public android.widget.EditText createField(android.app.Activity activity) {
                return new android.widget.EditText(activity) {
                    @Override
                    public void onCommitCompletion(CompletionInfo completion) {
                        setText(completion.getText());
                    }
                };
            }
        };
        // isCompletionOn is set directly so the service puts the editor's completions on the
        // strip.
        ime.service.switcher.isCompletionOn = true;
        ime.service.onDisplayCompletions(new CompletionInfo[] { new CompletionInfo(1, 0, "hello") });
        assertEquals(Arrays.asList("hello"), ime.service.candidateView.candidates);
        ime.service.pickSuggestion(0);
        assertEquals("hello", ime.text());
    }
}
