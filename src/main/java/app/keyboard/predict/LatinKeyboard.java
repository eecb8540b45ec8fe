/*
 * A Latin-letter keyboard built on the predictive base. It loads two shared letter tables once per
 * process and upper-cases codes while the primary layout is shifted. The field shifted is kept
 * apart from the layouts' own shifted flag, and it drives the on state of the first modifier key.
 * Shift-key presses, toggleShift and updateShiftState all end in setShift, which applies the flag
 * to both layouts.
 */
package app.keyboard.predict;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import app.keyboard.KeyboardSettings;
import app.hangul.compose.Composer;
import app.keyboard2.BitTable;
import app.keyboard.layout.KeyPanel;

public class LatinKeyboard extends PredictiveKeyboard {
	public boolean shifted, pendingTap;
	public long lastToggleTime;
	/**
	 * Static, so the tables are read from their files by the first instance only and shared by
	 * every later one.
	 */
	public static BitTable[] defaultDictionaries;
	
	public LatinKeyboard(Context context, KeyPanel panel) {
		super(context, panel, null, new Composer());
		pendingTap = false;
		
		if (defaultDictionaries == null) {
			defaultDictionaries = new BitTable[] {
				new BitTable(context, "en1.dic", 18, 4, 2, 3),
				new BitTable(context, "en3.dic", 20, 4, 4, 9)
			};
		}
		for (int i = 0; i < defaultDictionaries.length; i++) addDictionary(defaultDictionaries[i]);
	}
	
	@Override
	public void onKeyPressed(int key) {
		if (key == Keyboard.KEYCODE_SHIFT) {
			if (primaryLayout.shifted) setShift(shifted = false);
			else setShift(shifted = true);
		}
	}
	
	@Override
	public void appendCode(int code, int multiTapIndex) {
		if (primaryLayout.shifted) code = Character.toUpperCase(code);
		super.appendCode(code, multiTapIndex);
	}
	
	@Override
	public void toggleShift() {
		// With pendingTap set and at least 300 ms since the last toggle (last at 1000, now 1300),
		// the base toggle runs. Otherwise a shifted layout flips the field, and an unshifted one
		// is only shifted.
		final long PENDING_THRESHOLD_MS = 300;
		long now = System.currentTimeMillis();
		if (pendingTap && lastToggleTime + PENDING_THRESHOLD_MS <= now) super.toggleShift();
		else if (primaryLayout.shifted) setShift(shifted = !shifted);
		else setShift(true);
		lastToggleTime = now;
	}
	
	@Override
	public void setShift(boolean shifted) {
		primaryLayout.setShifted(shifted);
		secondaryLayout.setShifted(shifted);
		// Turning shift off also clears the field. Turning it on leaves the field as it was, so an
		// auto-cap shift does not light the modifier key.
		if (!shifted) this.shifted = false;
		primaryLayout.keys[primaryLayout.modifierKeyIndices[0]].on = this.shifted;
	}
	
	@Override
	public void setCompositionEnabled(boolean enabled) {
		primaryLayout.setCompositionEnabled(enabled);
	}
	
	@Override
	public void updateShiftState(EditorInfo attr) {
		if (attr != null) {
			try {
				int caps = 0;
				// An inputType of 0 skips the query, so caps stays 0 and only the field can keep
				// shift on.
				if (attr.inputType != 0) caps = getInputConnection().getCursorCapsMode(attr.inputType);
				// A non-zero caps mode means the editor asks for capitals at the cursor; it
				// applies only while autoCap is on.
				setShift(shifted || (KeyboardSettings.autoCap && caps != 0));
			}
			catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	@Override
	public String getLanguageLabel() { return "ABC"; }
}
