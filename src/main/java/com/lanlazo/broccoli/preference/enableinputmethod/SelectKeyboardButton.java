/*
 * Builds a button's content in code once inflation completes. It appends a check icon, a fixed
 * spacer and a text image, in that order, after any children declared in XML.
 */
package com.lanlazo.broccoli.preference.enableinputmethod;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.estsoft.android.keyboard.R;

public class SelectKeyboardButton extends LinearLayout {

	@SuppressWarnings("unused")
	public SelectKeyboardButton(Context context) {
		super(context);
	}

	@SuppressWarnings("unused")
	public SelectKeyboardButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("unused")
	public SelectKeyboardButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private ImageView checkIcon;
	private View spacer;
	private ImageView textIcon;

	@Override
	protected void onFinishInflate() {
		// These children exist only after onFinishInflate, so the three fields are null before
		// inflation completes.
		this.checkIcon = new ImageView(this.getContext());
		this.checkIcon.setImageResource(R.drawable.ico_btn_check);
		addView(this.checkIcon);

		this.spacer = new View(this.getContext());
		// The spacer is 14 raw pixels wide, not scaled for density, and fills the parent's height.
		this.spacer.setLayoutParams(new LayoutParams(14, LayoutParams.MATCH_PARENT));
		addView(this.spacer);

		this.textIcon = new ImageView(this.getContext());
		this.textIcon.setImageResource(R.drawable.img_btn_text_1);
		addView(this.textIcon);
	}

}
