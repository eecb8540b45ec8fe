package app.keyboard2;

import app.hangul.Hangul;

public class JamoPairRules {

	/**
	 * Returns 1 to accept chr2 after chr1, else 0; chr1 0 marks the start of input.
	 */
	public int canCombine(char chr1, char chr2) {
		if (chr1 == 0) { // chr1 == 0 means it is first character
			if (Hangul.isConsonant(chr2)) {
				return 1;
			}
		}
		else if (Hangul.isConsonant(chr1)) {
			if (Hangul.isVowel(chr2))
				return 1; 
		}
		else if (Hangul.isSyllable(chr1)) {
			// A KSC 5601 syllable with a final accepts any chr2; one outside that set accepts only
			// a vowel.
			char med = Hangul.medialOf(chr1);
			if (Hangul.finalOf(chr1) > 0) {
				// syllable already has a final consonant
				if (Hangul.isKsc5601Hangul(chr1))
					return 1;
				else if (Hangul.isVowel(chr2))
					return 1;
			}
			else if (Hangul.isConsonant(chr2)) {
				return 1;
			}
			else if (med == 0x3157) { // o
				if (chr2 == 0x314f || // a
					chr2 == 0x3150 || // ae
					chr2 == 0x3163)  // i
				return 1;
			}
			else if (med == 0x315c) { // u
				if (chr2 == 0x3153 || // eo
					chr2 == 0x3154 || // e
					chr2 == 0x3163)  // i
					return 1;
			}
			else if (med == 0x3161) { // eu
				if (chr2 == 0x3163) // i
					return 1;
			}
		}
		return 0;
	}
	
}
