/*
 * Edits how long the spacebar must be pressed before swiping, in milliseconds, on the shared
 * slider dialog. Confirming saves the value to preferences and then to KeyboardSettings.
 */
package app.keyboard.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.keyboard.KeyboardSettings;

import com.lanlazo.broccoli.R;

public class PressDurationSwipeSpacebarDialog extends NumberValueDialog {


    public PressDurationSwipeSpacebarDialog(Activity activity) {

        // The range is 50 to 1000 ms, and the reset default is 55, just above the minimum.
        super(activity, R.string.press_duration_swipe_spacebar, "ms", "(1ms = 0.001초)", 50, "(짧게)", 1000, "(길게)",
                KeyboardSettings.swipeSpacebarPressDuration, 55, new ValueSetListener() {
            @Override
            public void onValueSet(Context context, int value) {
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("press_duration_swipe_spacebar", value);
                // KeyboardSettings is updated only when the synchronous commit succeeds.
                if (editor.commit()) {
                    KeyboardSettings.swipeSpacebarPressDuration = value;
                }
            }
        });
    }
}
