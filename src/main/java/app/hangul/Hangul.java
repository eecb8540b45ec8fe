/*
 * Converts between precomposed hangul syllables in 0xAC00-0xD7A3 and their jamo by arithmetic on
 * the code point. A syllable's offset from 0xAC00 is (initial index * 21 + medial index) * 28 +
 * final index, where the indices are positions in INITIALS, MEDIALS and FINALS. Final index 0
 * means no final, so a listed final at array position p has final index p + 1. The JamoTable
 * lookups turn a jamo back into its index for composing. decompose goes further and splits
 * compound vowels and finals into two jamo each, and combineFinals builds a compound final from
 * two consonants.
 */
package app.hangul;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

/*
 * Produces unicode values and decomposition of hangul characters.
 * Precomposed hangul syllables span 0xAC00 - 0xD7A3.
 */
public class Hangul {
    /**
     * Position in this array is the initial index in the syllable formula, so the order must not
     * change; 19 entries.
     */
    public static final char[] INITIALS =
            { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142,
              0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b,
              0x314c, 0x314d, 0x314e };

    /**
     * Position is the medial index; 21 entries, matching the divisor 21 used by medialOf and
     * initialOf.
     */
    public static final char[] MEDIALS =
            { 0x314f, 0x3150, 0x3151, 0x3152, 0x3153, 0x3154, 0x3155, 0x3156,
              0x3157, 0x3158, 0x3159, 0x315a, 0x315b, 0x315c, 0x315d, 0x315e,
              0x315f, 0x3160, 0x3161, 0x3162, 0x3163 };

    /**
     * 27 entries; a syllable's final index is position + 1, because index 0 is kept for no final.
     */
    public static final char[] FINALS =
            { 0x3131, 0x3132, 0x3133, 0x3134, 0x3135, 0x3136, 0x3137, 0x3139,
              0x313a, 0x313b, 0x313c, 0x313d, 0x313e, 0x313f, 0x3140, 0x3141,
              0x3142, 0x3144, 0x3145, 0x3146, 0x3147, 0x3148, 0x314a, 0x314b,
              0x314c, 0x314d, 0x314e };

    /**
     * Reverse lookup from a jamo code to its position in the array it was built from, without
     * searching.
     */
    public static class JamoTable {
        public int[] indexTable;
        public int base; /* character code that first element represents */

        public JamoTable(char[] jamo) {
            // Needs the first element to be the smallest code and the last the largest: for
            // INITIALS this gives 0x314e - 0x3131 + 1 = 30 slots. Codes in that span that are not
            // in the array keep 0, so they read back as the first entry's index.
            indexTable = new int[jamo[jamo.length - 1] - jamo[0] + 1];
            base = jamo[0];
            for(int i = 0; i < jamo.length; i += 1)
                indexTable[jamo[i] - base] = i;
        }
    }

    public static final JamoTable initialTable = new JamoTable(INITIALS);
    public static final JamoTable medialTable = new JamoTable(MEDIALS);
    public static final JamoTable finalTable = new JamoTable(FINALS);

    public static boolean isConsonant(char c) {
        return 0x3131 <= c && c <= 0x314e;
    }

    public static boolean isVowel(char c) {
        return 0x314f <= c && c <= 0x3163;
    }

    /**
     * Linear search, because FINALS leaves out some consonants (0x3138, 0x3143, 0x3149) that
     * isConsonant accepts.
     */
    public static boolean isFinal(char c) {
        for(int i = 0; i < FINALS.length; i += 1)
            if(FINALS[i] == c) return true;
        return false;
    }

    public static boolean isHangulCharacter(char c) {
        return isSyllable(c) || isConsonant(c) || isVowel(c);
    }

    public static boolean isKsc5601Hangul(char c) {
        // Make sure character is a precomposed character
        // b0-c8 for first byte, a0-fe for second
        String s = Character.toString(c);
        try {
            byte[] ks = s.getBytes("euc-kr");
            // Anything other than exactly two bytes is taken as not a two-byte hangul code.
            if(ks.length != 2) return false;
            int c1 = 0xff & ks[0];
            int c2 = 0xff & ks[1];
            return (0xb0 <= c1 && c1 <= 0xc8 && 0xa0 <= c2 && c2 <= 0xfe);
        }
        catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /**
     * Holds the same 11 codes that splitFinal has cases for; each is also in FINALS.
     */
    public static boolean isCompoundFinal(char c) {
        final char[] DOUBLE_FINALS =
                { 0x3133, 0x3135, 0x3136, 0x313a, 0x313b, 0x313c,
                        0x313d, 0x313e, 0x313f, 0x3140, 0x3144 };
        for(int i = 0; i < DOUBLE_FINALS.length; i += 1)
            if(DOUBLE_FINALS[i] == c) return true;
        return false;
    }

    public static boolean isCompoundVowel(char c) {
        final char[] COMPOUND_VOWELS = { 0x3158, 0x3159, 0x315a, 0x315d,
                0x315e, 0x315f, 0x3162 };
        for(int i = 0; i < COMPOUND_VOWELS.length; i += 1)
            if(COMPOUND_VOWELS[i] == c) return true;
        return false;
    }

    /**
     * The span holds 11172 = 19 * 21 * 28 codes, one for each combination of initial, medial and
     * optional final.
     */
    public static boolean isSyllable(char c) {
        return 0xAC00 <= c && c <= 0xD7A3;
    }

    public static char medialOf(char c) {
        if(!Hangul.isSyllable(c))
            throw new InvalidParameterException();
        // Dividing by 28 drops the final, and % 21 drops the initial: 0xAC1C has offset 28, giving
        // 28 / 28 % 21 = 1, so MEDIALS[1].
        return MEDIALS[((c - 0xAC00)/28 % 21)];
    }

    public static char finalOf(char c) {
        if(!Hangul.isSyllable(c))
            throw new InvalidParameterException();
        int offset = (c - 0xAC00) % 28;
        // Returns char 0 when the syllable has no final, which callers such as decompose test for.
        return 0 < offset ? FINALS[offset - 1] : 0;
    }

    public static char initialOf(char c) {
        if(!Hangul.isSyllable(c))
            throw new InvalidParameterException();
        // Dividing by 21 and then 28 equals dividing by 588 and leaves only the initial index.
        return INITIALS[(c - 0xAC00)/21/28];
    }

    /* Splits a compound vowel into the two vowels that form it. */
    public static char[] splitVowel(char c) {
        if(!isCompoundVowel(c))
            throw new InvalidParameterException();
        // Each of the seven codes accepted by isCompoundVowel has a case here.
        switch(c) {
            case 0x3162: return new char[] {0x3161, 0x3163};
            case 0x3159: return new char[] {0x3157, 0x3150};
            case 0x3158: return new char[] {0x3157, 0x314f};
            case 0x315a: return new char[] {0x3157, 0x3163};

            case 0x315f: return new char[] {0x315c, 0x3163};
            case 0x315e: return new char[] {0x315c, 0x3154};
            case 0x315d: return new char[] {0x315c, 0x3153};
        }
        return null;
    }

    /* Splits a compound final consonant into the two consonants that form it. */
    public static char[] splitFinal(char c) {
        if(!isCompoundFinal(c))
            throw new InvalidParameterException();
        // Each of the 11 codes accepted by isCompoundFinal has a case here.
        switch(c) {
            case 0x3144: return new char[] {0x3142, 0x3145};
            case 0x3135: return new char[] {0x3134, 0x3148};
            case 0x3136: return new char[] {0x3134, 0x314e};
            case 0x313a: return new char[] {0x3139, 0x3131};
            case 0x313b: return new char[] {0x3139, 0x3141};
            case 0x313c: return new char[] {0x3139, 0x3142};
            case 0x313d: return new char[] {0x3139, 0x3145};
            case 0x313e: return new char[] {0x3139, 0x314c};
            case 0x313f: return new char[] {0x3139, 0x314d};
            case 0x3140: return new char[] {0x3139, 0x314e};
            case 0x3133: return new char[] {0x3131, 0x3145};
        }
        return null;
    }

    public static char composeSyllable(char initial, char medial) {
        // Passing '\0' as the final selects final index 0, a syllable with no final.
        return composeSyllableWithFinal(initial, medial, '\0');
    }

    public static char composeSyllableWithFinal(char initial, char medial,
                                                char fin) {
        // fin may be 0 for no final; otherwise it must be one of FINALS.
        if(!isConsonant(initial) || !isVowel(medial)
                    || !((fin == 0) || isFinal(fin)))
            throw new InvalidParameterException();

        // Example: initial 0x3132 (index 1), medial 0x314f (index 0), final 0x3131 (position 0, so
        // 1) gives 0xAC00 + 588 + 0 + 1 = 0xAE4D.
        int code = 0xac00    /* The first precomposed hangul syllable */
                + initialTable.indexTable[initial - initialTable.base]*21*28
                + medialTable.indexTable[medial - medialTable.base]*28
                + (fin > 0 ? finalTable.indexTable[fin - finalTable.base] + 1
                           : 0);
        return (char) code;
    }

    /**
     * Characters that are not syllables are copied unchanged; each syllable becomes two to five
     * jamo, because a compound vowel and a compound final are each written as two.
     */
    public static CharSequence decompose(CharSequence word) {
        final char NULL = '\0';
        StringBuilder result = new StringBuilder();

        for(int i = 0; i < word.length(); i += 1) {
            char curr = word.charAt(i);
            if(!isSyllable(curr)) {
                result.append(curr);
                continue;
            }

            char i0 = initialOf(curr),
                 m0 = medialOf(curr),
                 f0 = finalOf(curr);

            result.append(i0);
            if(isCompoundVowel(m0)) {
                char[] split = splitVowel(m0);
                result.append(split[0]);
                result.append(split[1]);
            }
            else
                result.append(m0);

            // f0 is 0 exactly when finalOf found no final, so nothing is appended for it.
            if(f0 > NULL) {
                if(isCompoundFinal(f0)) {
                    char[] split = splitFinal(f0);
                    result.append(split[0]);
                    result.append(split[1]);
                }
                else
                    result.append(f0);
            }
        }
        return result;
    }

    /**
     * The inverse of splitFinal: a pair that forms none of the 11 compound finals returns 0
     * instead of throwing.
     */
    public static char combineFinals(char first, char second) {
        if(!isConsonant(first) || !isConsonant(second))
            throw new InvalidParameterException();
        if(first == 0x3131) {
            if(second == 0x3145)
                return 0x3133;
        }
        else if(first == 0x3134) {
            if(second == 0x3148)
                return 0x3135;
            else if(second == 0x314e)
                return 0x3136;
        } else if(first == 0x3139) {
            if(second == 0x3131)
                return 0x313a;
            else if(second == 0x3141)
                return 0x313b;
            else if(second == 0x3142)
                return 0x313c;
            else if(second == 0x3145)
                return 0x313d;
            else if(second == 0x314c)
                return 0x313e;
            else if(second == 0x314d)
                return 0x313f;
            else if(second == 0x314e)
                return 0x3140;
        } else if(first == 0x3142) {
            if(second == 0x3145)
                return 0x3144;
        }
        return 0;
    }
}
