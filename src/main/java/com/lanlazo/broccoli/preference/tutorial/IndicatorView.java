/*
 * A row of page dots: setCount rebuilds the dots, and setCurrentViewIndex moves the highlight.
 */
package com.lanlazo.broccoli.preference.tutorial;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.estsoft.android.keyboard.R;

import java.util.ArrayList;
import java.util.List;

public class IndicatorView extends LinearLayout {

	@SuppressWarnings("unused")
	public IndicatorView(Context context) {
		super(context);
	}

	@SuppressWarnings("unused")
	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("unused")
	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	List<ImageView> indicators;

	int currentIndex;

	@Override
	protected void onFinishInflate() {
		this.indicators = new ArrayList<ImageView>();
		this.currentIndex = 0;
	}

	public void setCurrentViewIndex(int index) {
		// Call setCount first, and keep index and currentIndex below the count, because both go
		// straight into list get. Example: after setCount(5), setCurrentViewIndex(2) turns dot 0
		// off and dot 2 on.
		this.indicators.get(this.currentIndex).setImageResource(R.drawable.ic_indicator_off);
		this.currentIndex = index;
		this.indicators.get(this.currentIndex).setImageResource(R.drawable.ic_indicator_on);
	}

	public void setCount(int count) {
		this.removeAllViews();
		// currentIndex survives the rebuild, so the dot at that position starts highlighted; if
		// currentIndex is not below count, no dot is highlighted.
		this.indicators = new ArrayList<ImageView>();
		for (int i = 0; i < count; i++) {
			ImageView view = new ImageView(this.getContext());
			// Each dot is 32 by 32 raw pixels.
			view.setLayoutParams(new LayoutParams(32, 32));
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			view.setImageResource(this.currentIndex == i ? R.drawable.ic_indicator_on : R.drawable.ic_indicator_off);
			this.addView(view);
			this.indicators.add(view);
		}
	}

}
