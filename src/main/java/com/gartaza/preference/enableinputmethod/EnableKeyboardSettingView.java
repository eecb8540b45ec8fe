/*
 * First setup page. It inflates a portrait or landscape layout into itself. When its button is
 * tapped, it shows a cancelable warning dialog whose confirm button is handled by an
 * InputSettingsClickListener given this view.
 */
package com.gartaza.preference.enableinputmethod;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.preference.enableinputmethod.InputSettingsClickListener;

import com.lanlazo.broccoli.R;

public class EnableKeyboardSettingView extends LinearLayout implements View.OnClickListener {

	public SelectKeyboardButton selectButton;


	public EnableKeyboardSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View view) {
		// Only the select button registers this listener; cancelling the dialog does nothing
		// further.
		if (view.equals(selectButton)) {
			new AlertDialog.Builder(getContext()).setIcon(R.drawable.ic_alert_warn).setTitle(R.string.alert_back_key_title).setMessage(R.string.alert_back_key_message)
					.setCancelable(true).setPositiveButton(R.string.btn_confirm, new InputSettingsClickListener(this)).show();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// check orientation
		boolean isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		// Orientation is read once, at inflation, and both layouts must contain set_enable_button
		// or the listener call below throws.
		int layout = isPortrait ? R.layout.enable_input_method_enable_setting : R.layout.enable_input_method_enable_setting_land;
		View view = layoutInflater.inflate(layout, null);
		addView(view);

		selectButton = view.findViewById(R.id.set_enable_button);
		selectButton.setOnClickListener(this);

	}

}
