package app.keyboard.predict;

import android.content.Context;

import app.hangul.compose.Composer;
import app.keyboard.layout.KeyPanel;

public class AlternateHandler extends BaseInputHandler {
	public AlternateHandler(Context ctx, KeyPanel pLayout, KeyPanel pLayoutSecondary) {
		super(ctx, pLayout, pLayoutSecondary, new Composer());
	}
	
	@Override
	public void handleKey(int pCode, int[] pNearCodes, int pTouchX) {
        super.handleKey(pCode, pNearCodes, pTouchX);
        // Code -2 also toggles shift, after the base handling.
        if(pCode == -2)
            toggleShift();
	}

	@Override
	public boolean isAutoSpaceEnabled() { return false; }
}
