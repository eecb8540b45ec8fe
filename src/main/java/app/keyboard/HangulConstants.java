/*
 * Holds the layout codes, the English default and the language display names, and builds two sets
 * of syllable pairs used to repair consonant collisions. init(Resources) loads the localized
 * names, makes sure the sets exist through init(), and fills them once from a word list by passing
 * each adjacent character pair to addPair. displayName maps a layout code to one of the two names.
 */
package app.keyboard;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.hangul.Hangul;
import app.hangul.HangulExtended;

import com.lanlazo.broccoli.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Layout codes and language names. TimedKoreanHandler compares the layout codes by reference.
 */
public final class HangulConstants {
    public static final String LAYOUT_HANGUL = "HANGUL";
    public static final String LAYOUT_N2 = "N2";
    public static final String LAYOUT_HANGUL_N2 = "HANGUL_N2";
    public static final String LAYOUT_CJI = "CJI";
    public static final String LAYOUT_CJI_C = "CJI_C";
    public static final String LAYOUT_CJI_PLUS = "CJI_PLUS";
    public static final String LAYOUT_CJI_PLUS_C = "CJI_PLUS_C";
    public static final String LAYOUT_SKY = "SKY";
    public static final String LAYOUT_SKY_C = "SKY_C";
    public static final String LAYOUT_NARA = "NARA";
    public static final String LAYOUT_NARA_C = "NARA_C";
    public static final String LAYOUT_SWIPE = "SWIPE";
    public static final String LAYOUT_SWIPE2 = "SWIPE2";

    public static final String ENGLISH_LAYOUT = "en_US";
    public static final String defaultLayout = ENGLISH_LAYOUT;
    /** With a hardware keyboard every Korean layout but these two becomes the 2-set one. */
    public static final String hardwareLayout = LAYOUT_HANGUL;
    public static final String hardwareCompatibleLayout = LAYOUT_HANGUL;
    public static final String hardwareCompatibleAltLayout = LAYOUT_HANGUL_N2;

    /** Syllable pairs, next | (previous - 0xAC00) << 16, that consonant-collision repair restores. */
    public static Set<Integer> doubleInitialPairs;
    public static Set<Integer> finalPairs;

    /**
     * Fallback names, used until init(Resources) replaces them with the localized strings.
     */
    public static String koreanName = "한국어";
    public static String englishName = "English";

    public static void init(Resources res) {
        koreanName = res.getString(R.string.lang_name_ko);
        englishName = res.getString(R.string.lang_name_en);
        // init() must come first: it creates the sets, and the emptiness check below would throw
        // on a null set.
        init();
        // The pairs are built once; the screens and the service all call this on creation.
        if (!doubleInitialPairs.isEmpty()) return;
        for (String word : res.getStringArray(R.array.consonant_collision_words)) {
            // Every neighbouring pair in a word is tried, so a three-syllable word gives two
            // pairs.
            for (int i = 0; i + 1 < word.length(); i++) addPair(word.charAt(i), word.charAt(i + 1));
        }
    }

    /**
     * A syllable with a final followed by one that starts with the same consonant: a fast double
     * tap types the pair as the first syllable without its final and the second with the tense
     * consonant (각가 as 가까), which is the pair marked for repair. A final followed by its tense
     * form is typed as the tense final and the plain consonant (박꽃 as 밖곷): that pair, the second
     * syllable without its final, is a final pair.
     */
    private static void addPair(char first, char second) {
        char consonant = Hangul.initialOf(second);
        char medial = Hangul.medialOf(second);
        char tense = HangulExtended.combineFinals(consonant, consonant);
        char last = Hangul.finalOf(first);
        // Pairs whose second syllable has a compound vowel, or whose first has no final, are never
        // stored.
        if (Hangul.isCompoundVowel(medial) || last == 0) return;
        if (last == consonant && HangulExtended.isDoubleInitial(tense)) {
            char typed = Hangul.composeSyllable(tense, medial);
            // The key packs the typed second syllable in the low 16 bits and the first syllable's
            // offset from 0xAC00 above them; for 각가 the first part is 가, offset 0, so the key is
            // simply the code of 까.
            doubleInitialPairs.add(typed | (Hangul.composeSyllable(Hangul.initialOf(first), Hangul.medialOf(first)) - 0xAC00) << 16);
        } else if (HangulExtended.isCompoundFinal(consonant) && HangulExtended.combineFinals(last, last) == consonant) {
            // Here the first syllable keeps its final while the second is stored with the tense
            // initial and no final, as 박 with 꼬 for 박꽃.
            finalPairs.add(Hangul.composeSyllable(consonant, medial) | (first - 0xAC00) << 16);
        }
    }

    public static void init() {
        // Creates the sets only once; later calls keep their contents.
        if (doubleInitialPairs != null) return;
        doubleInitialPairs = new HashSet<>();
        finalPairs = new HashSet<>();
    }

    public static int getScreenWidth(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static String displayName(String code) {
        // A null code or the English layout gives the English name; every other code, such as CJI,
        // gives the Korean name.
        return code == null || ENGLISH_LAYOUT.equals(code) ? englishName : koreanName;
    }
}
