/*
 * A selectable keyboard-preview tile with an image, a title, a check mark and a translucent mask.
 * The owner fills it with bind, sizes it with resizeViews and toggles it with setSelected. A click
 * on the inner button layout is forwarded to the SelectListener, which decides the selection.
 */
package com.lanlazo.broccoli.preference.tutorial;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.estsoft.android.keyboard.R;

public class SelectKeyboardCheckBox extends LinearLayout implements View.OnClickListener {
	public interface SelectListener {
		void onCheckBoxClicked(SelectKeyboardCheckBox checkBox);
	}

	private FrameLayout buttonLayout;
	private ImageView image; 
	private View alphaMask;
	private ImageView checkMask; 
	private TextView title;
	
	private SelectListener listener;

	/**
	 * Set only by bind. The click listener receives the whole view, so it can read these values.
	 */
	String label;
	String type;
	
	public String getType() {
		return type;
	}
	
	public void setOnListener(SelectListener listener){
		this.listener = listener;
	}
	
	public SelectKeyboardCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SelectKeyboardCheckBox(Context context) {
		super(context);
		setOnClickListener(null);
	}

	
	@TargetApi(11)
	public SelectKeyboardCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		// These child ids must exist in the inflated layout. Only the inner button layout is wired
		// for clicks, so the listener fires only for taps on that button layout.
		buttonLayout = (FrameLayout)findViewById(R.id.buton_layout);
		buttonLayout.setOnClickListener(this); 
		image = (ImageView)findViewById(R.id.image);
		alphaMask = (View)findViewById(R.id.alpha_mask);
		checkMask = (ImageView)findViewById(R.id.check_mask); 
		title = (TextView)findViewById(R.id.title); 
	}
	
	// Keeps the 129:81 aspect ratio of the keyboard preview image
	private static int computeScaledHeight(int width) {
		return width * 81 / 129;	
	}
	
	// Converts a dp value to pixels for the given density
	private static int scaleDimension(int value, int dpi) {
		return (int)(value * dpi / 160f + 0.5f);
	}	
	
	/**
	 * This only shrinks. If the image plus a 4dp margin and 28dp padding is wider than the
	 * available width, both layouts are refitted at the preview ratio. For example, at 160 dpi
	 * with width 300 and an image 280 wide, 312 is more than 300, so the button becomes 272x170
	 * and the image becomes 268x168.
	 */
	public final void resizeViews(int width, int dpi) {
		int expandSize = scaleDimension(28, dpi);
		int marginSize = scaleDimension(4, dpi);
		
		if (width < image.getLayoutParams().width + marginSize + expandSize) {
			buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(width-expandSize, computeScaledHeight(width - expandSize)));
			image.setLayoutParams(new FrameLayout.LayoutParams(width-marginSize-expandSize, computeScaledHeight(width - marginSize - expandSize)));						
		}
	}
	
	/**
	 * Call this only after inflation, because image and title are looked up in onFinishInflate.
	 */
	public final void bind(String str, String type, int resId) {
		label = str;
		this.type = type;		
		image.setImageResource(resId);		
		title.setText(str);
	}
	
	@TargetApi(11)
	private void setAlphaMaskV11(boolean selected){
		alphaMask.setAlpha(selected? 0.5f : 0f);
	}
	
	/**
	 * On API 11 and above the view alpha is set directly. Older versions hold the same alpha with
	 * a zero-duration AlphaAnimation that keeps its end state (fillAfter). When deselected, the
	 * mask is also hidden.
	 */
	private void setAlphaMask(boolean selected){
		
		if(Build.VERSION.SDK_INT>=11){
			setAlphaMaskV11(selected);
		}
		else {
			float alpha = selected? 0.5f : 0f;
			AlphaAnimation aa = new AlphaAnimation(alpha, alpha);		    
			aa.setDuration(0);
		    aa.setFillAfter(true);			    
			alphaMask.startAnimation(aa);		  
		}		
		alphaMask.setVisibility(selected?VISIBLE:GONE);
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		
		buttonLayout.setSelected(selected);
				
		checkMask.setVisibility(selected?VISIBLE:GONE);
		
		setAlphaMask(selected);		
	}

	@Override
	public void onClick(View view) {
		// With no listener set, clicks are ignored.
		if(listener!=null)
			listener.onCheckBoxClicked(this);
	}
}
