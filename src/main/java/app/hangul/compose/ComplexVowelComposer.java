package app.hangul.compose;

import java.util.HashMap;

public class ComplexVowelComposer extends MappedComposer {

    /**
     * Outer key is the typed jamo and inner key the jamo before it, so entries can chain: ㅠ then ㅣ
     * gives ㅝ, and a further ㅣ turns that ㅝ into ㅞ.
     */
    public static HashMap<Character, HashMap< Character, Character>>
            medialTable;
    public static HashMap<Character, HashMap< Character, Character>>
            finalTable;

    public ComplexVowelComposer() {
        super();

    }

    /**
     * MappedComposer's copy constructor runs initTables again, so the copy points at the same
     * static tables.
     */
    public ComplexVowelComposer(ComplexVowelComposer composer) {
        super(composer);

    }

    @Override
    public void initTables() {

        // The null checks build each table only once; every later instance reuses the static map.
        if(ComplexVowelComposer.medialTable == null) {
            ComplexVowelComposer.medialTable = new HashMap<Character,
                    HashMap<Character, Character>>();
            HashMap<Character, Character> temp = new HashMap<Character, Character>();
            temp.put('ㅏ', 'ㅐ');
            temp.put('ㅑ', 'ㅒ');
            temp.put('ㅓ', 'ㅔ');
            temp.put('ㅕ', 'ㅖ');
            temp.put('ㅠ', 'ㅝ');
            temp.put('ㅝ', 'ㅞ');
            ComplexVowelComposer.medialTable.put('ㅣ', temp);
        }
        this.firstMap = ComplexVowelComposer.medialTable;

        if(ComplexVowelComposer.finalTable == null) {

            ComplexVowelComposer.finalTable = new HashMap<Character,
                    HashMap<Character, Character>>();
            // Entries for the modifier key '\ud7fe'
            HashMap<Character, Character> temp = new HashMap<Character, Character>();
            temp.put('ㄱ', 'ㅋ');
            temp.put('ㅋ', 'ㄱ');
            temp.put('ㄴ', 'ㄷ');
            temp.put('ㄷ', 'ㅌ');
            temp.put('ㅌ', 'ㄴ');
            temp.put('ㅁ', 'ㅂ');
            temp.put('ㅂ', 'ㅍ');
            temp.put('ㅍ', 'ㅁ');
            temp.put('ㅅ', 'ㅈ');
            temp.put('ㅈ', 'ㅊ');
            temp.put('ㅊ', 'ㅅ');
            temp.put('ㅇ', 'ㅎ');
            temp.put('ㅎ', 'ㅇ');

            temp.put('ㅏ', 'ㅑ');
            temp.put('ㅑ', 'ㅏ');
            temp.put('ㅓ', 'ㅕ');
            temp.put('ㅕ', 'ㅓ');
            temp.put('ㅗ', 'ㅛ');
            temp.put('ㅛ', 'ㅗ');
            temp.put('ㅜ', 'ㅠ');
            temp.put('ㅠ', 'ㅜ');

            ComplexVowelComposer.finalTable.put('\ud7fe', temp);

            // Entries for the modifier key '\ud7ff'
            temp = new HashMap<Character, Character>();

            temp.put('ㄱ', 'ㄲ');
            temp.put('ㄲ', 'ㄱ');
            temp.put('ㄷ', 'ㄸ');
            temp.put('ㄸ', 'ㄷ');
            temp.put('ㅂ', 'ㅃ');
            temp.put('ㅃ', 'ㅂ');
            temp.put('ㅅ', 'ㅆ');
            temp.put('ㅆ', 'ㅅ');
            temp.put('ㅈ', 'ㅉ');
            temp.put('ㅉ', 'ㅈ');

            ComplexVowelComposer.finalTable.put('\ud7ff', temp);
        }
        this.secondMap = ComplexVowelComposer.finalTable;
    }

    @Override
    public char lookupSecondMap(char thirdLast, char secondLast, char last) {
        // Returning 0 makes MappedComposer.update return after the key has been removed. The key
        // then has no effect, instead of turning the ㅏ of ㅗ ㅏ into ㅑ or the ㅓ of ㅜ ㅓ into ㅕ.
        if((thirdLast == 'ㅗ' && secondLast == 'ㅏ' && last == '\ud7fe')  ||
            (thirdLast == 'ㅜ' && secondLast == 'ㅓ' && last == '\ud7fe')){
            return 0;
        } else {
            return super.lookupSecondMap(thirdLast, secondLast, last);
        }
    }

    @Override
    public char lookupFirst(char thirdLast, char secondLast, char last) {
        // Returning 0 means update applies no firstMap replacement. The syllable step then sees ㅜ
        // ㅓ, which combineJamo can join into ㅝ.
        if(secondLast == 'ㅜ' && last == 'ㅏ') {
            // ㅏ typed after ㅜ is taken as ㅓ
            this.composing.setCharAt(this.composing.length()- 1, 'ㅓ');
        } else {
            return super.lookupFirst(thirdLast, secondLast, last);
        }
        return 0;
    }

    @Override
    public Composer copy() {
        return new ComplexVowelComposer(this);
    }

    @Override
    public Object clone() {
        return new ComplexVowelComposer(this);
    }
}
