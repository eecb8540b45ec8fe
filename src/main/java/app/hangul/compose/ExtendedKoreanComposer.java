/*
 * A KoreanComposer that installs its own consonant-pair and compound tables. initTables reads
 * KeyboardSettings.isKieukMode on each call and points consonantPairs at one of two cached two-way
 * toggle maps. It then points firstMap at a compound table that is built once. All tables are
 * static, so every instance shares them.
 */
package app.hangul.compose;

import app.keyboard.KeyboardSettings;
import app.util.text.TextFormat;

import java.util.HashMap;

public class ExtendedKoreanComposer extends KoreanComposer {

  public static HashMap<Character, Character> pairMapShift;
  public static HashMap<Character, Character> pairMapPlain;
  public static HashMap<Character, HashMap<Character, Character>> compoundTables;

  public ExtendedKoreanComposer() {
  }

  /**
   * Goes through KoreanComposer's copy constructor; copy and clone both use it, so copies stay of
   * this subclass.
   */
  public ExtendedKoreanComposer(ExtendedKoreanComposer other) {
    super(other);
  }

  @Override
  public Composer copy() {
    return new ExtendedKoreanComposer(this);
  }

  @Override
  public Object clone() {
    return new ExtendedKoreanComposer(this);
  }

  @Override
  public void initTables() {
    // Each map is built the first time its mode is used and then kept, so switching modes and
    // calling initTables again reuses the map already built.
    if (KeyboardSettings.isKieukMode()) {
      if (pairMapShift == null) {
        pairMapShift = new HashMap<>();
        // Entries come in pairs that map each letter to the other, so two lookups return the
        // start: 'ㅋ' gives 'ㄲ', and 'ㄲ' gives 'ㅋ'.
        pairMapShift.put('ㅋ', 'ㄲ');
        pairMapShift.put('ㄲ', 'ㅋ');

        pairMapShift.put('ㅌ', 'ㄸ');
        pairMapShift.put('ㄸ', 'ㅌ');

        pairMapShift.put('ㅍ', 'ㅃ');
        pairMapShift.put('ㅃ', 'ㅍ');

        pairMapShift.put('ㅎ', 'ㅆ');
        pairMapShift.put('ㅆ', 'ㅎ');

        pairMapShift.put('ㅊ', 'ㅉ');
        pairMapShift.put('ㅉ', 'ㅊ');
      }
      consonantPairs = pairMapShift;
    } else {
      if (pairMapPlain == null) {
        pairMapPlain = new HashMap<>();
        pairMapPlain.put('ㄱ', 'ㄲ');
        pairMapPlain.put('ㄲ', 'ㄱ');

        pairMapPlain.put('ㄷ', 'ㄸ');
        pairMapPlain.put('ㄸ', 'ㄷ');

        pairMapPlain.put('ㅂ', 'ㅃ');
        pairMapPlain.put('ㅃ', 'ㅂ');

        pairMapPlain.put('ㅅ', 'ㅆ');
        pairMapPlain.put('ㅆ', 'ㅅ');

        pairMapPlain.put('ㅈ', 'ㅉ');
        pairMapPlain.put('ㅉ', 'ㅈ');
      }
      consonantPairs = pairMapPlain;
    }

    if (compoundTables == null) {
      compoundTables = new HashMap<>();
      HashMap<Character, Character> map = new HashMap<>();
      map.put(TextFormat.putMapping('\u3160', map,
          TextFormat.putMapping('\u315c', map,
          TextFormat.putMapping('\u314f', map,
          TextFormat.putMapping('\u3151', map,
          TextFormat.putMapping('\u314f', map,
          TextFormat.putMapping('\u318d', map, TextFormat.putMapping('\uff1a', map, '\u318d', '\uff1a'), '\u3163'), '\u314f'),
          '\u3151'), '\u3161'), '\u315c'), '\u3160'), '\u315c');
      compoundTables.put('\u318d', map);

      map = new HashMap<>();
      map.put(TextFormat.putMapping('\u3157', map, '\u318d', '\uff1a'), '\u315b');
      compoundTables.put('\u3161', map);

      map = new HashMap<>();
      map.put(TextFormat.putMapping('\u315d', map,
          TextFormat.putMapping('\u3156', map,
          TextFormat.putMapping('\u3154', map,
          TextFormat.putMapping('\u3152', map,
          TextFormat.putMapping('\u3150', map,
          TextFormat.putMapping('\u3155', map, TextFormat.putMapping('\u3153', map, '\u318d', '\uff1a'), '\u314f'),
          '\u3151'), '\u3153'), '\u3155'), '\u3160'), '\u315d'), '\u315e');
      compoundTables.put('\u3163', map);
    }

    firstMap = compoundTables;
  }
}
