/*
 * A variant of AddNumKeyButton whose checked state comes from the show-suggestions preference.
 * Each click stores the inverted value and then calls refresh().
 */
package com.lanlazo.broccoli.preference.tutorial;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanlazo.broccoli.preference.AppPreferences;
import com.estsoft.android.keyboard.R;

public class ShowSuggestionsButton extends AddNumKeyButton {

	@TargetApi(11)
	public ShowSuggestionsButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShowSuggestionsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowSuggestionsButton(Context context) {
		super(context);
	}
	
	@Override
	protected final boolean isChecked() {
		return AppPreferences.isShowSuggestions();
	}
	
	@Override
	public void onClick(View view) {
		// The value is read before it is inverted, so refresh() runs after the write and isChecked
		// returns the new value.
		AppPreferences.setShowSuggestions(getContext(), !AppPreferences.isShowSuggestions());
		refresh();
	}
	
	@Override
	protected int getTextResId() {
		return R.drawable.img_btn_text_7_2;
	}
}
