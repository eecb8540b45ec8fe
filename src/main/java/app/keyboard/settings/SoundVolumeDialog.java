/*
 * Edits the key sound volume as a percentage from 0 to 100 and plays a keypress sound at the
 * chosen level when a drag ends or the reset button is pressed. Confirming stores the value as a
 * fraction from 0 to 1.
 */
package app.keyboard.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import app.keyboard.KeyboardSettings;

import com.lanlazo.broccoli.R;

public class SoundVolumeDialog extends NumberValueDialog {

    /**
     * Assigned after the base constructor returns. It is used only by onStopTrackingTouch.
     */
    public AudioManager audioManager;

    public SoundVolumeDialog(Activity activity) {

        // There is no suffix and no unit note. The reset default is 20, which is stored as 0.2.
        super(activity, R.string.sound_volume, null, null, 0, "(작게)", 100, "(크게)",
                (int) (KeyboardSettings.soundVolume * 100), 20, new ValueSetListener() {
            @Override
            public void onValueSet(Context context, int value) {
                // Because min is 0, the slider progress equals the percentage, so 50 becomes 0.5f.
                float f = (float) value / 100;

                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putFloat("sound_volume", f);
                if (editor.commit()) {
                    KeyboardSettings.soundVolume = f;
                }
            }
        });
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * With a minimum of 0, progress 50 plays the sound at volume 0.5.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Preview the chosen volume
        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, (float) seekBar.getProgress() / 100);
    }
}
