/*
 * Toggle for showing suggestions, using the base button's layout and check logic over
 * KeyboardSettings.showSuggestions.
 */
package com.gartaza.preference.tutorial;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import app.keyboard.KeyboardSettings;

import com.lanlazo.broccoli.R;

public class ShowSuggestionsButton extends AddNumKeyButton {

	public ShowSuggestionsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isOn() {
		return KeyboardSettings.showSuggestions;
	}

	@Override
	public void onClick(View view) {
		// Flips the flag and commits it under show_suggestions in one step, so a second tap
		// restores the previous stored value and the check follows through refresh.
		boolean value = KeyboardSettings.showSuggestions = !KeyboardSettings.showSuggestions;
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("show_suggestions", value).commit();
		refresh();
	}

	@Override
	public int getContentDescriptionId() {
		return R.string.img_btn_text_7_2;
	}

	@Override
	public int getTextResId() {
		return R.drawable.img_btn_text_7_2;
	}

}
