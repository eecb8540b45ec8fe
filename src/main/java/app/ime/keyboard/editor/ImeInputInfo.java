/*
 * Decides from the editor's input type whether double-space punctuation may apply: autoPunctuate
 * ends true only for text-class fields whose variation is not an address, filter or password kind.
 */
package app.ime.keyboard.editor;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * What the current field allows. Double-space punctuation is for ordinary text fields, not for
 * addresses, passwords or filters.
 */
public class ImeInputInfo {
    public boolean autoPunctuate;

    public ImeInputInfo(EditorInfo info, boolean fullscreen) {
        // A null editor or a non-text class returns at once, leaving autoPunctuate at its default
        // false.
        if (info == null || (info.inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) return;
        int variation = info.inputType & InputType.TYPE_MASK_VARIATION;
        autoPunctuate = variation != InputType.TYPE_TEXT_VARIATION_URI
                && variation != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                && variation != InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                && variation != InputType.TYPE_TEXT_VARIATION_FILTER
                && !InputTypeHelper.isPasswordInput(info.inputType)
                && variation != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    }
}
