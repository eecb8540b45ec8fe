/*
 * Shows a dialog that captures one hardware key press as the language key, shows its name and
 * saves it when confirmed. The constructor loads the current code from KeyboardSettings, and each
 * key pressed in the read-only field replaces the keyCode field and redraws the text through
 * refreshKeyText. Confirming writes keyCode to the default preferences and copies it to
 * KeyboardSettings. Cancelling writes nothing.
 */
package app.keyboard.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.keyboard.KeyboardSettings;

import com.lanlazo.broccoli.R;

public class HardwareLanguageKeyDialog extends AlertDialog.Builder {

    public EditText keyText;
    /**
     * Key code chosen so far. A value of 0 or less means no key is bound.
     */
    public int keyCode;

    public HardwareLanguageKeyDialog(Activity activity) {
        super(activity);
        final Context context = activity.getApplicationContext();

        final LayoutInflater inflater = activity.getLayoutInflater();
        final View dialoglayout = inflater
                .inflate(R.layout.hardware_language_key_preference, null);
        setView(dialoglayout);
        setTitle(R.string.hardware_language_key);
        // Outside touches and Back do not dismiss the dialog, so only the two buttons close it.
        setCancelable(false);

        setNegativeButton(R.string.btn_cancel, null);
        setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("hardware_language_key", keyCode);
                // commit writes synchronously and reports success. The in-memory setting changes
                // only if the write succeeded, so it cannot differ from what is stored.
                if (editor.commit()) {
                    KeyboardSettings.hardwareLanguageKey = keyCode;
                }
            }
        });

        keyText = dialoglayout.findViewById(R.id.keyText);

        /* Not editable; key presses are captured by the key listener below */
        keyText.setKeyListener(null);

        keyText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                event.toString();
                if (keyCode == KeyEvent.KEYCODE_ESCAPE ||
                        keyCode == KeyEvent.KEYCODE_BACK ||
                        keyCode == KeyEvent.KEYCODE_DEL) {
                    // Escape, Back and Delete clear the binding to 0, which refreshKeyText shows
                    // as an empty field.
                    keyCode = 0;
                }

                // The parameter shadows the field, so the outer instance is named to store the
                // result.
                HardwareLanguageKeyDialog.this.keyCode = keyCode;
                refreshKeyText();
                // Returning true consumes every key event, so the field and the dialog never act
                // on the key themselves.
                return true;
            }

        });

        // Starts from the stored setting so reopening the dialog shows the current binding.
        keyCode = KeyboardSettings.hardwareLanguageKey;
        refreshKeyText();
    }

    @SuppressLint("NewApi")
    public final void refreshKeyText() {
        String s;
        if (keyCode <= 0) {
            s = "";
        } else {
            // For example, KEYCODE_LANGUAGE_SWITCH is shown as LANGUAGE_SWITCH.
            s = KeyEvent.keyCodeToString(keyCode).replace("KEYCODE_", "");
        }
        keyText.setText(s);
    }
}
