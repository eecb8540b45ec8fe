/*
 * Syllable-based Hangul input on top of the dictionary handler that can undo a consonant
 * collision. When a double consonant comes from a quick multi-tap, or is quickly followed by its
 * single form, appendCode saves the composer and candidates. If the next character is a vowel and
 * the collision setting is on, it rebuilds the two syllables that would result and looks the pair
 * up in the HangulConstants tables. A hit restores the saved state and re-enters the consonant as
 * two characters before the vowel is appended. The saved state lasts for one key only.
 */
package app.keyboard.predict;

import android.content.Context;

import app.keyboard.HangulConstants;
import app.keyboard.KeyboardSettings;
import app.hangul.compose.Composer;
import app.hangul.compose.SyllableComposer;
import app.hangul.Hangul;
import app.hangul.HangulExtended;
import app.keyboard.layout.KeyPanel;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class KoreanSyllableHandler extends KoreanDictHandler {
	public long lastTime;
	/**
	 * lastCode and lastMultiTapIndex describe the previous appended key, and lastTime holds the
	 * gap that preceded it.
	 */
	public int lastCode, lastMultiTapIndex;
	
	public List<Composer> savedCandidates;
	public Composer savedComposer;
	
	public KoreanSyllableHandler(Context ctx, KeyPanel pLayout) {
		super(ctx, pLayout, new SyllableComposer());
		
		HangulConstants.init();
	}

	@Override
	public void appendCode(int pCode, int multiTapIndex) {
		char ch = (char) lastCode;
		char newChar = (char) pCode;
		
		long lastDelta = elapsedSinceLastKey();
		// Saves the state before a possible collision. lastTime holds the previous key's gap, not
		// a timestamp. multiTapIndex and lastMultiTapIndex must be positive.
		if((lastTime < KeyboardSettings.multiTapTimeout && 
				HangulExtended.isDoubleInitial(newChar) && multiTapIndex > 0) || 
			(
				// a double consonant quickly followed by its single form
				(lastDelta < KeyboardSettings.multiTapTimeout) && 
				((ch == '\u3132' && newChar == '\u3131') ||
				(ch == '\u3146' && newChar == '\u3145')) && 
				lastMultiTapIndex > 0)) {
			// The candidate list is copied, but the composers in it are shared with the current
			// list.
			savedComposer = composer.copy();
			savedCandidates = new ArrayList<Composer>(candidates);
		} else if(savedComposer != null &&
				savedComposer.length() > 0 &&
				Hangul.isVowel(newChar)) {
			boolean fixNeeded = false;
			if(KeyboardSettings.changeConsonantCollision) {
				char previous = '\0';
				if(savedComposer.length() > 0)
					previous = savedComposer.buffer.charAt(savedComposer.length() - 1);
				
				if(Hangul.isSyllable(previous)) {
					HangulConstants.init();
					char previousInitial = Hangul.initialOf(previous);
					char previousMedial = Hangul.medialOf(previous);
					char previousFinal = Hangul.finalOf(previous);
					
					// Only the first half of a compound vowel is used for the lookup: the six
					// listed vowels map to a doubled vowel and the rest go through splitVowel.
					if(HangulExtended.isCompoundVowel(newChar)) {
						if(!HangulExtended.isCompoundVowel(newChar))
							throw new InvalidParameterException();
						char[] expanded;
						switch(newChar) {
						case '\u3151': expanded = new char[] { '\u314f', '\u314f' }; break;
						case '\u3152': expanded = new char[] { '\u3150', '\u3150' }; break;
						case '\u3155': expanded = new char[] { '\u3153', '\u3153' }; break;
						case '\u3156': expanded = new char[] { '\u3154', '\u3154' }; break;
						case '\u315b': expanded = new char[] { '\u3157', '\u3157' }; break;
						case '\u3160': expanded = new char[] { '\u315c', '\u315c' }; break;
						default: expanded = Hangul.splitVowel(newChar);
						}
						newChar = expanded[0];
					}

					char nextSyllable;
					// For the five listed consonants the next syllable starts with the consonant
					// itself. Otherwise the previous syllable gives up its final, or the second
					// half of a compound final, which is combined with the consonant to start the
					// next syllable.
					if(ch != '\u3132' && ch != '\u3138' && ch != '\u3143' &&
							ch != '\u3146' && ch != '\u3149') {
						if(HangulExtended.isCompoundFinal(previousFinal)) {
							if(!HangulExtended.isCompoundFinal(previousFinal))
								throw new InvalidParameterException();
							char[] expand;
							if(previousFinal == '\u3132')
								expand = new char[] { '\u3131', '\u3131' };
							else if(previousFinal == '\u3146')
								expand = new char[] { '\u3145', '\u3145' };
							else
								expand = Hangul.splitFinal(previousFinal);
							previous = Hangul.composeSyllableWithFinal(previousInitial, previousMedial, expand[0]);
							nextSyllable = Hangul.composeSyllable(HangulExtended.combineFinals(expand[1], ch), newChar);
						} else {
							previous = Hangul.composeSyllable(previousInitial, previousMedial);
							nextSyllable = Hangul.composeSyllable(HangulExtended.combineFinals(previousFinal, ch), newChar);
						}
					} else {
						nextSyllable = Hangul.composeSyllable(ch, newChar);
					}

					// previous syllable offset from U+AC00 in the high half, next syllable in the low half
					int combinedCode = nextSyllable | (previous - 0xAC00) << 16;

					// For example a previous syllable at U+AC01 gives 1 << 16, ORed with the next
					// syllable's code; the table is chosen by whether the consonant is a double
					// initial.
					fixNeeded = HangulExtended.isDoubleInitial(ch) ?
						HangulConstants.doubleInitialPairs.contains(combinedCode) :
						HangulConstants.finalPairs.contains(combinedCode);
				}
			}

			// On a hit the saved composer and candidates replace the current ones. A double
			// initial is then appended as two single consonants, and any other consonant replaces
			// the last character with itself followed by combineFinals of it with itself.
			if(fixNeeded) {
				composer = savedComposer;
				candidates = savedCandidates;
					
				if(HangulExtended.isDoubleInitial(ch)) {
					if(!HangulExtended.isDoubleInitial(ch))
						throw new InvalidParameterException();
					char[] alt;
					switch(ch) {
					case '\u3132': alt = new char[] { '\u3131', '\u3131' }; break;
					case '\u3138': alt = new char[] { '\u3137', '\u3137' }; break;
					case '\u3143': alt = new char[] { '\u3142', '\u3142' }; break;
					case '\u3146': alt = new char[] { '\u3145', '\u3145' }; break;
					case '\u3149': alt = new char[] { '\u3148', '\u3148' }; break;
					default: alt = null;
					}
					for(char alternate : alt) {
						composer.append(alternate);
						appendToCandidates(alternate);
					}
				} else {
					composer.deleteLast();
					removeEmptyCandidates();
					
					composer.append(ch);
					appendToCandidates(ch);
	
					char finalChar = HangulExtended.combineFinals(ch, ch);
					composer.append(finalChar);
					appendToCandidates(finalChar);
				}
			}

			savedComposer = null;
		} else {
			savedComposer = null;
		}
		// The vowel is appended as the original pCode, so the compound vowel reduction above only
		// affects the lookup.
		super.appendCode(pCode, multiTapIndex);
		// Updated after the append so that the next call compares against this key.
		lastTime = lastDelta;
		lastCode = pCode;
		lastMultiTapIndex = multiTapIndex;
	}
	
	@Override public boolean isAutoSpaceEnabled() {
		return KeyboardSettings.popupOn;
	}
}
