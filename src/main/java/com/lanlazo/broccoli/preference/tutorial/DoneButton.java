/*
 * Fills the tutorial's finish button with a single image, created in code once inflation
 * completes; clicks are handled by the bar that contains it.
 */
package com.lanlazo.broccoli.preference.tutorial;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlazo.broccoli.R;

public class DoneButton extends LinearLayout {

	public DoneButton(Context context) {
		super(context);
	}

	@SuppressWarnings("unused")
	public DoneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("unused")
	public DoneButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private ImageView icon;

	@Override
	protected void onFinishInflate() {
		this.icon = new ImageView(this.getContext());
		this.icon.setImageResource(R.drawable.img_btn_bottom_end);
		addView(this.icon);
	}
}
