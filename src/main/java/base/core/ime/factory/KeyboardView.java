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
import app.keyboard.predict.KoreanSyllableHandler;
import app.keyboard.predict.LatinKeyboard;
import app.keyboard.predict.SimpleKeyboard;

import com.lanlazo.broccoli.KeyboardService;

/**
 * Builds the input handler for a layout name, with its composer and keyboard panels.
 */
public final class KeyboardView {

    public static BaseInputHandler createHandler(KeyboardService service, String layoutName, int inputMode, boolean isNumberOnly) {
        // The optional rows shown are those whose show mode is in disabledModes.
        Keyboard.disabledModes.clear();
        if (KeyboardSettings.rowNumberOn) Keyboard.disabledModes.add(ViewIds.row_number);
        if (KeyboardSettings.rowArrowOn) {
            Keyboard.disabledModes.add(KeyboardSettings.rowArrowBottom ? ViewIds.row_arrow_bottom : ViewIds.row_arrow);
        }
        boolean split = KeyboardSettings.shouldUseSplitLayout();

        if ("number".equals(layoutName)) {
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
        return new LatinKeyboard(service,
                panel(service, split ? LayoutResources.kbd_qwerty_split : LayoutResources.kbd_qwerty, inputMode, HangulConstants.ENGLISH_LAYOUT));
    }

    /** A panel as wide as the input method allows, its key heights scaled as the settings say. */
    private static KeyPanel panel(KeyboardService service, int xml, int inputMode, String language) {
        DisplayMetrics dm = service.getResources().getDisplayMetrics();
        float scale = KeyboardSettings.landscape ? KeyboardSettings.landscapeKeyHeightScale : KeyboardSettings.portraitKeyHeightScale;
        int width = service.getMaxWidth() > 0 ? service.getMaxWidth() : dm.widthPixels;
        KeyPanel panel = new KeyPanel(service, xml, inputMode, width, (int) (dm.heightPixels * scale));
        panel.langType = language;
        return panel;
    }
}
