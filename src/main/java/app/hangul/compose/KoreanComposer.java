package app.hangul.compose;

import app.hangul.Hangul;
import app.util.text.TextFormat;

import java.util.HashMap;

public class KoreanComposer extends MappedComposer {

  public static HashMap<Character, Character> pairMap;
  public static HashMap<Character, HashMap<Character, Character>> compoundMap;

  public KoreanComposer() {
    super();
  }

  public KoreanComposer(KoreanComposer other) {
    super(other);
  }

  @Override
  public Composer copy() {
    return new KoreanComposer(this);
  }

  @Override
  public Object clone() {
    return copy();
  }

  @Override
  public void deleteLast() {
    int length = buffer.length();
    if (length > 0) {
      char c = buffer.charAt(length -1);
      // A trailing marker is removed here first. If it was the only character, the last composing
      // character is also dropped and the superclass is skipped. Otherwise the superclass
      // deleteLast runs on the shortened buffer.
      if (c == '\u318d' || c == '\uff1a') {
        buffer.deleteCharAt(length -1);
        if (length == 1) {
          if (composing.length() > 0) {
            composing.deleteCharAt(composing.length() - 1);
          }
        }
        else {
          super.deleteLast();
        }
      }
      else {
        super.deleteLast();
      }
    }
    else {
      super.deleteLast();
    }
  }

  @Override
  public void initTables() {
    if (pairMap == null) {
      pairMap = new HashMap<>();
      pairMap.put('\u3131', '\u314b');
      pairMap.put('\u314b', '\u3132');
      pairMap.put('\u3132', '\u3131');
      pairMap.put('\u3134', '\u3139');
      pairMap.put('\u3139', '\u3134');
      pairMap.put('\u3137', '\u314c');
      pairMap.put('\u314c', '\u3138');
      pairMap.put('\u3138', '\u3137');
      pairMap.put('\u3142', '\u314d');
      pairMap.put('\u314d', '\u3143');
      pairMap.put('\u3143', '\u3142');
      pairMap.put('\u3145', '\u314e');
      pairMap.put('\u314e', '\u3146');
      pairMap.put('\u3146', '\u3145');
      pairMap.put('\u3147', '\u3141');
      pairMap.put('\u3141', '\u3147');
      pairMap.put('\u3148', '\u314a');
      pairMap.put('\u314a', '\u3149');
      pairMap.put('\u3149', '\u3148');
    }
    consonantPairs = pairMap;

    if (compoundMap == null) {
      compoundMap = new HashMap<>();
      HashMap<Character, Character> map = new HashMap<>();
      map.put(TextFormat.putMapping('\u3160', map,
          TextFormat.putMapping('\u315c', map,
          TextFormat.putMapping('\u314f', map,
          TextFormat.putMapping('\u3151', map,
          TextFormat.putMapping('\u314f', map,
          TextFormat.putMapping('\u318d', map, TextFormat.putMapping('\uff1a', map, '\u318d', '\uff1a'), '\u3163'), '\u314f'),
          '\u3151'), '\u3161'), '\u315c'), '\u3160'), '\u315c');
      compoundMap.put('\u318d', map);

      map = new HashMap<>();
      map.put(TextFormat.putMapping('\u3157', map, '\u318d', '\uff1a'), '\u315b');
      compoundMap.put('\u3161', map);

      map = new HashMap<>();
      map.put(TextFormat.putMapping('\u315d', map,
          TextFormat.putMapping('\u3156', map,
          TextFormat.putMapping('\u3154', map,
          TextFormat.putMapping('\u3152', map,
          TextFormat.putMapping('\u3150', map,
          TextFormat.putMapping('\u3155', map, TextFormat.putMapping('\u3153', map, '\u318d', '\uff1a'), '\u314f'),
          '\u3151'), '\u3153'), '\u3155'), '\u3160'), '\u315d'), '\u315e');
      compoundMap.put('\u3163', map);
    }
    firstMap = compoundMap;
  }

  @Override
  public void applyComposition(char first, char second, char combined) {
    // When a marker is the second character, a nonzero combined value makes it overwrite buffer's
    // last character. With zero, it is appended only while composing holds more than one
    // character. Either way the superclass step is skipped.
    if (second == '\u318d' || second == '\uff1a') {
      if (combined > 0) {
        buffer.setCharAt(buffer.length() -1, second);
      }
      else {
        if (composing.length() > 1) {
          buffer.append(second);
        }
      }
    }
    else {
      // After a marker, a nonzero combination replaces a one-character buffer outright. Otherwise
      // it deletes buffer's last character when composing holds more than one character. The
      // superclass step runs after either case.
      if ((first == '\u318d' || first == '\uff1a') && combined > 0) {
        if (buffer.length() == 1) {
          buffer.setCharAt(0, combined);
        }
        else if (composing.length() > 1) {
          buffer.deleteCharAt(buffer.length() - 1);
        }
      }
      super.applyComposition(first, second, combined);
    }
  }

  @Override
  public char lookupFirst(char first, char middle, char second) {
    if (( first == '\u3157' && middle == '\u314f' &&
          second == '\u318d') ||
        (first == '\u315c' && middle == '\u3163' &&
         second == '\u318d')) {
      return 0;
    }
    return super.lookupFirst(first, middle, second);
  }

  @Override
  public boolean isComposable(char c) {
    return Hangul.isVowel(c) || c == '\u318d' || c == '\uff1a';
  }
}
