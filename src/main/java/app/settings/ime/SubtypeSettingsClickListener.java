/*
 * Click handler for the subtype entry that opens the system subtype settings screen for this input
 * method, passing the optional custom title.
 */
package app.settings.ime;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.provider.Settings;
import android.text.TextUtils;

public class SubtypeSettingsClickListener implements Preference.OnPreferenceClickListener {
    public final Context context;
    public final ImePreferenceState state;

    public SubtypeSettingsClickListener(ImePreferenceState state, Context context) {
        this.state = state;
        this.context = context;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ImePreferenceState state = this.state;
        Context context = this.context;
        CharSequence title = null;
        if (state.titleResId != 0) {
            title = context.getString(state.titleResId);
        }

        Intent subtypeSettingsIntent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
        // Needs a non-null inputMethodInfo; the fragment only attaches this listener after finding
        // this app's method.
        subtypeSettingsIntent.putExtra(Settings.EXTRA_INPUT_METHOD_ID, state.inputMethodInfo.getId());
        if (!TextUtils.isEmpty(title)) {
            subtypeSettingsIntent.putExtra(Intent.EXTRA_TITLE, title);
        }
        // CLEAR_TOP removes screens stacked above an existing settings instance, so repeated taps
        // reuse it rather than piling up copies.
        subtypeSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(subtypeSettingsIntent);
        // Returning true marks the click as handled, so no default preference handling follows.
        return true;
    }
}
