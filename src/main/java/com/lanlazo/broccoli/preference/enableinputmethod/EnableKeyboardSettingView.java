/*
 * Supplies the setup page for enabling the keyboard. After inflation it appends a portrait or
 * landscape layout and listens for clicks on the button inside it. A click shows a cancelable
 * warning dialog. Only the dialog's confirm button opens the system input method settings screen;
 * cancelling does nothing.
 */
package com.lanlazo.broccoli.preference.enableinputmethod;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.estsoft.android.keyboard.R;

public class EnableKeyboardSettingView extends LinearLayout implements OnClickListener {

	SelectKeyboardButton selectKeyboardButton;

	@SuppressWarnings("unused")
	public EnableKeyboardSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("unused")
	public EnableKeyboardSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Orientation is read once here; a rotation changes the layout only if this view is
		// inflated again.
		boolean portrait = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		View view = inflater.inflate(portrait ? R.layout.enable_input_method_enable_setting : R.layout.enable_input_method_enable_setting_land, null);
		this.addView(view);
		// In both layouts, the view with this id must be a SelectKeyboardButton, or the cast
		// fails.
		this.selectKeyboardButton = (SelectKeyboardButton) view.findViewById(R.id.set_enable_button);
		this.selectKeyboardButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(this.selectKeyboardButton)) {
			new AlertDialog.Builder(getContext())
		    	.setIcon(R.drawable.ic_alert_warn)
		    	.setTitle(R.string.alert_back_key_title)
		    	.setMessage(R.string.alert_back_key_message)
		    	.setCancelable(true)
		    	.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
		    		@Override
		    		public void onClick(DialogInterface dialog, int whichButton) {
		    			// Starts from this view's context, using the platform's action string for
		    			// the input method settings screen.
		    			EnableKeyboardSettingView.this.getContext().startActivity(new Intent("android.settings.INPUT_METHOD_SETTINGS"));
		    		}
		    	})
		        .show();
		}
	}

}
