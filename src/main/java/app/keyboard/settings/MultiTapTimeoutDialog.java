/*
 * Edits the multi-tap timeout in milliseconds on the shared slider dialog. Confirming saves the
 * value to preferences and, if that succeeds, to KeyboardSettings.
 */
package app.keyboard.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.keyboard.KeyboardSettings;

import com.lanlazo.broccoli.R;

public class MultiTapTimeoutDialog extends NumberValueDialog {

    public MultiTapTimeoutDialog(Activity activity) {
        // The range is 50 to 800 ms, with a reset default of 300. The value opens at the current
        // setting.
        super(activity, R.string.multi_tap_timeout, "ms", "(1ms = 0.001초)", 50, "(짧게)", 800, "(길게)",
                KeyboardSettings.multiTapTimeout, 300, new ValueSetListener() {
                    @Override
                    public void onValueSet(Context context, int value) {
                        SharedPreferences sp = PreferenceManager
                                .getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("multi_tap_timeout", value);
                        // A failed commit leaves both the stored value and the in-memory value
                        // unchanged.
                        if (editor.commit()) {
                            KeyboardSettings.multiTapTimeout = value;
                        }
                    }
                });
    }
}
