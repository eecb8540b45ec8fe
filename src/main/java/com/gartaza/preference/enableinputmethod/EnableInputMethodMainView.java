/*
 * Flipper holding the two setup pages. Slides animate in a direction that depends on whether the
 * move is forward or back, and a separate call jumps to a page without animation when state is
 * restored.
 */
package com.gartaza.preference.enableinputmethod;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.lanlazo.broccoli.R;

import java.util.Arrays;
import java.util.List;

public class EnableInputMethodMainView extends ViewFlipper {

	/**
	 * Class names of the pages in child order. A list index must equal the child index, since the
	 * activity restores a page by looking up the saved name with indexOf.
	 */
	public List<String> pageClassNames;

	public EnableInputMethodMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDetachedFromWindow() {
		/*
		 * workaround to fix Android issue 6191 :
		 * http://code.google.com/p/android/issues/detail?id=6191
		 */
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			Log.e(EnableInputMethodMainView.class.getSimpleName(), "Android issue 6191: http://code.google.com/p/android/issues/detail?id=6191");
		} finally {
			// Flipping is stopped even when the detach threw, so no flip timer is left running.
			super.stopFlipping();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		pageClassNames = Arrays.asList(EnableKeyboardSettingView.class.getName(), DefaultInputSettingView.class.getName());
	}

	@Override
	public void showNext() {
		// Forward moves load the left animations and backward moves the right ones, so each call
		// sets the slide direction just before switching.
		setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.viewflipper_left_in));
		setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.viewflipper_left_out));

		super.showNext();
	}

	@Override
	public void showPrevious() {
		setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.viewflipper_right_in));
		setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.viewflipper_right_out));

		super.showPrevious();
	}

	public void setDisplayedChildNoAnimation(int index) {
		// Clearing the animations before the switch makes a restore jump straight to the page.
		this.clearAnimation();
		setInAnimation(null);
		setOutAnimation(null);

		super.setDisplayedChild(index);
	}

}
