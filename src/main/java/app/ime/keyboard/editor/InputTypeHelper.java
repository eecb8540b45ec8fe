/*
 * Recognises password input types by class and variation together.
 */
package app.ime.keyboard.editor;

import android.text.InputType;

public final class InputTypeHelper {
    /** Text password, web password or number password. */
    public static boolean isPasswordInput(int inputType) {
        // Masking keeps only class and variation, so flag bits such as no-suggestions do not stop
        // a match; the visible-password variation is not counted here.
        int classAndVariation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return classAndVariation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || classAndVariation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || classAndVariation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }
}
