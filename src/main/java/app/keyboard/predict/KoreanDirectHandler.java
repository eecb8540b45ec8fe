/*
 * Direct Hangul input through a key input composer, with autospace off. appendCode splits a
 * syllable code into its initial and medial. It merges the same consonant pressed twice within the
 * multi-tap timeout into the character that HangulExtended.combineFinals returns for the pair.
 * lastChar holds the last appended code and is reset on commit, so a repeat after a commit never
 * merges.
 */
package app.keyboard.predict;

import android.content.Context;

import app.keyboard.KeyboardSettings;
import app.hangul.compose.KeyInputComposer;
import app.hangul.Hangul;
import app.hangul.HangulExtended;
import app.keyboard.layout.KeyPanel;

public class KoreanDirectHandler extends BaseInputHandler {
	public int lastChar;

	/**
	 * Uses one panel for both layouts, so shift is toggled through onShiftKey.
	 */
	public KoreanDirectHandler(Context ctx, KeyPanel pLayout) {
		super(ctx, pLayout, pLayout, new KeyInputComposer());
	}

	@Override
	public void handleKey(int pCode, int[] pNearCodes, int pMultiTapIndex) {
        super.handleKey(pCode, pNearCodes, pMultiTapIndex);
	}

	@Override
	public void appendCode(int pCode, int multiTapIndex) {
		char ch = (char) lastChar;
		char newChar = (char) pCode;
		// A syllable slid on the swipe popup goes to the composer as its initial and medial.
		if(Hangul.isSyllable(newChar)) {
			super.appendCode(Hangul.initialOf(newChar), multiTapIndex);
			pCode = Hangul.medialOf(newChar);
		}
		
		// The gap is measured from the previous composed character. After a merge lastChar is the
		// merged code, so a third press compares unequal and appends normally.
		if(elapsedSinceLastKey() < KeyboardSettings.multiTapTimeout && 
				newChar == ch && Hangul.isConsonant(newChar)) {
			char combine = HangulExtended.combineFinals(ch, newChar);
			if(combine != 0) {
				composer.deleteLast();
				removeEmptyCandidates();
				pCode = combine;
			}
		}
		super.appendCode(pCode, multiTapIndex);
		lastChar = pCode;
	}

	@Override
	public void commitComposing() {
		super.commitComposing();
		lastChar = 0;
	}

	public KoreanDirectHandler(Context ctx, KeyPanel pLayout, KeyPanel pLayoutSecondary) {
		super(ctx, pLayout, pLayoutSecondary, new KeyInputComposer());
	}
	
	@Override public String getLanguageLabel() { return "한글"; }
	@Override public boolean isAutoSpaceEnabled() { return false; }
}
