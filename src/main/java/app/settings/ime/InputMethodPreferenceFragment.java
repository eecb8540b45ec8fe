/*
 * Base settings fragment that builds an empty preference screen. When this app's input method has
 * more than one subtype, it adds an entry that summarizes the enabled subtypes and opens the
 * system subtype settings on click. The entry's data sits in the shared ImePreferenceState.
 * onResume refreshes the summary so changes made in system settings appear on return.
 */
package app.settings.ime;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public abstract class InputMethodPreferenceFragment extends PreferenceFragment {
    public final ImePreferenceState state = new ImePreferenceState();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getActivity();
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(context));

        ImePreferenceState state = this.state;
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        state.context = context;
        state.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> imis = state.inputMethodManager.getInputMethodList();
        int i = 0;
        InputMethodInfo imi;
        // Find this application's own input method
        while (true) {
            // Running out of methods leaves imi null, and the subtype entry is then skipped.
            if (i >= imis.size()) {
                imi = null;
                break;
            }
            imi = imis.get(i);
            // Matches on package name, so the first input method listed from this app's package
            // wins.
            if (imis.get(i).getPackageName().equals(context.getPackageName())) {
                break;
            }
            i++;
        }
        state.inputMethodInfo = imi;
        // A method with a single subtype gets no entry because there is nothing to choose between.
        if (state.inputMethodInfo != null && state.inputMethodInfo.getSubtypeCount() > 1) {
            state.subtypePreference = new Preference(context);
            state.subtypePreference.setOnPreferenceClickListener(new SubtypeSettingsClickListener(state, context));
            preferenceScreen.addPreference(state.subtypePreference);
            state.refreshSummary();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Safe to call before an entry exists, since refreshSummary returns early without a
        // preference.
        state.refreshSummary();
    }
}
