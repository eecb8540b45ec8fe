/*
 * Edits a text preference in a dialog that has its own EditText and four buttons appending date,
 * time, date-and-time or line-feed tokens. The user types in the custom field. When the dialog
 * closes, its text is copied into the base class's EditText so the inherited save path stores it.
 * The dialog window keeps the soft keyboard shown and pans to fit it.
 */
package com.gartaza.preference;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lanlazo.broccoli.R;

public class AutoTextEditTextPreference extends EditTextPreference {

    public EditText editText;

    public AutoTextEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.preference_dialog_autotext_edittext);
    }

    /**
     * Does not call super, hence the lint suppression. The custom field starts from the stored
     * text returned by getText.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onBindDialogView(View view) {
        editText = view.findViewById(R.id.editText);
        editText.setText(getText());
        // The platform's showDialog asks the base class's EditText for its window, so that field
        // is kept in the dialog, hidden.
        EditText baseEditText = getEditText();
        // addView throws for a view that still has a parent, so the field is detached first, for
        // example from a layout built for an earlier showing.
        if (baseEditText.getParent() != null) ((ViewGroup) baseEditText.getParent()).removeView(baseEditText);
        baseEditText.setVisibility(View.GONE);
        ((ViewGroup) view).addView(baseEditText);
        final Button dateButton = view.findViewById(R.id.dateRadioButton);
        final Button timeButton = view.findViewById(R.id.timeRadioButton);
        final Button dateTimeButton = view.findViewById(R.id.dateTimeRadioButton);
        final Button lineFeedButton = view.findViewById(R.id.lineFeedRadioButton);
        // Each button appends its placeholder to the edited text
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click from any other view appends the empty string, leaving the text
                // unchanged.
                String textToAppend = "";

                if (v == dateButton) {
                    textToAppend = "%날짜 ";
                } else if (v == timeButton) {
                    textToAppend = "%시간 ";
                } else if (v == dateTimeButton) {
                    textToAppend = "%날짜 %시간 ";
                } else if (v == lineFeedButton) {
                    // Unlike the other tokens, this one has no trailing space.
                    textToAppend = "%줄바꿈";
                }

                editText.append(textToAppend);
            }
        };

        dateButton.setOnClickListener(listener);
        timeButton.setOnClickListener(listener);
        dateTimeButton.setOnClickListener(listener);
        lineFeedButton.setOnClickListener(listener);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Runs before super because the base class reads its own EditText on a positive result.
        // Cancelled edits are copied too but not saved.
        getEditText().setText(editText.getText().toString());
        super.onDialogClosed(positiveResult);
    }

    @Override
    public void showDialog(Bundle state) {
        super.showDialog(state);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }
}
