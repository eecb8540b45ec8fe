/*
 * Checks that SyllableComposer builds Hangul syllables from jamo typed one at a time, combines
 * compound vowels and finals, moves a trailing consonant onto a following vowel, and undoes one
 * jamo per delete.
 */
package app.hangul.compose;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SyllableComposerTest {
    /**
     * Feeds each character to append in order, then reads the composed text back from the buffer
     * field.
     */
    private static String type(Composer composer, String keys) {
        for (char c : keys.toCharArray()) composer.append(c);
        return composer.buffer.toString();
    }

    @Test
    public void composesSyllablesAndMovesAFinalToTheNextVowel() {
        assertEquals("한글", type(new SyllableComposer(), "ㅎㅏㄴㄱㅡㄹ"));
        assertEquals("가나", type(new SyllableComposer(), "ㄱㅏㄴㅏ"));
        // The constructor that takes a Composer must compose the same way as the no-argument one.
        assertEquals("가", type(new SyllableComposer(new Composer()), "ㄱㅏ"));
    }

    @Test
    public void combinesVowelsAndFinals() {
        assertEquals("괜", type(new SyllableComposer(), "ㄱㅗㅐㄴ"));
        assertEquals("닭", type(new SyllableComposer(), "ㄷㅏㄹㄱ"));
    }

    @Test
    public void deletesOneJamoAtATime() {
        SyllableComposer composer = new SyllableComposer();
        type(composer, "ㅎㅏㄴ");
        // Removing ㄴ leaves 하, and removing ㅏ leaves a bare ㅎ, so a delete splits the syllable
        // apart instead of dropping it whole.
        composer.deleteLast();
        assertEquals("하", composer.buffer.toString());
        composer.deleteLast();
        assertEquals("ㅎ", composer.buffer.toString());
    }
}
