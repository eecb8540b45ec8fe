package app.keyboard;

import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.ime.keyboard.editor.ImeInputInfo;
import app.ime.keyboard.editor.InputTypeHelper;
import app.keyboard.predict.AlternateHandler;
import app.keyboard.predict.BaseInputHandler;
import app.keyboard.predict.SimpleKeyboard;
import app.keyboard.layout.KeyPanel;
import app.keyboard.layout.Key;
import base.core.ime.factory.KeyboardView;

import com.lanlazo.broccoli.KeyboardService;

/**
 * Switches between keyboard handlers. Each handler is built once per cache key and reused
 * afterwards.
 */
public class KeyboardSwitcher {
    public BaseInputHandler currentKeyboard;
    public int currentLayoutId;
    public int imeAction;
    public boolean isCapsLocked;
    public boolean isNumberOnly;
    public boolean isShifted;
    public boolean isSplit;
    public KeyboardService service2;
    public int inputMode;
    public SparseArray<BaseInputHandler> keyboardCache = new SparseArray<>();
    public SparseArray<String> layoutNameCache = new SparseArray<>();

    public KeyboardSwitcher(KeyboardService service) {
        this.service2 = service;
    }

    public final void switchLayout(String name) {
        int inputMode = this.inputMode;
        boolean isNumberOnly = this.isNumberOnly;
        String subLayout;
        // Only ko_KR depends on the Korean layout setting and the hardware keyboard. Putting the
        // resolved name into its cache key means a changed setting builds a new handler instead of
        // reusing the old one.
        if (name.equalsIgnoreCase("ko_KR")) {
            subLayout = resolveLayoutName();
        } else {
            subLayout = "";
        }
        // Keyboards are cached per layout, input mode, width and number-only flag
        int keyboardCacheKey = (name.hashCode()) ^ Integer.valueOf(inputMode).hashCode() ^ Integer.valueOf(this.service2.getMaxWidth()).hashCode() ^ Boolean.valueOf(isNumberOnly).hashCode();
        int cacheKey = subLayout.hashCode() ^ keyboardCacheKey;
        BaseInputHandler newKeyboard;
        if (this.keyboardCache.indexOfKey(cacheKey) >= 0) {
            newKeyboard = this.keyboardCache.get(cacheKey);
        } else {
            if (name.equals("symbol")) {
                newKeyboard = KeyboardView.createHandler(this.service2, "symbol", inputMode, isNumberOnly);
            } else if (name.equals("number")) {
                newKeyboard = KeyboardView.createHandler(this.service2, "number", inputMode, isNumberOnly);
            } else if (name.equalsIgnoreCase("ko_KR")) {
                newKeyboard = KeyboardView.createHandler(this.service2, resolveLayoutName(), inputMode, isNumberOnly);
            } else {
                // Any other name builds the default layout, but the cache key still holds the
                // name, so each name gets its own instance.
                newKeyboard = KeyboardView.createHandler(this.service2, HangulConstants.defaultLayout, inputMode, isNumberOnly);
            }
            this.keyboardCache.put(cacheKey, newKeyboard);
            String.format("Create ime name:%s, mode:%d, only number:%b, width:%d", new Object[]{name, Integer.valueOf(inputMode), Boolean.valueOf(isNumberOnly), Integer.valueOf(this.service2.getMaxWidth())});
        }
        BaseInputHandler previousKeyboard = this.currentKeyboard;
        if (newKeyboard != previousKeyboard) {
            if (previousKeyboard != null) {
                // Commit any pending composition before leaving the old keyboard
                InputConnection connection = previousKeyboard.getInputConnection();
                if (connection != null && previousKeyboard.composer.length() > 0) {
                    // Pending composition is committed before deactivation so the text isn't lost;
                    // a cursor position of 1 leaves the cursor after it.
                    connection.commitText(previousKeyboard.composer.buffer, 1);
                }
                previousKeyboard.resetState();
            }
            this.currentKeyboard = newKeyboard;
        }
        // A cached handler keeps its old state. So shift, IME action, voice, composition and the
        // language key are reapplied on every switch, even when the handler didn't change.
        this.currentKeyboard.setShift(false);
        BaseInputHandler currentKeyboard2 = this.currentKeyboard;
        int imeAction = this.imeAction;
        currentKeyboard2.imeAction = imeAction;
        currentKeyboard2.primaryLayout.setImeAction(imeAction);
        currentKeyboard2.secondaryLayout.setImeAction(imeAction);
        boolean voiceOn = KeyboardSettings.voiceOn;
        currentKeyboard2.primaryLayout.setVoiceEnabled(voiceOn);
        currentKeyboard2.secondaryLayout.setVoiceEnabled(voiceOn);
        boolean compositionEnabled = false;
        // Composition is off only when the punctuation key setting is on and the field is neither
        // a URL nor an email field.
        if (!KeyboardSettings.punctuationKeyOff || this.inputMode == ViewIds.mode_url || this.inputMode == ViewIds.mode_email) {
            compositionEnabled = true;
        }
        currentKeyboard2.setCompositionEnabled(compositionEnabled);
        boolean replaceLangWithComma = KeyboardSettings.replaceLangWithComma;
        KeyPanel keyPanel5 = currentKeyboard2.primaryLayout;
        Key key3 = keyPanel5.languageKey;
        if (key3 != null) {
            if (replaceLangWithComma) {
                // 44 is the character code of the comma shown on the label.
                key3.codes[0] = 44;
                key3.label = ",";
            } else {
                key3.codes[0] = KeyPanel.languageKeyCode;
                key3.label = null;
                key3.icon = keyPanel5.languageIcon;
            }
        }
        currentKeyboard2.settings = new ImeInputInfo(currentKeyboard2.service.getCurrentInputEditorInfo(), currentKeyboard2.service.isFullscreenMode());
        EditorInfo currentInputEditorInfo = currentKeyboard2.service.getCurrentInputEditorInfo();
        currentKeyboard2.updateShiftState(currentInputEditorInfo);
        int i3 = 0;
        // inputType falls back to 0 when there is no editor.
        if (currentInputEditorInfo != null) {
            i3 = currentInputEditorInfo.inputType;
        }
        boolean isPasswordType = InputTypeHelper.isPasswordInput(i3);
        boolean isPassword = (i3 & 4095) == 145;
        currentKeyboard2.pendingCommit = false;
        // pendingCommit is reset first, so it holds only for the current field.
        if (isPassword || isPasswordType) {
            currentKeyboard2.pendingCommit = true;
        }
    }

    /**
     * With a physical keyboard attached, any layout other than the two hardware-compatible ones is
     * replaced by the hardware layout.
     */
    public final String resolveLayoutName() {
        String name = KeyboardSettings.getLayoutName();
        boolean isPhysicalKeyboardPresent = this.service2.getResources().getConfiguration().keyboard == 2;
        if (!isPhysicalKeyboardPresent || name.equals(HangulConstants.hardwareCompatibleLayout) || name.equals(HangulConstants.hardwareCompatibleAltLayout)) {
            return name;
        }
        return HangulConstants.hardwareLayout;
    }

    /**
     * Returns null before the first switch. While the primary layout is shifted, the secondary one
     * is returned.
     */
    public KeyPanel getMainKeyboardView() {
        BaseInputHandler baseInputHandler = this.currentKeyboard;
        if (baseInputHandler == null) {
            return null;
        }
        KeyPanel primary = baseInputHandler.primaryLayout;
        if (primary.shifted) {
            return baseInputHandler.secondaryLayout;
        }
        return primary;
    }

    /**
     * SimpleKeyboard always reloads its layout, and AlternateHandler reloads only when not
     * number-only. Other handlers switch to the number or symbol pad.
     */
    public void toggleNumberPad(boolean isNumberPad) {
        BaseInputHandler baseInputHandler = this.currentKeyboard;
        if (baseInputHandler instanceof SimpleKeyboard) {
            reloadLayout();
        } else if (baseInputHandler instanceof AlternateHandler) {
            if (!this.isNumberOnly) {
                reloadLayout();
            }
        } else {
            // The label is read before switching, so the alphabet keys show the language of the
            // keyboard being left.
            String string = baseInputHandler.getLanguageLabel();
            switchLayout(isNumberPad ? "number" : "symbol");
            BaseInputHandler keyboard = this.currentKeyboard;
            KeyPanel primary = keyboard.primaryLayout;
            Key key = primary.alphabetKey;
            if (key != null) {
                key.label = string;
            }
            KeyPanel secondary = keyboard.secondaryLayout;
            Key key2 = secondary.alphabetKey;
            if (key2 != null) {
                key2.label = string;
            }
        }
    }

    public final void reloadLayout() {
        // Falls back to en_US when no name is stored for the current layout id.
        String name = this.layoutNameCache.get(this.currentLayoutId);
        if (name == null) {
            name = "en_US";
        }
        switchLayout(name);
    }
}
