/*
 * Toggle for the arrow key row. It reuses the base button's layout and check logic, reading the
 * shared KeyboardSettings.rowArrowOn flag and storing it under row_arrow_on.
 */
package com.gartaza.preference.tutorial;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import app.keyboard.KeyboardSettings;

import com.lanlazo.broccoli.R;

public class AddArrowKeyButton extends AddNumKeyButton {

	public AddArrowKeyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public boolean isOn() {
		return KeyboardSettings.rowArrowOn;
	}

	@Override
	public void onClick(View view) {
		// One assignment flips the static flag and keeps the new value, so false becomes true and
		// true is committed; refresh then shows the check.
		boolean value = KeyboardSettings.rowArrowOn = !KeyboardSettings.rowArrowOn;
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("row_arrow_on", value).commit();
		refresh();
	}

	@Override
	public int getContentDescriptionId() {
		return R.string.img_btn_text_4_2;
	}

	@Override
	public int getTextResId() {
		return R.drawable.img_btn_text_4_2;
	}

}
