/*
 * A LinearLayout that, once inflated from XML, appends an ImageView showing the start-button
 * drawable after any children declared in the layout.
 */
package com.lanlazo.broccoli.preference.tutorial;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlazo.broccoli.R;

public class StartButton extends LinearLayout {
	private ImageView icon; 
	
	@TargetApi(11)
	public StartButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public StartButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StartButton(Context context) {
		super(context);		
	}	
	
	@Override
	protected void onFinishInflate() {
		// onFinishInflate runs only for inflated instances, so a StartButton built in code gets no
		// icon.
		icon = new ImageView(getContext());
		icon.setImageResource(R.drawable.img_btn_bottom_start);
      	addView(icon);
	}
}
