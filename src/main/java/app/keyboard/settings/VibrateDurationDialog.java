/*
 * Edits the vibration length on a slider where each step is 5 ms, and vibrates when a drag ends or
 * the reset button is pressed. Values are divided by 5 for display and multiplied by 5 when saved.
 */
package app.keyboard.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import app.keyboard.KeyboardSettings;

import com.lanlazo.broccoli.R;

public class VibrateDurationDialog extends NumberValueDialog {

    /**
     * Set after the base constructor runs. It is used by onStopTrackingTouch.
     */
    public Vibrator vibrator;

    public VibrateDurationDialog(Activity activity) {

        // The slider works in steps of 5 ms
        super(activity, R.string.vibrate_duration, null, null, 1, "(짧게)", 100, "(길게)",
                (int) (KeyboardSettings.vibrateDuration / 5f), (int) (5 / 5f), new ValueSetListener() {
            @Override
            public void onValueSet(Context context, int value) {
                // Converts slider steps back to milliseconds. A value of 20 is stored as 100 ms,
                // and the range 1 to 100 covers 5 to 500 ms.
                int v = value * 5;

                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("vibrate_duration", v);
                if (editor.commit()) {
                    KeyboardSettings.vibrateDuration = v;
                }
            }
        });
        // Obtained from the activity. The preview calls it directly, so it must be set before any
        // drag ends.
        vibrator =  (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Vibrates for the bar's raw progress times 5 ms.
        vibrator.vibrate(seekBar.getProgress() * 5);
    }

}
