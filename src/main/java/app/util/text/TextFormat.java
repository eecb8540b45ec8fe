/*
 * Static helpers that join strings and integers, mostly through StringBuilders given an initial
 * capacity. The capacity only presizes the buffer and never limits the length of the result.
 */
package app.util.text;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class TextFormat {
    /**
     * Integer math truncates toward zero, for example scaleValue(7, 3, 2, 1) = 21 / 2 + 1 = 11. A
     * zero denominator throws ArithmeticException, and a large product wraps around.
     */
    public static int scaleValue(int value, int numerator, int denominator, int offset) {
        return (value * numerator) / denominator + offset;
    }

    public static int lengthOffset(String value, int offset) {
        // String.valueOf turns null into the text "null", so a null value counts as 4 plus offset.
        return String.valueOf(value).length() + offset;
    }

    /**
     * A null argument is joined as the text "null".
     */
    public static String concat(String s1, String s2) {
        return s1 + s2;
    }

    public static String concat3(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }

    /**
     * Appends to the caller's builder and returns its whole contents, including anything already
     * in it.
     */
    public static String appendTwo(StringBuilder sb, String value1, String value2) {
        sb.append(value1);
        sb.append(value2);
        return sb.toString();
    }

    /**
     * Appends the parser's position description followed by the suffix, which is useful for error
     * messages about the current XML location.
     */
    public static String appendPosition(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuilder concatFour(int capacity, String s1, String s2, String s3, String s4) {
        return new StringBuilder(capacity).append(s1).append(s2).append(s3).append(s4);
    }

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    /**
     * Stores key under value in the raw map, replacing any earlier entry for value, then ignores
     * the map's result and returns defaultValue boxed.
     */
    public static Character putMapping(char key, HashMap map, Character value, char defaultValue) {
        map.put(value, key);
        return defaultValue;
    }

    public static String buildWithInt(int capacity, String prefix, int value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    public static String buildMixed(int capacity, String prefix, int value1, String s1, int value2) {
        // For example buildMixed(16, "x", 3, "-", 4) returns "x3-4".
        return new StringBuilder(capacity).append(prefix).append(value1).append(s1).append(value2).toString();
    }

    public static String buildPair(int capacity, String s1, String s2) {
        return new StringBuilder(capacity).append(s1).append(s2).toString();
    }

    public static String buildTriple(int capacity, String s1, String s2, String s3) {
        return new StringBuilder(capacity).append(s1).append(s2).append(s3).toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }
}
