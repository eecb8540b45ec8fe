/*
 * Turns a layout name into an input handler built over one or two key panels. createHandler first
 * sets the optional rows and the split choice from the settings, then matches the name against the
 * number, symbol and direct Korean layouts, then the multi-tap table, and falls back to English
 * qwerty. Every panel comes from panel, which sizes it to the service and tags it with its layout
 * code.
 */
package base.core.ime.factory;

import android.util.DisplayMetrics;

import app.keyboard.HangulConstants;
import app.keyboard.KeyboardSettings;
import app.keyboard.LayoutResources;
import app.keyboard.ViewIds;
import app.keyboard.layout.Keyboard;
import app.keyboard.layout.KeyPanel;
import app.keyboard.predict.AlternateHandler;
import app.keyboard.predict.BaseInputHandler;
import app.keyboard.predict.KoreanDirectHandler;
import app.keyboard.predict.KoreanSyllableHandler;
import app.keyboard.predict.LatinKeyboard;
import app.keyboard.predict.SimpleKeyboard;
import app.keyboard.predict.TimedKoreanHandler;

import com.lanlazo.broccoli.KeyboardService;

/**
 * Builds the input handler for a layout name, with its composer and keyboard panels.
 */
public final class KeyboardView {

    public static BaseInputHandler createHandler(KeyboardService service, String layoutName, int inputMode, boolean isNumberOnly) {
        // The optional rows shown are those whose show mode is in activeModes.
        Keyboard.activeModes.clear();
        // activeModes is cleared and refilled on every call, before any panel below is built, so
        // rows switched off earlier do not linger.
        if (KeyboardSettings.rowNumberOn) Keyboard.activeModes.add(ViewIds.row_number);
        if (KeyboardSettings.rowArrowOn) {
            // Only one arrow row is added: the bottom variant or the plain one, per the setting.
            Keyboard.activeModes.add(KeyboardSettings.rowArrowBottom ? ViewIds.row_arrow_bottom : ViewIds.row_arrow);
        }
        boolean split = KeyboardSettings.shouldUseSplitLayout();

        if ("number".equals(layoutName)) {
            // Number and symbol panels get no layout code, so their isAlphabetMode is false.
            return new AlternateHandler(service, panel(service, LayoutResources.kbd_phone, inputMode, null),
                    panel(service, LayoutResources.kbd_phone_symbols, inputMode, null));
        }
        if ("symbol".equals(layoutName)) {
            return new SimpleKeyboard(service,
                    panel(service, split ? LayoutResources.kbd_symbols_split : LayoutResources.kbd_symbols, inputMode, null),
                    panel(service, split ? LayoutResources.kbd_symbols_shift_split : LayoutResources.kbd_symbols_shift, inputMode, null));
        }
        if (HangulConstants.LAYOUT_HANGUL.equals(layoutName)) {
            return new KoreanSyllableHandler(service,
                    panel(service, split ? LayoutResources.kbd_hangul_split : LayoutResources.kbd_hangul, inputMode, layoutName));
        }
        if (HangulConstants.LAYOUT_HANGUL_N2.equals(layoutName)) {
            // Uses the same panel as HANGUL but a direct handler instead of the syllable one.
            return new KoreanDirectHandler(service,
                    panel(service, split ? LayoutResources.kbd_hangul_split : LayoutResources.kbd_hangul, inputMode, layoutName));
        }
        if (HangulConstants.LAYOUT_N2.equals(layoutName)) {
            return new KoreanDirectHandler(service,
                    panel(service, split ? LayoutResources.kbd_hangul_n2_split : LayoutResources.kbd_hangul_n2, inputMode, layoutName),
                    panel(service, split ? LayoutResources.kbd_hangul_n2_func_split : LayoutResources.kbd_hangul_n2_func, inputMode, layoutName));
        }
        if (HangulConstants.LAYOUT_SWIPE.equals(layoutName)) {
            return new KoreanDirectHandler(service, panel(service, LayoutResources.kbd_hangul_swipe, inputMode, layoutName),
                    panel(service, LayoutResources.kbd_hangul_swipe_shift, inputMode, layoutName));
        }
        if (HangulConstants.LAYOUT_SWIPE2.equals(layoutName)) {
            return new KoreanDirectHandler(service, panel(service, LayoutResources.kbd_hangul_swipe2, inputMode, layoutName));
        }
        // The multi-tap layouts: TimedKoreanHandler picks the composer by the layout constant.
        boolean kieuk = KeyboardSettings.isKieukMode();
        String[] timed = { HangulConstants.LAYOUT_CJI, HangulConstants.LAYOUT_CJI_C, HangulConstants.LAYOUT_CJI_PLUS,
                HangulConstants.LAYOUT_CJI_PLUS_C, HangulConstants.LAYOUT_SKY, HangulConstants.LAYOUT_SKY_C,
                HangulConstants.LAYOUT_NARA, HangulConstants.LAYOUT_NARA_C };
        // Parallel to timed by index; the kieuk setting picks between two panels for each CJI_PLUS
        // layout.
        int[] xml = { LayoutResources.kbd_hangul_cji, LayoutResources.kbd_hangul_cji_c,
                kieuk ? LayoutResources.kbd_hangul_cji_plus : LayoutResources.kbd_hangul_cji_plus_giyeok,
                kieuk ? LayoutResources.kbd_hangul_cji_plus_c : LayoutResources.kbd_hangul_cji_plus_giyeok_c,
                LayoutResources.kbd_hangul_sky, LayoutResources.kbd_hangul_sky_c,
                LayoutResources.kbd_hangul_nara, LayoutResources.kbd_hangul_nara_c };
        for (int i = 0; i < timed.length; i++) {
            if (timed[i].equals(layoutName)) {
                // Passes the constant timed[i] rather than layoutName, because the handler
                // compares layout codes by reference and an equal but separate string would not
                // match.
                return new TimedKoreanHandler(service, panel(service, xml[i], inputMode, timed[i]), timed[i]);
            }
        }
        // Any other name, null included, ends here as English qwerty.
        return new LatinKeyboard(service,
                panel(service, split ? LayoutResources.kbd_qwerty_split : LayoutResources.kbd_qwerty, inputMode, HangulConstants.ENGLISH_LAYOUT));
    }

    /** A panel as wide as the input method allows, its key heights scaled as the settings say. */
    private static KeyPanel panel(KeyboardService service, int xml, int inputMode, String language) {
        DisplayMetrics dm = service.getResources().getDisplayMetrics();
        float scale = KeyboardSettings.landscape ? KeyboardSettings.landscapeKeyHeightScale : KeyboardSettings.portraitKeyHeightScale;
        // A positive maximum width from the service wins over the screen width.
        int width = service.getMaxWidth() > 0 ? service.getMaxWidth() : dm.widthPixels;
        // The panel height is the screen height times the orientation's scale: 2000 pixels at 0.35
        // give 700.
        KeyPanel panel = new KeyPanel(service, xml, inputMode, width, (int) (dm.heightPixels * scale));
        // Set after construction, so the panel's setUp runs before the language is known.
        panel.langType = language;
        return panel;
    }
}
