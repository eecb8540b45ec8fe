package app.hangul.compose;

import app.hangul.Hangul;
import java.security.InvalidParameterException;

public class KeyInputComposer extends MappedComposer {

    public KeyInputComposer() {
        super();
    }

    public KeyInputComposer(KeyInputComposer composer) {
        super(composer);
    }

    @Override
    public void append(char keyChar) {
        if(keyChar == '\ud7fe') {
            // This key has no effect in this layout.
            return;
        } else if(keyChar == '\ud7ff') {
            // Cycles the vowel of the last syllable, or joins it with the following vowel.
            if(this.composing.length() != 0) {
                // s is the last buffer char; when it is a full syllable, its vowel is switched in
                // place.
                char s = this.buffer.charAt(this.buffer.length() - 1);
                if(Hangul.isSyllable(s)) {
                    char c = Hangul.medialOf(s);
                    if(!Hangul.isVowel(c)) {
                        // A syllable whose medial is not a vowel is rejected with
                        // InvalidParameterException.
                        throw new InvalidParameterException();
                    }
                    // Plain vowels swap with their y-forms (ㅏ↔ㅑ, ㅓ↔ㅕ, ㅗ↔ㅛ, ㅜ↔ㅠ), and ㅡ↔ㅣ. Compound
                    // vowels alternate (ㅘ↔ㅚ, ㅙ↔ㅞ, ㅝ↔ㅟ), and ㅢ goes to ㅘ. A medial with no entry
                    // leaves medial at 0, and nothing changes.
                    char medial = 0;
                    if(c == 'ㅏ') {
                        medial = 'ㅑ';
                    } else if(c == 'ㅐ') {
                        medial = 'ㅒ';
                    } else if(c == 'ㅑ') {
                        medial = 'ㅏ';
                    } else if(c == 'ㅒ') {
                        medial = 'ㅐ';
                    } else if(c == 'ㅓ') {
                        medial = 'ㅕ';
                    } else if(c == 'ㅔ') {
                        medial = 'ㅖ';
                    } else if(c == 'ㅕ') {
                        medial = 'ㅓ';
                    } else if(c == 'ㅖ') {
                        medial = 'ㅔ';
                    } else if(c == 'ㅗ') {
                        medial = 'ㅛ';
                    } else if(c == 'ㅘ') {
                        medial = 'ㅚ';
                    } else if(c == 'ㅙ') {
                        medial = 'ㅞ';
                    } else if(c == 'ㅚ' || c == 'ㅢ') {
                        medial = 'ㅘ';
                    } else if(c == 'ㅛ') {
                        medial = 'ㅗ';
                    } else if(c == 'ㅜ') {
                        medial = 'ㅠ';
                    } else if(c == 'ㅝ') {
                        medial = 'ㅟ';
                    } else if(c == 'ㅞ') {
                        medial = 'ㅙ';
                    } else if(c == 'ㅟ') {
                        medial = 'ㅝ';
                    } else if(c == 'ㅠ') {
                        medial = 'ㅜ';
                    } else if(c == 'ㅡ') {
                        medial = 'ㅣ';
                    } else if(c == 'ㅣ') {
                        medial = 'ㅡ';
                    }

                    if(medial != 0) {
                        // The code expects composing to hold the initial at 0 and the vowel from
                        // 1. When c is compound, the new vowel is split back into two jamo at
                        // positions 1 and 2; otherwise only position 1 is replaced.
                        if(Hangul.isCompoundVowel(c)) {
                            char[] tmp = Hangul.splitVowel(medial);
                            this.composing.setCharAt(1, tmp[0]);
                            this.composing.setCharAt(2, tmp[1]);
                        } else {
                            this.composing.setCharAt(1, medial);
                        }
                        // Rebuilds the syllable with its initial and final kept, so 간 with the key
                        // becomes 갼.
                        this.buffer.setCharAt(
                                this.buffer.length() - 1,
                                Hangul.composeSyllableWithFinal(
                                        Hangul.initialOf(s),
                                        medial,
                                        Hangul.finalOf(s)
                                )
                        );
                    }

                } else if(this.buffer.length() >= 2 &&
                        this.composing.length() == 1 ) {
                    // With a single jamo in composing and at least two buffer chars, t is the char
                    // before that jamo. Only an open syllable, one with no final, can absorb the
                    // jamo.
                    char t = this.buffer.charAt(this.buffer.length() - 2);
                    if(Hangul.isSyllable(t)
                            && Hangul.finalOf(t) == 0) {
                        char firstmedial = this.composing.charAt(
                                this.composing.length() - 1);
                        char medial = 0;
                        char secondmedial = Hangul.medialOf(t);
                        // ㅛ with ㅏ/ㅑ gives ㅘ, with ㅐ/ㅒ gives ㅙ, and with ㅣ/ㅡ gives ㅚ; ㅠ likewise
                        // gives ㅝ, ㅞ or ㅟ. ㅗ+ㅑ→ㅘ, ㅜ+ㅕ→ㅝ and ㅣ+ㅡ→ㅢ. For example, buffer 교ㅏ with the
                        // key becomes 과.
                        if(secondmedial == 'ㅛ') {
                            if(firstmedial == 'ㅏ' || firstmedial == 'ㅑ') {
                                medial = 'ㅘ';
                            } else if(firstmedial == 'ㅐ' || firstmedial == 'ㅒ') {
                                medial = 'ㅙ';
                            } else if(firstmedial == 'ㅣ' || firstmedial == 'ㅡ') {
                                medial = 'ㅚ';
                            }
                        } else if(secondmedial == 'ㅠ') {
                            if(firstmedial == 'ㅓ' || firstmedial == 'ㅕ') {
                                medial = 'ㅝ';
                            } else if(firstmedial == 'ㅖ') {
                                medial = 'ㅞ';
                            } else if(firstmedial == 'ㅣ' || firstmedial == 'ㅡ') {
                                medial = 'ㅟ';
                            }
                        } else if(secondmedial == 'ㅗ') {
                            if(firstmedial == 'ㅑ') {
                                medial = 'ㅘ';
                            }
                        } else if(secondmedial == 'ㅜ') {
                            if(firstmedial == 'ㅕ') {
                                medial = 'ㅝ';
                            }
                        } else if(secondmedial == 'ㅣ') {
                            if(firstmedial == 'ㅡ') {
                                medial = 'ㅢ';
                            }
                        }
                        // After deleteLast, the last buffer char is overwritten with an open
                        // syllable made of t's initial and the compound. This expects t to be last
                        // in buffer by then.
                        if(medial != 0) {
                            this.deleteLast();
                            this.buffer.setCharAt(
                                    this.buffer.length() - 1,
                                    Hangul.composeSyllable(
                                            Hangul.initialOf(t),
                                            medial
                                    )
                            );
                        }
                    }
                }
            }
        } else {
            // For any other key, a vowel typed while composing ends in a vowel may fold into that
            // vowel.
            char f = keyChar;
            boolean process = this.composing.length() != 0
                    && Hangul.isVowel(f);
            if(process) {
                char lastComp = this.composing.charAt(
                        this.composing.length() - 1);
                if(Hangul.isVowel(lastComp)) {
                    if(!Hangul.isVowel(lastComp) || !Hangul.isVowel(f)) {
                        throw new InvalidParameterException();
                    }
                    char next = 0;
                    // Only ㅣ folds: ㅏ, ㅑ, ㅓ, ㅕ, ㅘ and ㅝ become ㅐ, ㅒ, ㅔ, ㅖ, ㅙ and ㅞ.
                    if(f == 'ㅣ') {
                        if(lastComp == 'ㅏ') {
                            next = 'ㅐ';
                        } else if(lastComp == 'ㅑ') {
                            next = 'ㅒ';
                        } else if(lastComp == 'ㅓ') {
                            next = 'ㅔ';
                        } else if(lastComp == 'ㅕ') {
                            next = 'ㅖ';
                        } else if(lastComp == 'ㅘ') {
                            next = 'ㅙ';
                        } else if(lastComp == 'ㅝ') {
                            next = 'ㅞ';
                        }
                    }
                    // The previous vowel is removed and the folded one is passed on in its place,
                    // so composing ㄱㅏ plus ㅣ continues as ㄱ followed by ㅐ.
                    if (next != 0) {
                        this.deleteLast();
                        f = next;
                    }
                }
            }
            // Passes the key, possibly replaced, to the inherited append.
            super.append(f);
        }
    }

    @Override
    public Composer copy() {
        return new KeyInputComposer(this);
    }

    @Override
    public Object clone() {
        return new KeyInputComposer(this);
    }
}
