/*
 * A view flipper over the setup pages. It knows the page order by class name, can jump to a page
 * without animation, and sets slide animations by direction before each step.
 */
package com.lanlazo.broccoli.preference.enableinputmethod;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.estsoft.android.keyboard.R;

import java.util.Arrays;
import java.util.List;

public class EnableInputMethodMainView extends ViewFlipper {

	List<String> pageClassNames;

	public EnableInputMethodMainView(Context context) {
		super(context);
	}

	public EnableInputMethodMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This order must match the order of the child pages in the layout, because indexOf
		// results are used as child positions.
		this.pageClassNames = Arrays.asList(new String[] {
				EnableKeyboardSettingView.class.getName(),
				DefaultInputSettingView.class.getName() });
	}

	@Override
	protected void onDetachedFromWindow() {
		// http://code.google.com/p/android/issues/detail?id=6191
		if (Build.VERSION.SDK_INT >= 7) {
			// On SDK 7 and later, an IllegalArgumentException thrown by the parent's detach is
			// caught and logged. Flipping is stopped in finally whether or not the exception
			// occurred.
			try {
				super.onDetachedFromWindow();
			} catch (IllegalArgumentException e) {
				Log.e(EnableInputMethodMainView.class.getSimpleName(),
						"Android issue 6191: http://code.google.com/p/android/issues/detail?id=6191");
			} finally {
				super.stopFlipping();
			}
		} else {
			super.onDetachedFromWindow();
		}
	}

	public void setDisplayedChildNoAnimation(int whichChild) {
		this.clearAnimation();
		super.setDisplayedChild(whichChild);
	}

	@Override
	public void showNext() {
		// The in and out animations are shared fields, so each direction sets its own pair before
		// switching. showPrevious does the same with the right-hand pair.
		this.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.viewflipper_left_in));
		this.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.viewflipper_left_out));
		super.showNext();
	}

	@Override
	public void showPrevious() {
		this.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.viewflipper_right_in));
		this.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.viewflipper_right_out));
		super.showPrevious();
	}

}
