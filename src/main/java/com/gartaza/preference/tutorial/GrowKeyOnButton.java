package com.gartaza.preference.tutorial;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import app.keyboard.KeyboardSettings;

import com.lanlazo.broccoli.R;

/**
 * Toggle for the grow option, reusing the base button's layout and refresh logic over
 * KeyboardSettings.growOn.
 */
public class GrowKeyOnButton extends AddNumKeyButton {

	public GrowKeyOnButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isOn() {
		return KeyboardSettings.growOn;
	}

	@Override
	public void onClick(View view) {
		// The flipped flag is assigned and committed under grow_on in one step, so the stored and
		// in-memory states match before refresh.
		boolean value = KeyboardSettings.growOn = !KeyboardSettings.growOn;
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("grow_on", value).commit();
		refresh();
	}

	@Override
	public int getContentDescriptionId() {
		return R.string.img_btn_text_7_1;
	}

	@Override
	public int getTextResId() {
		return R.drawable.img_btn_text_7_1;
	}

}
