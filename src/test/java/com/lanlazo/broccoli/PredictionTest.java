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
        assertEquals(Arrays.asList("hel"), ime.service.candidateView.candidates);
        ime.service.pickSuggestion(0);
        assertEquals("hel", ime.text());
        ime.tapCode(32);
        assertEquals(ime.service.inputState.currentKeyboard.punctuations, ime.service.candidateView.candidates);
    }

    private static int stripVisibility(ImeHarness ime) {
        return (Integer) ReflectionHelpers.getField(ime.service, "mCandidatesVisibility");
    }

    @Test
    public void stripShowsOnlyOnLayoutsWithPrediction() {
        assertEquals(View.VISIBLE, stripVisibility(new ImeHarness()));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("korean_kbd_type_portrait", "CJI").commit();
        assertTrue(stripVisibility(new ImeHarness()) != View.VISIBLE);
    }

    @Test
    public void learnedWordsAreSavedHighlightedAndLoadedByTheNextRun() throws Exception {
        LatinKeyboard.defaultDictionaries = null;
        ImeHarness ime = new ImeHarness().english();
        for (int i = 0; i < 11; i++) {
            ime.type("hello");
            ime.tapCode(32);
        }
        ime.service.onFinishInputView(true);
        File dictionary = new File(ime.service.getFilesDir(), "en1.dic");
        for (int i = 0; i < 300 && !dictionary.exists(); i++) Thread.sleep(10);
        Thread.sleep(200);
        LatinKeyboard.defaultDictionaries = null;

        ImeHarness next = new ImeHarness().english();
        PredictiveKeyboard handler = (PredictiveKeyboard) next.service.inputState.currentKeyboard;
        assertTrue(handler.scoreWord("he") > 0);
        next.type("h");
        assertTrue(next.key("e", 0).highlighted);
    }

    @Test
    public void fastDoubleTapCollisionIsRepaired() {
        ImeHarness ime = new ImeHarness();
        ime.keys(50, "ㄱ", "ㅏ", "ㄱ", "ㄱ", "ㅏ");
        assertEquals("각가", ime.text());
    }

    @Test
    public void editorCompletionsArePickedIntoTheField() {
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
        ime.service.inputState.isCapsLocked = true;
        ime.service.onDisplayCompletions(new CompletionInfo[] { new CompletionInfo(1, 0, "hello") });
        assertEquals(Arrays.asList("hello"), ime.service.candidateView.candidates);
        ime.service.pickSuggestion(0);
        assertEquals("hello", ime.text());
    }
}
