/*
 * Widens the compound checks in Hangul to also accept the doubled initials and the extra medials,
 * and lets combineFinals turn a doubled consonant into its tense form. These static methods hide
 * Hangul's rather than override them, so calls made inside Hangul, such as those in decompose,
 * still use Hangul's narrower checks.
 */
package app.hangul;

import java.security.InvalidParameterException;

public class HangulExtended extends Hangul {
    /**
     * Accepts the six listed medials as well as every vowel that Hangul.isCompoundVowel accepts.
     */
    public static boolean isCompoundVowel(char v) {
        final char[] DOUBLE_MEDIALS = { 0x3151, 0x3152, 0x3155, 0x3156,
                                        0x315b, 0x3160 };
        for(int i = 0; i < DOUBLE_MEDIALS.length; i += 1)
            if(DOUBLE_MEDIALS[i] == v) return true;

        return Hangul.isCompoundVowel(v);
    }

    public static boolean isDoubleInitial(char c) {
        final char[] DOUBLE_INITIALS = { 0x3132, 0x3138, 0x3143, 0x3146, 0x3149 };
        for(int i = 0; i < DOUBLE_INITIALS.length; i += 1)
            if(DOUBLE_INITIALS[i] == c) return true;
        return false;
    }

    public static boolean isCompoundFinal(char c) {
        // Adds 0x3132 and 0x3146 to the eleven compound finals accepted by Hangul.
        final char[] DOUBLE_FINALS = { 0x3132, 0x3146 };
        for(int i = 0; i < DOUBLE_FINALS.length; i += 1)
            if(DOUBLE_FINALS[i] == c) return true;

        return Hangul.isCompoundFinal(c);
    }

    public static char combineFinals(char first, char second) {
        if(!isConsonant(first) || !isConsonant(second))
            throw new InvalidParameterException();
        // A doubled consonant becomes its tense form
        if(first == second) {
            if(first == 0x3131) return 0x3132;
            else if(first == 0x3137) return 0x3138;
            else if(first == 0x3142) return 0x3143;
            else if(first == 0x3145) return 0x3146;
            else if(first == 0x3148) return 0x3149;
        }
        else
            return Hangul.combineFinals(first, second);

        // Reached only when both consonants are the same but not one of the five that has a tense
        // form.
        return (char)0;
    }
}
