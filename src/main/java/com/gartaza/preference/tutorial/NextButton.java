/*
 * Content of the tutorial's next button, added in code after inflation: the next text image with
 * its description, a spacer, and a right arrow, so the arrow follows the label.
 */
package com.gartaza.preference.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlazo.broccoli.R;

public class NextButton extends LinearLayout {

	public ImageView icon;
	public ImageView arrow;

	
	public View spacer;

	public NextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		icon = new ImageView(getContext());
		icon.setImageResource(R.drawable.img_btn_bottom_next);
		icon.setContentDescription(getResources().getString(R.string.img_btn_bottom_next));

		addView(icon);
		
		
		spacer = new View(getContext());
		// The spacer has a fixed 14 pixel width and takes the full height of the button.
		spacer.setLayoutParams(new LayoutParams(14, LayoutParams.MATCH_PARENT));
		addView(spacer);

		arrow = new ImageView(getContext());
		arrow.setImageResource(R.drawable.img_arrow_right);
		addView(arrow);
	}
}
