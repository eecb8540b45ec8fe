/*
 * Opens the system input method settings screen when a dialog button is pressed. The screen is
 * started from the context of the stored EnableKeyboardSettingView, and the button index is
 * ignored, so every button of the dialog does the same.
 */
package app.preference.enableinputmethod;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.gartaza.preference.enableinputmethod.EnableKeyboardSettingView;

public class InputSettingsClickListener implements DialogInterface.OnClickListener {
    public final EnableKeyboardSettingView settingView;

    public InputSettingsClickListener(EnableKeyboardSettingView enableView) {
        settingView = enableView;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
		settingView.getContext().startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
    }
}
