/*
 * Dialog click handler that closes the dialog and, on the positive button, sends the user to the
 * system input method settings screen, started through the keyboard service's application context.
 */
package app.keyboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.lanlazo.broccoli.KeyboardService;

public class ImeSettingsListener implements DialogInterface.OnClickListener {
    public final KeyboardService service;

    public ImeSettingsListener(KeyboardService service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        di.dismiss();
        // Every button dismisses the dialog. Only the positive one opens the system input method
        // settings.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            // The application context is not an activity, so the platform refuses to start an
            // activity from it unless this new-task flag is set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.service.getApplication().startActivity(intent);
        }
    }
}
