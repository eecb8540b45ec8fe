/*
 * Shared state for a settings entry that lists this input method's enabled subtypes. The fragment
 * fills in the context, manager, method info and preference. refreshSummary then writes the
 * subtype names as the entry's summary, and the click listener reads the same method info to open
 * subtype settings.
 */
package app.settings.ime;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.List;

public class ImePreferenceState {

    public Context context;
    public InputMethodManager inputMethodManager;
    public InputMethodInfo inputMethodInfo;
    public Preference subtypePreference;
    /**
     * 0 means no custom title, so neither the entry title nor the settings screen title is set.
     */
    public int titleResId;

    /**
     * Does nothing until the subtype preference exists; the title is applied even when the summary
     * cannot be built.
     */
    public void refreshSummary() {
        if (this.subtypePreference != null) {
            CharSequence title = null;
            if (this.titleResId != 0) {
                this.subtypePreference.setTitle(this.titleResId);
            }
            Context context = this.context;
            InputMethodManager inputMethodManager = this.inputMethodManager;
            InputMethodInfo inputMethodInfo = this.inputMethodInfo;
            if (!(context == null || inputMethodManager == null || inputMethodInfo == null)) {
                // Passing true also includes subtypes the system enables implicitly.
                List<InputMethodSubtype> subtypes = inputMethodManager.getEnabledInputMethodSubtypeList(inputMethodInfo, true);
                StringBuilder enabledSubtypesLabel = new StringBuilder();
                int subtypeCount = subtypes.size();
                for (int i = 0; i < subtypeCount; i++) {
                    InputMethodSubtype subtype = subtypes.get(i);
                    // Names are joined with a comma and a space, for example two subtypes give
                    // "English (US), Korean".
                    if (enabledSubtypesLabel.length() > 0) {
                        enabledSubtypesLabel.append(", ");
                    }
                    enabledSubtypesLabel.append(subtype.getDisplayName(context, inputMethodInfo.getPackageName(), inputMethodInfo.getServiceInfo().applicationInfo));
                }
                title = enabledSubtypesLabel.toString();
            }
            // An empty result leaves the previous summary in place, for example when no subtype is
            // enabled or a field is missing.
            if (!TextUtils.isEmpty(title)) {
                this.subtypePreference.setSummary(title);
            }
        }
    }
}
