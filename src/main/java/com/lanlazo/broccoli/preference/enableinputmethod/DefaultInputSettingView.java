/*
 * Supplies the setup page for choosing the default keyboard. After inflation it picks a portrait
 * or landscape layout and appends it as a child. It then finds the button inside that layout and
 * registers itself as the button's click listener. A click on that button opens the system input
 * method picker.
 */
package com.lanlazo.broccoli.preference.enableinputmethod;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.estsoft.android.keyboard.R;

public class DefaultInputSettingView extends LinearLayout implements OnClickListener {

	SetDefaultInputButton setDefaultInputButton;

	@SuppressWarnings("unused")
	public DefaultInputSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("unused")
	public DefaultInputSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Orientation is read only here, so the chosen layout stays in place until this view is
		// inflated again.
		boolean portrait = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		View view = inflater.inflate(portrait ? R.layout.enable_input_method_default_setting : R.layout.enable_input_method_default_setting_land, null);
		this.addView(view);
		this.setDefaultInputButton = (SetDefaultInputButton) view.findViewById(R.id.set_default_input_button);
		this.setDefaultInputButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the button found in onFinishInflate opens the picker; other views that route clicks
		// here are ignored.
		if (v.equals(this.setDefaultInputButton)) {
			InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showInputMethodPicker();
		}
	}

}
