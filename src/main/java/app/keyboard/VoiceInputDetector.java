/*
 * Looks up an enabled voice input method through the system input method manager, which is fetched
 * once when the detector is built.
 */
package app.keyboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * The annotation only silences lint for the subtype calls; it does not guard them at run time.
 */
@TargetApi(11)
public class VoiceInputDetector {
    public InputMethodService service;
    public InputMethodManager inputMethodManager;

    public VoiceInputDetector(InputMethodService service) {
        this.service = service;
        this.inputMethodManager = (InputMethodManager) this.service.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Returns the first enabled input method that has a voice-mode subtype and a package name
     * starting with com.google.android. Returns null when none matches, including when the enabled
     * list is empty.
     */
    public final InputMethodInfo findVoiceInputMethod() {
        for (InputMethodInfo inputMethod : this.inputMethodManager.getEnabledInputMethodList()) {
            for (int j = 0; j < inputMethod.getSubtypeCount(); j++) {
                if ("voice".equals(inputMethod.getSubtypeAt(j).getMode()) && inputMethod.getComponent().getPackageName().startsWith("com.google.android")) {
                    return inputMethod;
                }
            }
        }
        return null;
    }
}
