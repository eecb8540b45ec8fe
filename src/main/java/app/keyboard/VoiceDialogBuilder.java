package app.keyboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class VoiceDialogBuilder extends AlertDialog.Builder {
    public VoiceDialogBuilder(Context context, DialogInterface.OnClickListener enableButtonListener) {
        super(context);
        setTitle(StringIds.alert_enable_googlevoice_title);
        setMessage(StringIds.alert_enable_googlevoice_message);
        // A null listener still dismisses the dialog; only the enable button runs a callback.
        setNegativeButton(StringIds.btn_cancel, (DialogInterface.OnClickListener) null);
        setPositiveButton(StringIds.btn_enable, enableButtonListener);
    }
}
