/*
 * Dialog click handler for a three-item menu: it dismisses the dialog, then routes the tapped item
 * index to an action on the keyboard service.
 */
package app.keyboard;

import android.content.DialogInterface;

import com.lanlazo.broccoli.KeyboardService;

public class KeyboardMenuListener implements DialogInterface.OnClickListener {
    public final KeyboardService service;

    public KeyboardMenuListener(KeyboardService service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        di.dismiss();
        // Index 0 opens the host app, 1 shows the system input method picker, 2 opens the
        // clipboard popup; any other index only dismisses the dialog.
        if (which != 0) {
            if (which != 1) {
                if (which == 2) {
                    KeyboardService.openClipboardPopup(this.service);
                }
            } else {
                this.service.inputMethodManager.showInputMethodPicker();
            }
        } else {
            KeyboardService.openHostApp(this.service);
        }
    }
}
