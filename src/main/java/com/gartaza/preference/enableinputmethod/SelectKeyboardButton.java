/*
 * Builds the enable button's content in code after inflation: a check icon, a spacer and the first
 * text image with its spoken description, added in that order.
 */
package com.gartaza.preference.enableinputmethod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlazo.broccoli.R;

public class SelectKeyboardButton extends LinearLayout {

	public ImageView checkIcon;
	public ImageView textIcon;
	public View spacer;

	public SelectKeyboardButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		checkIcon = new ImageView(getContext());
		checkIcon.setImageResource(R.drawable.ico_btn_check);
		addView(checkIcon);

		spacer = new View(getContext());
		// The spacer's width is 14 pixels, not dp, and its height fills the button.
		spacer.setLayoutParams(new LayoutParams(14, LayoutParams.MATCH_PARENT));
		addView(spacer);

		textIcon = new ImageView(getContext());
		textIcon.setImageResource(R.drawable.img_btn_text_1);
		textIcon.setContentDescription(getResources().getString(R.string.img_btn_text_1));

		addView(textIcon);
	}
}
