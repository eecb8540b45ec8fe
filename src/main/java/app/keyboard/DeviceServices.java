/*
 * Looks up the vibrator and audio manager system services once from the given context and keeps
 * them in public fields.
 */
package app.keyboard;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

public class DeviceServices {
    public Vibrator vibrator;
    public AudioManager audioManager;

    public DeviceServices(Context appContext) {
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
    }
}
