/*
 * Handles keys for an alternate panel using a plain Composer, with autospace always off. The mode
 * change key is handled as in the base class, and shift is then toggled, so the panel's shifted
 * state flips with every mode change.
 */
package app.keyboard.predict;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import app.hangul.compose.Composer;
import app.keyboard.layout.KeyPanel;

public class AlternateHandler extends BaseInputHandler {
	public AlternateHandler(Context ctx, KeyPanel pLayout, KeyPanel pLayoutSecondary) {
		super(ctx, pLayout, pLayoutSecondary, new Composer());
	}
	
	@Override
	public void handleKey(int pCode, int[] pNearCodes, int pMultiTapIndex) {
        super.handleKey(pCode, pNearCodes, pMultiTapIndex);
        // The mode change key also toggles shift, after the base handling.
        if(pCode == Keyboard.KEYCODE_MODE_CHANGE)
            toggleShift();
	}

	@Override
	public boolean isAutoSpaceEnabled() { return false; }
}
