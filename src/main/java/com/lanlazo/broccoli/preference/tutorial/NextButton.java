/*
 * Builds the tutorial's next button in code once inflation completes. It adds the label image
 * first, then a 14 pixel spacer, then a right arrow, so the arrow sits at the far end.
 */
package com.lanlazo.broccoli.preference.tutorial;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.estsoft.android.keyboard.R;

public class NextButton extends LinearLayout {

	public NextButton(Context context) {
		super(context);
	}

	@SuppressWarnings("unused")
	public NextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("unused")
	public NextButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private ImageView icon;

	private View spacer;

	private ImageView arrowIcon;

	@Override
	protected void onFinishInflate() {
		this.icon = new ImageView(this.getContext());
		this.icon.setImageResource(R.drawable.img_btn_bottom_next);
		addView(this.icon);

		this.spacer = new View(this.getContext());
		// Only the spacer gets explicit params: 14 raw pixels wide and the parent's full height.
		this.spacer.setLayoutParams(new LayoutParams(14, LayoutParams.MATCH_PARENT));
		addView(this.spacer);

		this.arrowIcon = new ImageView(this.getContext());
		this.arrowIcon.setImageResource(R.drawable.img_arrow_right);
		addView(this.arrowIcon);
	}
}
