/*
 * Turns the jamo list in composing into precomposed Hangul, with the last buffer char standing for
 * the unit being built. update picks a pattern by the length of composing, from one to six jamo.
 * It then writes a syllable or compound vowel over the end of buffer, or splits off a finished
 * syllable when a trailing vowel shows that the last consonant starts a new one. Jamo that fit no
 * pattern start a new unit on their own. combineJamo is the vowel-merging rule that several
 * patterns test before using.
 */
package app.hangul.compose;

import app.hangul.Hangul;
import java.security.InvalidParameterException;

public class SyllableComposer extends AbstractComposer {

    public SyllableComposer() {
        super();
    }

    public SyllableComposer(Composer composer) {
        super(composer);
    }

    @Override
    public CharSequence getText() {
        // Returns buffer passed through Hangul.decompose, not the raw buffer.
        CharSequence result = Hangul.decompose(this.buffer);
        return result;
    }

    @Override
    public void update() {

        // Stays 0 when no pattern matches; any syllable built here is nonzero.
        char combined = 0;
        int length = this.composing.length();
        char[] jamo = new char[length];
        for(int i = 0; i < this.composing.length(); i++) {
            jamo[i] = this.composing.charAt(i);
        }

        if(length == 0) {
            return;
        }
        // A non-Hangul last char ends composition: composing is cleared, and the char is appended
        // to buffer as is only when other jamo came before it.
        if (!Hangul.isHangulCharacter(jamo[jamo.length - 1])) {
            this.composing.setLength(0);
            if(jamo.length > 1) {
                this.buffer.append(jamo[jamo.length - 1]);
            }
            return;
        }
        // One jamo stands alone. Two form a syllable from a consonant and a vowel, or a compound
        // vowel when combineJamo allows it (ㅗ ㅏ → ㅘ).
        if(length == 1) {
            combined = jamo[0];
        } else if (length == 2) {
            if(Hangul.isConsonant(jamo[0]) && Hangul.isVowel(jamo[1])) {
                combined = Hangul.composeSyllable(jamo[0], jamo[1]);
            } else if(Hangul.isVowel(jamo[0]) && Hangul.isVowel(jamo[1])
                    && combineJamo(jamo[0], jamo[1]) > 0) {
                combined = combineJamo(jamo[0], jamo[1]);
            }
        } else if (length == 3) {
            // Three jamo need a consonant and a vowel first. A third consonant must be allowed as
            // a final (ㄱ ㅏ ㄴ → 간); a third vowel must combine with the second (ㄱ ㅗ ㅏ → 과).
            if(Hangul.isConsonant(jamo[0]) && Hangul.isVowel(jamo[1])) {
                if(Hangul.isConsonant(jamo[2])) {
                    if(Hangul.isFinal(jamo[2])) {
                        combined = Hangul.composeSyllableWithFinal(
                                jamo[0], jamo[1], jamo[2]);
                    }
                } else if(Hangul.isVowel(jamo[2])
                        && combineJamo(jamo[1], jamo[2]) > 0) {
                    combined = Hangul.composeSyllable(jamo[0],
                            combineJamo(jamo[1], jamo[2]));
                }
            }
        } else if (length == 4) {
            // Four jamo can give a double final (ㄷ ㅏ ㄹ ㄱ → 닭) or a compound vowel with a final.
            if(Hangul.isConsonant(jamo[0]) && Hangul.isVowel(jamo[1])) {
                if(Hangul.isConsonant(jamo[2]) && Hangul.isConsonant(jamo[3])
                        && Hangul.combineFinals(jamo[2], jamo[3]) > 0) {
                    combined = Hangul.composeSyllableWithFinal(
                            jamo[0], jamo[1], Hangul.combineFinals(
                                    jamo[2], jamo[3]));
                } else if(Hangul.isVowel(jamo[2]) && Hangul.isConsonant(
                        jamo[3]) && Hangul.isFinal(jamo[3])) {
                    combined = Hangul.composeSyllableWithFinal(
                            jamo[0], SyllableComposer.combineJamo(
                                    jamo[1], jamo[2]), jamo[3]);
                } else if(Hangul.isConsonant(jamo[2]) &&
                        Hangul.isVowel(jamo[3])) {
                    // A consonant and vowel after an open syllable split it off. The first two
                    // jamo become a finished syllable in place, composing keeps the last two, and
                    // buffer grows by one char for the new syllable. For example, ㄱ ㅏ ㄴ ㅏ ends as
                    // buffer 가나 with composing ㄴ ㅏ.
                    this.composing.delete(0, 2);
                    this.buffer.setCharAt(
                            this.buffer.length() - 1,
                            Hangul.composeSyllable(jamo[0], jamo[1]));
                    combined = Hangul.composeSyllable(jamo[2], jamo[3]);
                    this.buffer.setLength(this.buffer.length() + 1);
                }
            }
        } else if(length == 5) {
            if(Hangul.isConsonant(jamo[0]) && Hangul.isVowel(jamo[1])) {
                if(Hangul.isVowel(jamo[2]) && Hangul.isConsonant(jamo[3])
                        && Hangul.isConsonant(jamo[4]) &&
                                Hangul.combineFinals(jamo[3], jamo[4]) > 0) {
                    combined = Hangul.composeSyllableWithFinal(
                            jamo[0], SyllableComposer.combineJamo(
                                    jamo[1], jamo[2]),
                            Hangul.combineFinals(jamo[3], jamo[4]));
                } else if(Hangul.isVowel(jamo[2])
                        && Hangul.isConsonant(jamo[3])
                        && Hangul.isVowel(jamo[4])) {
                    // The same split after a compound vowel: ㄱ ㅗ ㅏ ㄴ ㅏ gives 과 then 나.
                    this.composing.delete(0, 3);
                    this.buffer.setCharAt(this.buffer.length() - 1,
                            Hangul.composeSyllable(jamo[0],
                            SyllableComposer.combineJamo(jamo[1], jamo[2])));

                    combined = Hangul.composeSyllable(jamo[3], jamo[4]);
                    this.buffer.setLength(this.buffer.length() + 1);
                } else if(
                      Hangul.isConsonant (jamo[2]) &&
                        Hangul.isConsonant(jamo[3]) &&
                        Hangul.isVowel(jamo[4]) &&
                        Hangul.combineFinals(jamo[2], jamo[3]) > 0) {
                    // A vowel after two combinable finals moves only the second consonant into the
                    // next syllable. For example, ㄷ ㅏ ㄹ ㄱ ㅏ gives 달 then 가, and composing keeps ㄱ
                    // ㅏ.
                    this.composing.delete(0, 3);
                    this.buffer.setCharAt(this.buffer.length() - 1,
                            Hangul.composeSyllableWithFinal(
                            jamo[0], jamo[1], jamo[2]));
                    combined = Hangul.composeSyllable(jamo[3], jamo[4]);
                    this.buffer.setLength(this.buffer.length() + 1);
                }
            }
        } else if(length == 6) {
            // Six jamo can only split: the compound vowel and one final stay, and the second
            // consonant with the vowel starts the next syllable. For example, ㄱ ㅗ ㅏ ㄴ ㄱ ㅏ gives 관
            // then 가.
            if(Hangul.isConsonant(jamo[0]) && Hangul.isVowel(jamo[1])
                    && Hangul.isVowel(jamo[2]) && Hangul.isConsonant(jamo[3])
                    && Hangul.isConsonant(jamo[4]) && Hangul.isVowel(jamo[5])) {
                this.composing.delete(0, 4);
                this.buffer.setCharAt(this.buffer.length() - 1,
                        Hangul.composeSyllableWithFinal(
                                jamo[0], SyllableComposer.combineJamo(
                                        jamo[1], jamo[2]), jamo[3]));
                combined = Hangul.composeSyllable(jamo[4], jamo[5]);
                this.buffer.setLength(this.buffer.length() + 1);
            }
        }

        // On a match, the new char overwrites the last buffer char, which a split has just added
        // where one happened. Otherwise composing is cut to its last jamo, and that jamo is
        // appended to buffer as a new unit: ㄱ then ㄴ matches nothing, so composing becomes ㄴ and ㄴ
        // is appended.
        if(combined > 0) {
            this.buffer.setCharAt(this.buffer.length() - 1, combined);
        } else {
            this.composing.delete(0, this.composing.length() - 1);
            this.buffer.append(this.composing.charAt(0));
        }
    }

    /**
     * Returns the compound for ㅗ with ㅏ/ㅐ/ㅣ, ㅜ with ㅓ/ㅔ/ㅣ, and ㅡ with ㅣ, and 0 for any other vowel
     * pair. Throws InvalidParameterException unless both arguments are vowels, so callers check
     * isVowel first.
     */
    public static char combineJamo(char jamo1, char jamo2) {

        char combined = 0;
        if(Hangul.isVowel(jamo1) && Hangul.isVowel(jamo2)) {
            if(jamo1 == 'ㅗ') {
                if(jamo2 == 'ㅏ') {
                    combined = 'ㅘ';
                } else if(jamo2 == 'ㅐ') {
                    combined = 'ㅙ';
                } else if(jamo2 == 'ㅣ') {
                    combined = 'ㅚ';
                }
            } else if(jamo1 == 'ㅜ') {
                if(jamo2 == 'ㅓ') {
                    combined = 'ㅝ';
                } else if(jamo2 == 'ㅔ') {
                    combined = 'ㅞ';
                } else if(jamo2 == 'ㅣ') {
                    combined = 'ㅟ';
                }
            } else if(jamo1 == 'ㅡ' && jamo2 == 'ㅣ') {
                combined = 'ㅢ';
            }
        } else {
            throw new InvalidParameterException();
        }
        return combined;
    }

    @Override
    public Composer copy() {
        return new SyllableComposer(this);
    }

    @Override
    public Object clone() {
        // Delegates to copy, so the result has whatever runtime class copy builds.
        return copy();
    }
}
