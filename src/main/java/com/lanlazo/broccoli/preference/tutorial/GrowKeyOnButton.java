/*
 * A toggle built on the number-key button that binds to the grow-key preference and shows its own
 * label image.
 */
package com.lanlazo.broccoli.preference.tutorial;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lanlazo.broccoli.preference.AppPreferences;
import com.estsoft.android.keyboard.R;

public class GrowKeyOnButton extends AddNumKeyButton {

	public GrowKeyOnButton(Context context) {
		super(context);
	}

	@SuppressWarnings("unused")
	public GrowKeyOnButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("unused")
	public GrowKeyOnButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final boolean isChecked() {
		return AppPreferences.isGrowKeyOn();
	}

	/**
	 * Flips the stored preference directly; refresh then reads it back through isChecked to update
	 * the check icon and notify the listener.
	 */
	@Override
	public void onClick(View v) {
		AppPreferences.setGrowKeyOn(getContext(), !AppPreferences.isGrowKeyOn());
		this.refresh();
	}

	@Override
	protected int getTextResId() {
		return R.drawable.img_btn_text_7_1;
	}
}
