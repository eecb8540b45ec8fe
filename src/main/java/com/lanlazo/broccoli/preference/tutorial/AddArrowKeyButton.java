/*
 * A toggle that reuses the number-key button's layout and refresh logic. It reads and flips the
 * arrow-key preference and shows its own label image.
 */
package com.lanlazo.broccoli.preference.tutorial;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lanlazo.broccoli.preference.AppPreferences;
import com.estsoft.android.keyboard.R;

public class AddArrowKeyButton extends AddNumKeyButton {

	public AddArrowKeyButton(Context context) {
		super(context);
	}

	@SuppressWarnings("unused")
	public AddArrowKeyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("unused")
	public AddArrowKeyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The parent's refresh calls this during inflation too, so the check icon matches the
	 * arrow-key setting from the start.
	 */
	@Override
	protected final boolean isChecked() {
		return AppPreferences.isArrowKeyEnabled();
	}

	@Override
	public void onClick(View v) {
		AppPreferences.setArrowKeyEnabled(getContext(), !AppPreferences.isArrowKeyEnabled());
		this.refresh();
	}

	@Override
	protected int getTextResId() {
		return R.drawable.img_btn_text_4_2;
	}

}
