/*
 * Edit-text preference whose custom dialog layout has buttons that append placeholder tokens to
 * the text, and whose dialog forces the soft keyboard open. The typed value lives in the dialog's
 * own EditText. On close, that text is copied into the preference's built-in EditText before the
 * base class decides whether to save it.
 */
package com.lanlazo.broccoli.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.estsoft.android.keyboard.R;

public class AutoTextEditTextPreference extends EditTextPreference {

	private EditText editText;

	public AutoTextEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		setDialogLayoutResource(R.layout.preference_dialog_autotext_edittext);
	}

	@Override
	protected void onBindDialogView(View view) {
		// Stored for onDialogClosed, which reads this field's text; it starts with the saved
		// value.
		editText = (EditText) view.findViewById(R.id.editText);	
		editText.setText(getText());
		
		Button dateButton = (Button)view.findViewById(R.id.dateRadioButton);
		Button timeButton = (Button)view.findViewById(R.id.timeRadioButton);
		Button dateTimeButton = (Button)view.findViewById(R.id.dateTimeRadioButton);
		Button lineFeedButton = (Button)view.findViewById(R.id.lineFeedRadioButton);
		
		final View.OnClickListener listener = new View.OnClickListener(){
			@Override
			public final void onClick(View v){
				String addcode = "";
								
				// One listener serves all four buttons and picks the token by comparing the
				// clicked view; an unmatched view appends the empty string.
				if (v == dateButton){
					addcode = "%날짜 ";
				}else if (v == timeButton){
					addcode = "%시간 ";
				}else if (v == dateTimeButton){
					addcode = "%날짜 %시간 ";
				}else if (v == lineFeedButton){
					addcode = "%줄바꿈";
				}		
				editText.append(addcode);
			}
		};
		dateButton.setOnClickListener(listener);		
		timeButton.setOnClickListener(listener);
		dateTimeButton.setOnClickListener(listener);
		lineFeedButton.setOnClickListener(listener);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// On a positive result the base class reads its own EditText, so the custom field's text
		// is copied there first; on a negative result nothing is saved.
		getEditText().setText(editText.getText().toString());
		super.onDialogClosed(positiveResult);
	}
	
	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		
		final Dialog dialog = getDialog();
		
        if (dialog != null) {
            final Window window = dialog.getWindow();
            
            // Keeps the keyboard showing and pans the window so the field stays visible.
            window.setSoftInputMode(
            		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | 
            		WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

	}
}
