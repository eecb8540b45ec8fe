/*
 * Row of page dots for the tutorial. setCount rebuilds it, and setCurrentViewIndex turns the old
 * dot off and the new one on.
 */
package com.gartaza.preference.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlazo.broccoli.R;

import java.util.ArrayList;
import java.util.List;

public class IndicatorView extends LinearLayout {

	public int currentIndex;
	public List<ImageView> dots;

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		dots = new ArrayList<ImageView>();
		currentIndex = 0;
	}

	/**
	 * currentIndex is kept across rebuilds, so with a count of 5 and currentIndex 2, the third dot
	 * starts on.
	 */
	public void setCount(int count) {
		removeAllViews();
		dots = new ArrayList<ImageView>();
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(getContext());
			image.setLayoutParams(new LayoutParams(32, 32));
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setImageResource(currentIndex == i ? R.drawable.ic_indicator_on :  R.drawable.ic_indicator_off);
			addView(image);
			dots.add(image);
		}
	}

	public void setCurrentViewIndex(int index) {
		// Needs setCount first and an index below the count. For example, moving from 0 to 3 turns
		// dot 0 off and dot 3 on.
		dots.get(currentIndex).setImageResource(R.drawable.ic_indicator_off);
		currentIndex = index;
		dots.get(index).setImageResource(R.drawable.ic_indicator_on);
	}
}
