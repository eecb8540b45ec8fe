/*
 * Forwards each shared preference change, with its key and the stored context, to
 * KeyboardSettings.updatePreference so the keyboard settings follow preference edits.
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Context context;

    public PreferenceChangeListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        KeyboardSettings.updatePreference(this.context, sharedPreferences, key);
    }
}
