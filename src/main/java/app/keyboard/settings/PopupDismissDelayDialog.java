/*
 * Edits the popup dismiss delay in milliseconds on the shared slider dialog. Confirming saves it
 * to preferences and then to KeyboardSettings.
 */
package app.keyboard.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.keyboard.KeyboardSettings;

import com.lanlazo.broccoli.R;

public class PopupDismissDelayDialog extends NumberValueDialog {

    public PopupDismissDelayDialog(Activity activity) {
        // The range is 1 to 500 ms, with a reset default of 150. Starting at 1 keeps the bar's max
        // at 499.
        super(activity, R.string.popup_dismiss_delay, "ms", "(1ms = 0.001초)",1, "(짧게)", 500, "(길게)",
                KeyboardSettings.popupDismissDelay, 150, new ValueSetListener() {
                    @Override
                    public void onValueSet(Context context, int value) {
                        SharedPreferences sp = PreferenceManager
                                .getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("popup_dismiss_delay", value);
                        // The in-memory delay changes only after the preference write succeeds.
                        if (editor.commit()) {
                            KeyboardSettings.popupDismissDelay = value;
                        }
                    }
                });
    }
}
