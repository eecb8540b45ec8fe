/*
 * Keeps the keyboard's user settings in static fields loaded from SharedPreferences and derives
 * layout decisions from them. updatePreference refreshes the orientation flag, raises dirty flags
 * by changed key, then rereads every setting, taking some defaults from app resources. The layout
 * queries read those fields, so their answers are current only after updatePreference or
 * updateOrientation has run. All state is static and shared by every caller, with no
 * synchronization.
 */
package app.keyboard;

import com.lanlazo.broccoli.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityManager;

public class KeyboardSettings {

    public static boolean landscapeFullscreenOff;
    public static int multiTapTimeout;
    public static int longPressDuration;
    public static int swipeSpacebarPressDuration;
    public static float swipeSpacebarLimitWidth;

    public static boolean changeBestHitKey;
    public static boolean changeConsonantCollision;

    public static String complexConsonantMode;

    public static String themeType;
    public static boolean showTouchPoints;
    public static boolean showTutorial;

    // listener
    public static SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    // dirty
    public static boolean autotextChanged;
    /**
     * Raised by updatePreference for layout-shaping, theme and complex-consonant keys.
     */
    public static boolean themeChanged;
    /**
     * Set from the current configuration by updateOrientation; getLayoutName uses it to choose
     * between the landscape and portrait type strings.
     */
    public static boolean landscape;

    // touch settings
    public static boolean vibrateOn;
    public static int vibrateDuration;
    public static boolean soundOn;
    public static float soundVolume;
    public static boolean popupOn;
    public static int popupDismissDelay;
    public static boolean autoCap;
    public static boolean periodDoubleSpace;

    // layout settings
    public static String portraitKeyboardType;
    public static String landscapeKeyboardType;
    public static boolean splitMode;
    public static boolean voiceOn;
    public static boolean replaceLangWithComma;
    public static boolean growOn;
    public static boolean showSuggestions;
    public static boolean rowNumberOn;
    public static boolean rowArrowOn;
    public static boolean rowArrowBottom;
    public static float portraitKeyHeightScale;
    public static float landscapeKeyHeightScale;
    public static int hardwareLanguageKey;
    public static boolean punctuationKeyOff;

    // autotext
    public static final String[] autotextKeys = new String[] { "autotext_0", "autotext_1", "autotext_2", "autotext_3",
            "autotext_4", "autotext_5", "autotext_6", "autotext_7", "autotext_8", "autotext_9", "autotext_10",
            "autotext_11" };
    /**
     * Parallel to autotextKeys by index: slot i holds the stored text for key autotext_i, filled
     * by updatePreference; entries stay null until then.
     */
    public static String[] autotextValues = new String[12];

    /**
     * Chooses the type string by the landscape flag and maps it to the matching HangulConstants
     * layout; an unrecognized or null type, including the default HANGUL, falls to LAYOUT_HANGUL
     * since each comparison is called on the literal. Example: landscape true with SWIPE2 returns
     * LAYOUT_SWIPE2.
     */
    public static String getLayoutName() {
        String currentLayout = landscape ? landscapeKeyboardType : portraitKeyboardType;
        if ("N2".equals(currentLayout)) {
            return HangulConstants.LAYOUT_N2;
        } else if ("HANGUL_N2".equals(currentLayout)) {
            return HangulConstants.LAYOUT_HANGUL_N2;
        } else if ("CJI".equals(currentLayout)) {
            return HangulConstants.LAYOUT_CJI;
        } else if ("CJI_C".equals(currentLayout)) {
            return HangulConstants.LAYOUT_CJI_C;
        } else if ("CJI_PLUS".equals(currentLayout)) {
            return HangulConstants.LAYOUT_CJI_PLUS;
        } else if ("CJI_PLUS_C".equals(currentLayout)) {
            return HangulConstants.LAYOUT_CJI_PLUS_C;
        } else if ("SKY".equals(currentLayout)) {
            return HangulConstants.LAYOUT_SKY;
        } else if ("SKY_C".equals(currentLayout)) {
            return HangulConstants.LAYOUT_SKY_C;
        } else if ("NARA".equals(currentLayout)) {
            return HangulConstants.LAYOUT_NARA;
        } else if ("NARA_C".equals(currentLayout)) {
            return HangulConstants.LAYOUT_NARA_C;
        } else if ("SWIPE".equals(currentLayout)) {
            return HangulConstants.LAYOUT_SWIPE;
        } else if ("SWIPE2".equals(currentLayout)) {
            return HangulConstants.LAYOUT_SWIPE2;
        } else {
            return HangulConstants.LAYOUT_HANGUL;
        }
    }

    /**
     * Returns the installed package's versionName, or null when the lookup throws any exception.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Split only when all three hold: landscape, splitMode on, and a non-complex layout; NARA in
     * landscape with split enabled still returns false.
     */
    public static boolean shouldUseSplitLayout() {
        if (landscape && splitMode && !isComplexLayout()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares against the literal, so a null or any other mode yields false.
     */
    public static boolean isKieukMode() {
        if ("USE_KIEUK".equals(complexConsonantMode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Eight layouts count as complex: the CJI, CJI_PLUS, SKY and NARA families with their _C
     * variants; N2, HANGUL_N2, SWIPE, SWIPE2 and the HANGUL fallback do not. The answer follows
     * the current landscape flag.
     */
    public static boolean isComplexLayout() {
        String layoutName = getLayoutName();
        if (layoutName.equals(HangulConstants.LAYOUT_CJI) || layoutName.equals(HangulConstants.LAYOUT_CJI_C)
                || layoutName.equals(HangulConstants.LAYOUT_CJI_PLUS) || layoutName.equals(HangulConstants.LAYOUT_CJI_PLUS_C)
                || layoutName.equals(HangulConstants.LAYOUT_SKY) || layoutName.equals(HangulConstants.LAYOUT_SKY_C)
                || layoutName.equals(HangulConstants.LAYOUT_NARA) || layoutName.equals(HangulConstants.LAYOUT_NARA_C)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Suggestions need the preference on, a non-complex layout, and no active touch exploration.
     */
    public static boolean shouldShowSuggestions(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // A missing AccessibilityManager counts as touch exploration being off.
        boolean accessibilityTouchExplore = am != null && am.isEnabled() && am.isTouchExplorationEnabled();

        if (showSuggestions && !isComplexLayout() && !accessibilityTouchExplore) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reloads every setting whatever key changed; key only decides which dirty flags are raised,
     * and a null key raises none. Flags are set here but never cleared, so their consumer must
     * reset them.
     */
    public static void updatePreference(Context context, SharedPreferences prefs, String key) {
        // Runs first so the landscape flag is current for later layout queries.
        updateOrientation(context);
        Resources res = context.getResources();

        // Layout-shaping keys force only a theme rebuild; the theme and complex-consonant keys
        // below force theme and autotext rebuilds.
        if ("korean_kbd_type_portrait".equals(key) || "korean_kbd_type_landscape".equals(key)
                || "korean_kbd_type_split_mode".equals(key) || "row_number_on".equals(key)
                || "row_arrow_on".equals(key) || "row_arrow_pos".equals(key)
                || "key_height_portrait_scale".equals(key) || "key_height_landscape_scale".equals(key)
                || "punctuation_key_off".equals(key) || "replace_lang_with_comma".equals(key)) {
            themeChanged = true;
        } else if (key != null && key.startsWith("autotext_")) {
            autotextChanged = true;
        } else if ("kbd_theme_type".equals(key)) {
            themeChanged = true;
            autotextChanged = true;
        } else if ("cji_plus_complex_consonant".equals(key)) {
            themeChanged = true;
            autotextChanged = true;
        }

        // touch settings
        vibrateOn = prefs.getBoolean("vibrate_on", false);
        vibrateDuration = prefs.getInt("vibrate_duration", 5);
        soundOn = prefs.getBoolean("sound_on", false);
        soundVolume = prefs.getFloat("sound_volume", 0.2F);
        // Popup preview is on only when both the preference and the boolean resource allow it.
        popupOn = prefs.getBoolean("popup_on", true)
                && res.getBoolean(BoolResources.config_enable_popup_preview);
        popupDismissDelay = prefs.getInt("popup_dismiss_delay", 150);
        autoCap = prefs.getBoolean("auto_cap", true);
        periodDoubleSpace = prefs.getBoolean("period_doublespace", false);

        // layout settings
        portraitKeyboardType = prefs.getString("korean_kbd_type_portrait", "HANGUL");
        landscapeKeyboardType = prefs.getString("korean_kbd_type_landscape", "HANGUL");
        splitMode = prefs.getBoolean("korean_kbd_type_split_mode", false);
        // Stored inverted: no_voice_on defaults to true, so voice input stays off unless that
        // preference is false.
        voiceOn = !prefs.getBoolean("no_voice_on", true);
        replaceLangWithComma = prefs.getBoolean("replace_lang_with_comma", false);
        // When grow_on was never stored, the default comes from the config_expand_key_size
        // resource.
        growOn = prefs.getBoolean("grow_on", res.getBoolean(BoolResources.config_expand_key_size));
        showSuggestions = prefs.getBoolean("show_suggestions", true);
        rowNumberOn = prefs.getBoolean("row_number_on", true);
        rowArrowOn = prefs.getBoolean("row_arrow_on", false);
        // Only the exact string BOTTOM gives true; the default TOP or any other value gives false.
        rowArrowBottom = prefs.getString("row_arrow_pos", "TOP").equals("BOTTOM");
        portraitKeyHeightScale = prefs.getFloat("key_height_portrait_scale", 1.0F);
        landscapeKeyHeightScale = prefs.getFloat("key_height_landscape_scale", 1.0F);
        hardwareLanguageKey = prefs.getInt("hardware_language_key", res.getInteger(IntegerResources.key_hardware));
        punctuationKeyOff = prefs.getBoolean("punctuation_key_off", false);
        // Fullscreen stays allowed only if the preference and the resource are both true; either
        // being false sets the off flag.
        landscapeFullscreenOff = !(prefs.getBoolean("landscape_fullscreen", true) && res
                .getBoolean(BoolResources.config_enable_fullscreen_mode));

        // key press settings
        multiTapTimeout = prefs.getInt("multi_tap_timeout", 300);
        longPressDuration = prefs.getInt("long_press_duration", 400);
        swipeSpacebarPressDuration = prefs.getInt("press_duration_swipe_spacebar",
                55);
        swipeSpacebarLimitWidth = prefs.getFloat("limit_width_swipe_spacebar",
                0.25F);

        changeBestHitKey = prefs.getBoolean("change_best_hit_key", true);
        changeConsonantCollision = prefs.getBoolean("change_consonant_collision", true);

        // Defaults for the consonant mode and theme come from string resources, so isKieukMode
        // follows the resource until the user picks a mode.
        complexConsonantMode = prefs.getString("cji_plus_complex_consonant",
                res.getString(R.string.config_cji_plus_complex_consonant));

        themeType = prefs.getString("kbd_theme_type", res.getString(R.string.config_default_theme));
        showTouchPoints = prefs.getBoolean("show_touch_points", false);
        showTutorial = prefs.getBoolean("show_tutorial", true);

        // autotext
        String[] initialAutotext = new String[] { res.getString(R.string.autotext_0), res.getString(R.string.autotext_1),
                res.getString(R.string.autotext_2), res.getString(R.string.autotext_3), res.getString(R.string.autotext_4),
                res.getString(R.string.autotext_5), res.getString(R.string.autotext_6), res.getString(R.string.autotext_7),
                res.getString(R.string.autotext_8) };

        // Bounded by both arrays, each twelve long. Example: i is 10, so autotext_10 is read with
        // no resource default.
        for (int i = 0; i < autotextValues.length && i < autotextKeys.length; i++) {
            // The i >= 9 test keeps initialAutotext, which has nine entries, from being indexed
            // past its end.
            autotextValues[i] = prefs.getString(autotextKeys[i], i >= 9 ? "" : initialAutotext[i]);
        }
    }

    /**
     * Sets the field before writing, so getLayoutName sees the new type at once; commit writes
     * synchronously on the calling thread.
     */
    public static void setPortraitKeyboardType(Context context, String keyboardType) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        portraitKeyboardType = keyboardType;
        prefs.edit().putString("korean_kbd_type_portrait", portraitKeyboardType).commit();
    }

    public static void updateOrientation(Context context) {
        // True only for ORIENTATION_LANDSCAPE; portrait and undefined orientations count as not
        // landscape.
        landscape = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
}
