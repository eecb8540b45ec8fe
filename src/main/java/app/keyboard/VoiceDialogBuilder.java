/*
 * Alert dialog builder that asks the user to enable voice input: cancel just closes the dialog,
 * while the enable button runs the caller's listener.
 */
package app.keyboard;

import com.lanlazo.broccoli.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class VoiceDialogBuilder extends AlertDialog.Builder {
    public VoiceDialogBuilder(Context context, DialogInterface.OnClickListener enableButtonListener) {
        super(context);
        setTitle(R.string.alert_enable_googlevoice_title);
        setMessage(R.string.alert_enable_googlevoice_message);
        setNegativeButton(R.string.btn_cancel, null);
        setPositiveButton(R.string.btn_enable, enableButtonListener);
    }
}
