package app.hangul.compose;

import app.hangul.Hangul;
import java.util.HashMap;

/**
 * Adds key-table rewrites on top of the syllable rules: update() edits composing through firstMap,
 * secondMap or consonantPairs, then runs the syllable step.
 */
public class MappedComposer extends SyllableComposer {

    // Snapshots of buffer and composing taken after each update, used by restoreState().
    public StringBuilder committed = new StringBuilder();
    public StringBuilder pending = new StringBuilder();
    public HashMap<Character, HashMap< Character, Character>> secondMap;
    public HashMap<Character, HashMap< Character, Character>> firstMap;

    public HashMap<Character, Character> consonantPairs;

    public MappedComposer() {
        super();
        this.initTables();
    }

    public MappedComposer(MappedComposer composer) {
        super(composer);
        this.committed.append(composer.committed);
        this.pending.append(composer.pending);
        this.initTables();
    }

    /**
     * Called from both constructors, before subclass instance fields are initialized, so overrides
     * should only assign these maps from static data. Left empty, every map stays null and its
     * branch in update() is skipped.
     */
    public void initTables() {

    }

    @Override
    public void clear() {
        // Dropping the snapshots keeps a later restoreState() from bringing back text cleared
        // here.
        this.committed.setLength(0);
        this.pending.setLength(0);
        super.clear();
    }

    @Override
    public void update() {

        int length = this.composing.length();
        char secondLast = 0;
        char thirdLast = 0;
        char last = 0;
        if(length == 0) {
            return;
        }

        char[] comp = new char[length];
        this.composing.getChars(0, this.composing.length(), comp, 0);
        if(length > 1) {
            // Positions missing from a short composing stay 0.
            secondLast = comp[length - 2];
            if(length > 2) {
                thirdLast = comp[length - 3];
            }
        }
        last = comp[length - 1];

        char firstChar = 0;
        char nextChar = 0;
        if(this.isComposable(last)) {
            length = this.composing.length();
            // Vowel path: firstMap[last][secondLast] replaces secondLast and drops last. With the
            // ComplexVowelComposer tables, ㄱ ㅏ then ㅣ becomes ㄱ ㅐ.
            firstChar = this.lookupFirst(thirdLast, secondLast, last);
            if(firstChar > 0) {
                this.composing.deleteCharAt(length - 1);
                this.composing.setCharAt(length - 2, firstChar);
            }
        } else if(Hangul.isConsonant(last)) {
            if(this.pending.length() > 1) {
                char lastComp = this.pending.charAt(this.pending.length() - 1);
                if (Hangul.isConsonant(lastComp)) {
                    // A consonant that consonantPairs pairs with the pending last consonant
                    // replaces that consonant instead of being added: the last syllable step is
                    // undone and its last jamo is swapped for the typed one.
                    boolean same = this.consonantPairs != null
                        && this.consonantPairs.containsKey(lastComp)
                        && this.consonantPairs.get(lastComp) == last;

                    if(same) {
                        this.restoreState();
                        this.composing.setCharAt(this.composing.length() - 1, last);
                    }
                }
            }
        } else {
            if(this.secondMap != null && this.secondMap.containsKey(last)) {
                length = this.composing.length();
                // A mapping key is removed from composing, and when it was the only jamo its char
                // in buffer goes too. With no mapping the method returns early, so the key is
                // dropped and no snapshot is taken.
                this.composing.deleteCharAt(length - 1);
                if(length == 1) {
                    this.buffer.deleteCharAt(this.buffer.length() - 1);
                }
                nextChar = this.lookupSecondMap(thirdLast, secondLast, last);
                if(nextChar > 0) {
                    char tmp = 0;
                    if (Hangul.isConsonant(nextChar) && this.pending.length() > 1) {
                        tmp = this.pending.charAt(this.pending.length() - 1);

                    }
                    if (Hangul.isConsonant(tmp)) {

                        this.restoreState();
                        this.composing.setCharAt(this.composing.length() - 1, nextChar);
                    } else {
                        this.composing.setCharAt(this.composing.length() - 1, nextChar);
                    }
                }
                if(nextChar == 0) {
                    return;
                }
            }
        }

        char result;

        if(firstChar > 0) {
            result = firstChar;
        } else if(nextChar > 0) {
            result = nextChar;
        } else {
            result = last;
        }

        // Snapshots are taken after the rewrites above but before the syllable step, so
        // restoreState() undoes only that step.
        committed.setLength(0);
        committed.append(this.buffer);

        this.pending.setLength(0);
        this.pending.append(this.composing);

        this.applyComposition(secondLast, result, firstChar > 0 ? firstChar : nextChar);
    }

    public void applyComposition(char first, char second, char combined) {
        super.update();
    }

    /**
     * Outer key is the typed key and inner key the jamo before it; returns 0 when a table or
     * entry is missing.
     */
    public char lookupSecondMap(char thirdLast, char secondLast, char last) {

        if(this.secondMap != null) {
            HashMap<Character, Character> secondInternal = secondMap.get(last);
            if(secondInternal != null) {
                if(secondInternal.containsKey(secondLast)) {
                    return secondInternal.get(secondLast);
                }
            }
        }
        return 0;
    }

    public char lookupFirst(char thirdLast, char secondLast, char last) {
        if(this.firstMap != null) {
            HashMap<Character, Character> firstInternal = firstMap.get(last);
            if(firstInternal != null) {
                if(firstInternal.containsKey(secondLast)) {
                    return firstInternal.get(secondLast);
                }
            }
        }
        return 0;
    }

    public boolean isComposable(char last) {
        return Hangul.isVowel(last);
    }

    public void restoreState() {
        this.buffer.setLength(0);
        this.buffer.append(this.committed);
        this.composing.setLength(0);
        this.composing.append(this.pending);
    }
}
