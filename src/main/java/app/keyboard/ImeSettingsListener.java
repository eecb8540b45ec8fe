package app.keyboard;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanlazo.broccoli.KeyboardService;

public class ImeSettingsListener implements DialogInterface.OnClickListener {
    public final KeyboardService service;

    public ImeSettingsListener(KeyboardService service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        di.dismiss();
        // Every button dismisses the dialog. Only the positive one, -1 in DialogInterface, opens
        // the system input method settings.
        if (which == -1) {
            Intent intent = new Intent("android.settings.INPUT_METHOD_SETTINGS");
            intent.addFlags(268435456);
            this.service.getApplication().startActivity(intent);
        }
    }
}
