/*
 * A plain input handler without prediction, given both panels and a new Composer.
 */
package app.keyboard.predict;

import android.content.Context;

import app.hangul.compose.Composer;
import app.keyboard.layout.KeyPanel;

public class SimpleKeyboard extends BaseInputHandler {
	public SimpleKeyboard(Context context, KeyPanel main, KeyPanel secondary) {
		super(context, main, secondary, new Composer());
	}
}
