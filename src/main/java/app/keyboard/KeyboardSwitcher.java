/*
 * Chooses, caches and activates the keyboard handler for a layout name, then configures it for the
 * current editor. switchLayout builds or reuses a handler keyed on layout, input mode, width and
 * number-only flag. It commits and resets the outgoing handler, then applies the IME action,
 * voice, composition, language key and password settings. It reads the public fields inputMode,
 * imeAction and isNumberOnly, so they must be set before it runs. reloadLayout and toggleNumberPad
 * re-enter switchLayout, using layoutNameCache and currentLayoutId to recover the layout name.
 */
package app.keyboard;

import android.content.res.Configuration;
import android.text.InputType;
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

public class KeyboardSwitcher {
    /**
     * Null until the first switchLayout call; getCurrentLayout returns null in that state.
     */
    public BaseInputHandler currentKeyboard;
    public int currentLayoutId;
    public int imeAction;
    public boolean isCompletionOn;
    public boolean isNumberOnly;
    public boolean isPredictionOn;
    public boolean isPassword;
    public KeyboardService service;
    public int inputMode;
    public SparseArray<BaseInputHandler> keyboardCache = new SparseArray<>();
    /**
     * Maps a layout id to its layout name; reloadLayout falls back to en_US when currentLayoutId
     * has no entry.
     */
    public SparseArray<String> layoutNameCache = new SparseArray<>();

    public KeyboardSwitcher(KeyboardService service) {
        this.service = service;
    }

    public final void switchLayout(String name) {
        int inputMode = this.inputMode;
        boolean isNumberOnly = this.isNumberOnly;
        String subLayout;
        // Only ko_KR gets a sub-layout name, taken from settings and the hardware keyboard state,
        // so changing that setting produces a different cache key and a freshly built handler.
        if (name.equalsIgnoreCase("ko_KR")) {
            subLayout = resolveLayoutName();
        } else {
            subLayout = "";
        }
        // Keyboards are cached per layout, input mode, width and number-only flag
        int keyboardCacheKey = name.hashCode() ^ inputMode ^ this.service.getMaxWidth() ^ Boolean.hashCode(isNumberOnly);
        int cacheKey = subLayout.hashCode() ^ keyboardCacheKey;
        BaseInputHandler newKeyboard;
        if (this.keyboardCache.indexOfKey(cacheKey) >= 0) {
            newKeyboard = this.keyboardCache.get(cacheKey);
        } else {
            // symbol and number keep their own names, ko_KR is resolved again, and every other
            // name, en_US included, builds the default layout constant.
            if (name.equals("symbol")) {
                newKeyboard = KeyboardView.createHandler(this.service, "symbol", inputMode, isNumberOnly);
            } else if (name.equals("number")) {
                newKeyboard = KeyboardView.createHandler(this.service, "number", inputMode, isNumberOnly);
            } else if (name.equalsIgnoreCase("ko_KR")) {
                newKeyboard = KeyboardView.createHandler(this.service, resolveLayoutName(), inputMode, isNumberOnly);
            } else {
                newKeyboard = KeyboardView.createHandler(this.service, HangulConstants.defaultLayout, inputMode, isNumberOnly);
            }
            // Later switches with the same key reuse this handler instance, along with its layouts
            // and any key edits made below.
            this.keyboardCache.put(cacheKey, newKeyboard);
        }
        BaseInputHandler previousKeyboard = this.currentKeyboard;
        // The old handler is committed and reset only when the handler actually changes; switching
        // to the handler already in use keeps its composition.
        if (newKeyboard != previousKeyboard) {
            if (previousKeyboard != null) {
                // Commit any pending composition before leaving the old keyboard
                InputConnection connection = previousKeyboard.getInputConnection();
                if (connection != null && previousKeyboard.composer.length() > 0) {
                    // A new cursor position of 1 places the cursor just after the committed text.
                    connection.commitText(previousKeyboard.composer.buffer, 1);
                }
                previousKeyboard.resetState();
            }
            this.currentKeyboard = newKeyboard;
        }
        // Shift is cleared on every switch, including when the same cached handler is reused.
        this.currentKeyboard.setShift(false);
        BaseInputHandler keyboard = this.currentKeyboard;
        int imeAction = this.imeAction;
        keyboard.imeAction = imeAction;
        // Both layouts get the action so the enter key matches whether or not the keyboard is
        // shifted.
        keyboard.primaryLayout.setImeAction(imeAction);
        keyboard.secondaryLayout.setImeAction(imeAction);
        boolean voiceOn = KeyboardSettings.voiceOn;
        keyboard.primaryLayout.setVoiceEnabled(voiceOn);
        keyboard.secondaryLayout.setVoiceEnabled(voiceOn);
        boolean compositionEnabled = false;
        // Composition stays on unless the punctuation key setting is off; URL and email modes keep
        // it on regardless of that setting.
        if (!KeyboardSettings.punctuationKeyOff || this.inputMode == ViewIds.mode_url || this.inputMode == ViewIds.mode_email) {
            compositionEnabled = true;
        }
        keyboard.setCompositionEnabled(compositionEnabled);
        boolean replaceLangWithComma = KeyboardSettings.replaceLangWithComma;
        KeyPanel primary = keyboard.primaryLayout;
        Key languageKey = primary.languageKey;
        if (languageKey != null) {
            // Cached layouts keep earlier edits, so both branches rewrite the key in full.
            // Restoring clears the label so the language icon is drawn instead of text.
            if (replaceLangWithComma) {
                languageKey.codes[0] = ',';
                languageKey.label = ",";
            } else {
                languageKey.codes[0] = KeyPanel.KEYCODE_LANGUAGE;
                languageKey.label = null;
                languageKey.icon = primary.languageIcon;
            }
        }
        keyboard.settings = new ImeInputInfo(keyboard.service.getCurrentInputEditorInfo(), keyboard.service.isFullscreenMode());
        EditorInfo currentInputEditorInfo = keyboard.service.getCurrentInputEditorInfo();
        keyboard.updateShiftState(currentInputEditorInfo);
        int inputType = 0;
        // With no EditorInfo the input type stays 0, which matches neither password check below.
        if (currentInputEditorInfo != null) {
            inputType = currentInputEditorInfo.inputType;
        }
        boolean isPasswordType = InputTypeHelper.isPasswordInput(inputType);
        // Masks class and variation, so for example TYPE_CLASS_TEXT with the visible-password
        // variation matches here; pendingCommit is set when either this or the helper's password
        // test holds.
        boolean isPassword = (inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION))
                == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        keyboard.pendingCommit = false;
        if (isPassword || isPasswordType) {
            keyboard.pendingCommit = true;
        }
    }

    /**
     * Returns the layout name from settings. When a QWERTY hardware keyboard is attached and that
     * name is neither hardware-compatible layout, it substitutes the hardware layout instead.
     */
    public final String resolveLayoutName() {
        String name = KeyboardSettings.getLayoutName();
        boolean isPhysicalKeyboardPresent =
                this.service.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY;
        if (!isPhysicalKeyboardPresent || name.equals(HangulConstants.hardwareCompatibleLayout) || name.equals(HangulConstants.hardwareCompatibleAltLayout)) {
            return name;
        }
        return HangulConstants.hardwareLayout;
    }

    /**
     * Returns the secondary layout while the primary is shifted, otherwise the primary.
     */
    public KeyPanel getCurrentLayout() {
        BaseInputHandler keyboard = this.currentKeyboard;
        if (keyboard == null) {
            return null;
        }
        KeyPanel primary = keyboard.primaryLayout;
        if (primary.shifted) {
            return keyboard.secondaryLayout;
        }
        return primary;
    }

    /**
     * SimpleKeyboard always reloads the saved layout, and AlternateHandler reloads only when not
     * number-only; in both cases isNumberPad is not used. Any other handler switches to the number
     * or symbol layout.
     */
    public void toggleNumberPad(boolean isNumberPad) {
        BaseInputHandler keyboard = this.currentKeyboard;
        if (keyboard instanceof SimpleKeyboard) {
            reloadLayout();
        } else if (keyboard instanceof AlternateHandler) {
            if (!this.isNumberOnly) {
                reloadLayout();
            }
        } else {
            // The label is read before switching, because currentKeyboard points to the new
            // handler afterwards; it is copied onto both alphabet keys so they show the language
            // being returned to.
            String label = keyboard.getLanguageLabel();
            switchLayout(isNumberPad ? "number" : "symbol");
            keyboard = this.currentKeyboard;
            KeyPanel primary = keyboard.primaryLayout;
            Key key = primary.alphabetKey;
            if (key != null) {
                key.label = label;
            }
            KeyPanel secondary = keyboard.secondaryLayout;
            Key secondaryKey = secondary.alphabetKey;
            if (secondaryKey != null) {
                secondaryKey.label = label;
            }
        }
    }

    public final void reloadLayout() {
        String name = this.layoutNameCache.get(this.currentLayoutId);
        if (name == null) {
            name = "en_US";
        }
        switchLayout(name);
    }
}
