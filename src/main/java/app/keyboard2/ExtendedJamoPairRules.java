/*
 * Accepts only the listed tense consonants, at the start or after a syllable, and the two listed
 * vowels after a consonant or after a syllable with a final consonant; it never falls back to the
 * base rules.
 */
package app.keyboard2;

import app.hangul.Hangul;

public class ExtendedJamoPairRules extends JamoPairRules {
	
	public static final char[] yeVowels = new char[] {
		0x3152, 
		0x3156
	};
	
	public static final char[] tenseConsonants = new char[] {
		0x3143, 
		0x3149, 
		0x3138, 
		0x3132, 
		0x3146
	};
	
	@Override
	public int canCombine(char chr1, char chr2) {
		if (chr1 == 0) { // chr1 == 0 means it is first character
			if (contains(tenseConsonants, chr2)) {
				return 1;
			}
		}
		else if (Hangul.isConsonant(chr1)) {
			if (contains(yeVowels, chr2)) {
	      		char buffer = Hangul.composeSyllable(chr1, chr2);
	      		// A consonant and vowel are accepted only when their composed syllable is in the
	      		// KS C 5601 Hangul set.
	      		if (Hangul.isKsc5601Hangul(buffer))
	      			return 1; 
			}
		}
		else if (Hangul.isSyllable(chr1)) {
			// syllable already has a final consonant
			if (Hangul.finalOf(chr1) > 0 && contains(yeVowels, chr2)) {
				return 1;
			}
			if (contains(tenseConsonants, chr2)) {
				return 1;
			}
		}
		
		return 0;
	}
	
	public final boolean contains(char[] array, char chr) {
  		for (int j = 0; j < array.length; j++) {
  			if (array[j] == chr)
  				return true;
  		}
  		return false;
	}
}
