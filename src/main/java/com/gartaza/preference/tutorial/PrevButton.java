/*
 * Mirror of the next button: a left arrow, a 14 pixel spacer and the back text image, so the arrow
 * comes before the label.
 */
package com.gartaza.preference.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlazo.broccoli.R;

public class PrevButton extends LinearLayout {

	public ImageView icon;
	public ImageView arrow;
	
	public View spacer;

	public PrevButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		icon = new ImageView(getContext());
		icon.setImageResource(R.drawable.img_arrow_left);
		addView(icon);
		
		spacer = new View(getContext());
		spacer.setLayoutParams(new LayoutParams(14, LayoutParams.MATCH_PARENT));
		addView(spacer);

		// Here the field named arrow holds the back text image and icon holds the arrow, the
		// reverse of NextButton.
		arrow = new ImageView(getContext());
		arrow.setImageResource(R.drawable.img_btn_bottom_back);
		arrow.setContentDescription(getResources().getString(R.string.img_btn_bottom_back));

		addView(arrow);
	}
}
