package app.hangul;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps Latin keys to compatibility jamo. Only letters with a tense or extended jamo have an
 * uppercase entry. Any other key, uppercase letters included, is absent, so get returns null.
 */
public class KeyMap {
    public static Map<Character, Character> keyToJamo;

    static {
        Map<Character, Character> map = new HashMap<>();

        keyToJamo = map;
        map.put('q', '\u3142'); // ㅂ
        map.put('Q', '\u3143'); // ㅃ
        map.put('w', '\u3148'); // ㅈ
        map.put('W', '\u3149'); // ㅉ
        map.put('e', '\u3137'); // ㄷ
        map.put('E', '\u3138'); // ㄸ
        map.put('r', '\u3131'); // ㄱ
        map.put('R', '\u3132'); // ㄲ
        map.put('t', '\u3145'); // ㅅ
        map.put('T', '\u3146'); // ㅆ
        map.put('y', '\u315b'); // ㅛ
        map.put('u', '\u3155'); // ㅕ
        map.put('i', '\u3151'); // ㅑ
        map.put('o', '\u3150'); // ㅐ
        map.put('O', '\u3152'); // ㅒ
        map.put('p', '\u3154'); // ㅔ
        map.put('P', '\u3156'); // ㅖ
        map.put('a', '\u3141'); // ㅁ
        map.put('s', '\u3134'); // ㄴ
        map.put('d', '\u3147'); // ㅇ
        map.put('f', '\u3139'); // ㄹ
        map.put('g', '\u314e'); // ㅎ
        map.put('h', '\u3157'); // ㅗ
        map.put('j', '\u3153'); // ㅓ
        map.put('k', '\u314f'); // ㅏ
        map.put('l', '\u3163'); // ㅣ
        map.put('z', '\u314b'); // ㅋ
        map.put('x', '\u314c'); // ㅌ
        map.put('c', '\u314a'); // ㅊ
        map.put('v', '\u314d'); // ㅍ
        map.put('b', '\u3160'); // ㅠ
        map.put('n', '\u315c'); // ㅜ
        map.put('m', '\u3161'); // ㅡ
    }
}
