/*
 * Predictive Hangul input that ranks keys and scores words using jamo pair rules and shared
 * dictionary tables. scoreKey adds to the base score how well a key's codes combine with the last
 * composed character, under the basic rules or, while shifted, the syllable rules. scoreWord
 * rejects words ending on a vowel or holding invalid syllables and scores the rest in decomposed
 * form. Shift is forced off whenever the shift state is updated, and every shift change re-ranks
 * keys.
 */
package app.keyboard.predict;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import app.hangul.compose.Composer;
import app.keyboard2.BitTable;
import app.keyboard2.ExtendedJamoPairRules;
import app.keyboard2.JamoPairRules;
import app.hangul.Hangul;
import app.keyboard.layout.Key;
import app.keyboard.layout.KeyPanel;

import java.util.Collections;

public class KoreanDictHandler extends PredictiveKeyboard
{
	public JamoPairRules basicModel, activeModel;
	public ExtendedJamoPairRules syllableModel;
	/**
	 * Built once on first construction and shared by every instance; each instance adds all tables
	 * as its dictionaries.
	 */
	public static BitTable[] koreanDictionaries;
	
	public KoreanDictHandler(Context ctx, KeyPanel pLayout, Composer composer) {
		// Passing null makes the primary panel serve as the secondary too.
		super(ctx, pLayout, null, composer);
		
		basicModel = new JamoPairRules();
		syllableModel = new ExtendedJamoPairRules();
		activeModel = basicModel;
		
		if(koreanDictionaries == null) {
			koreanDictionaries = new BitTable[] {
				new BitTable(ctx, "ko1.dic", 12, 2, 2),
				new BitTable(ctx, "ko2.dic", 15, 2, 3),
				new BitTable(ctx, "ko3.dic", 16, 4, 4),
				new BitTable(ctx, "ko4.dic", 17, 4, 5),
				new BitTable(ctx, "ko5.dic", 18, 4, 6),
				new BitTable(ctx, "ko6.dic", 19, 4, 7),
				new BitTable(ctx, "ko7.dic", 20, 4, 8),
				new BitTable(ctx, "ko8.dic", 21, 4, 9)
			};
		}
		for(int i = 0; i < koreanDictionaries.length; i++)
			addDictionary(koreanDictionaries[i]);
	}

	@Override
	public int scoreKey(Key pKey) {
		// letters the most obvious after previous letter

		int score = super.scoreKey(pKey);

		char previous = 0;
		int prevLen = composer.buffer.length();
		if(prevLen > 0)
			previous = composer.buffer.charAt(composer.length() - 1);

		int combinedScore = 0;
		// The pair score is averaged over the key's codes with integer division, so two codes
		// scoring 3 and 0 add 1. With nothing composed, the previous character is 0.
		for(int i = 0; i < pKey.codes.length; i++) {
			char current = (char) pKey.codes[i];
			combinedScore += activeModel.canCombine(previous, current);
		}
		return score + (combinedScore / pKey.codes.length);
	}

	@Override
	public int scoreWord(CharSequence pComposed) {
		// filter non-syllable input
		if(pComposed.length() > 0) {
			// A return of -2 marks a word whose last character Hangul.isVowel accepts, and -1
			// marks an invalid syllable sequence.
			char lastKey = pComposed.charAt(pComposed.length() - 1);
			if(Hangul.isVowel(lastKey))
				return -2;
		}

		// return -1 if invalid sequence
		if(!isValidSequence(pComposed))
			return -1;

		// The tables learn jamo sequences, so the word is scored in that form.
		return super.scoreWord(Hangul.decompose(pComposed));
	}

	/**
	 * Every Hangul character before the last must be a syllable that passes isKsc5601Hangul, and
	 * other characters are skipped. The empty sequence is valid.
	 */
	public final boolean isValidSequence(CharSequence composed) {
		if(composed.length() == 0)
			return true;

		for(int i = 0; i < composed.length() - 1; i++) {
			char c = composed.charAt(i);
			if(!Hangul.isHangulCharacter(c))
				continue;
			if(!Hangul.isSyllable(c) ||
					!Hangul.isKsc5601Hangul(c))
				return false;
		}

		// allow both single consonant and syllable at the last character
		char last = composed.charAt(composed.length() - 1);
		if(!Hangul.isHangulCharacter(last))
			return true;
		else if(Hangul.isSyllable(last) || Hangul.isConsonant(last))
			return true;

		return false;
	}

	@Override
	public void appendCode(int pCode, int multiTapIndex) {
		composerSnapshot = null;
		composer.append((char)pCode);
		appendToCandidates((char)pCode);

        // Within 300 ms of the previous character, if the new composition is invalid but the
        // second candidate is valid, the composer becomes a copy of that candidate and it moves to
        // the front of the list.
        if(elapsedSinceLastKey() <= 300 && candidates.size() > 1) {
            if(!isValidSequence(composer.buffer) && isValidSequence(candidates.get(1).buffer)) {
                composer = candidates.get(1).copy();
                Collections.swap(candidates, 0, 1);
            }
        }
	}

	@Override
	public void resetState() {
		super.resetState();
		rankKeys();
	}

	@Override
	public void setShift(boolean state) {
		primaryLayout.setShifted(state);
		secondaryLayout.setShifted(state);

		// The active model follows the primary panel's shift state, and keys are re-ranked after
		// each change.
		activeModel = primaryLayout.shifted ? syllableModel : basicModel;
		rankKeys();
	}

	@Override
	public void setCompositionEnabled(boolean state) {
		primaryLayout.setCompositionEnabled(state);
	}

	@Override
	public void updateShiftState(EditorInfo attr) {
		// always disable shift
		setShift(false);
	}
	
	@Override
	public String getLanguageLabel() { return "한글"; }
}
