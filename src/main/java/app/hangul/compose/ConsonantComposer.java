/*
 * Supplies MappedComposer with a consonant replacement table and a vowel table keyed by ㅣ, so
 * repeated presses change the last jamo in place rather than adding new ones. Both tables are
 * static, built once on the first initTables call and shared by all instances.
 */
package app.hangul.compose;

import java.util.HashMap;

/**
 * Lets repeated presses cycle consonants through consonantPairs and vowels through firstMap.
 */
public class ConsonantComposer extends MappedComposer {

    /**
     * An entry k→v lets a typed v replace a pending last consonant k, once pending holds more than
     * one jamo. For example, with pending ㄱㅏㄱ, typing ㅋ restores the saved state and puts ㅋ in
     * place of the final ㄱ.
     */
    public static HashMap<Character, Character> jamoPairs;
    /**
     * Holds only the key ㅣ. Typing ㅣ after ㅣ gives ㅡ, after ㅡ gives ㅢ, and after ㅢ gives ㅣ again,
     * so ㄱ ㅣ plus two more ㅣ presses reaches ㄱ ㅢ. The other entries merge ㅏ, ㅑ, ㅓ, ㅕ, ㅠ and ㅝ with
     * ㅣ.
     */
    public static HashMap<Character, HashMap< Character, Character>> jamoTriples;

    public ConsonantComposer() {
        super();

    }

    public ConsonantComposer(ConsonantComposer composer) {
        super(composer);
    }

    @Override
    public void initTables() {
        // Each table is filled only while its static field is still null.
        if(ConsonantComposer.jamoPairs == null) {
            ConsonantComposer.jamoPairs = new HashMap<Character, Character>();
            ConsonantComposer.jamoPairs.put('ㄱ', 'ㅋ');
            ConsonantComposer.jamoPairs.put('ㅋ', 'ㄲ');
            ConsonantComposer.jamoPairs.put('ㄲ', 'ㄱ');

            ConsonantComposer.jamoPairs.put('ㄷ', 'ㅌ');
            ConsonantComposer.jamoPairs.put('ㅌ', 'ㄸ');
            ConsonantComposer.jamoPairs.put('ㄸ', 'ㄷ');

            ConsonantComposer.jamoPairs.put('ㄴ', 'ㄹ');
            ConsonantComposer.jamoPairs.put('ㄹ', 'ㄴ');

            ConsonantComposer.jamoPairs.put('ㅁ', 'ㅅ');
            ConsonantComposer.jamoPairs.put('ㅅ', 'ㅆ');
            ConsonantComposer.jamoPairs.put('ㅆ', 'ㅁ');

            ConsonantComposer.jamoPairs.put('ㅂ', 'ㅍ');
            ConsonantComposer.jamoPairs.put('ㅍ', 'ㅃ');
            ConsonantComposer.jamoPairs.put('ㅃ', 'ㅂ');

            ConsonantComposer.jamoPairs.put('ㅈ', 'ㅊ');
            ConsonantComposer.jamoPairs.put('ㅊ', 'ㅉ');
            ConsonantComposer.jamoPairs.put('ㅉ', 'ㅈ');

            ConsonantComposer.jamoPairs.put('ㅇ', 'ㅎ');
            ConsonantComposer.jamoPairs.put('ㅎ', 'ㅇ');
        }
        this.consonantPairs = ConsonantComposer.jamoPairs;

        if(ConsonantComposer.jamoTriples == null) {
            ConsonantComposer.jamoTriples = new HashMap< Character,
                    HashMap<Character, Character>>();
            HashMap<Character, Character> temp = new HashMap<Character, Character>();
            temp.put('ㅣ','ㅡ');
            temp.put('ㅡ','ㅢ');
            temp.put('ㅢ','ㅣ');
            temp.put('ㅏ','ㅐ');
            temp.put('ㅑ','ㅒ');
            temp.put('ㅓ','ㅔ');
            temp.put('ㅕ','ㅖ');
            temp.put('ㅠ','ㅝ');
            temp.put('ㅝ','ㅞ');
            ConsonantComposer.jamoTriples.put('ㅣ', temp);
        }
        this.firstMap = ConsonantComposer.jamoTriples;
    }

    @Override
    public Composer copy() {
        return new ConsonantComposer(this);
    }

    @Override
    public Object clone() {
        return new ConsonantComposer(this);
    }


}
