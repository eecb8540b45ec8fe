/*
 * Edits the long-press duration in milliseconds on the shared slider dialog. Confirming saves it
 * as an int in preferences and mirrors it in KeyboardSettings.
 */
package app.keyboard.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.keyboard.KeyboardSettings;

import com.lanlazo.broccoli.R;

public class LongPressDurationDialog extends NumberValueDialog {

    public LongPressDurationDialog(Activity activity) {
        // The range is 100 to 1000 ms, and the neutral button resets it to 400. The unit note
        // appears under the value.
        super(activity, R.string.long_press_duration, "ms", "(1ms = 0.001초)", 100, "(짧게)", 1000, "(길게)",
                KeyboardSettings.longPressDuration, 400, new ValueSetListener() {
                    @Override
                    public void onValueSet(Context context, int value) {
                        SharedPreferences sp = PreferenceManager
                                .getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("long_press_duration", value);
                        // The in-memory value follows the preference only when the synchronous
                        // commit succeeds.
                        if (editor.commit()) {
                            KeyboardSettings.longPressDuration = value;
                        }
                    }
                });
    }
}
