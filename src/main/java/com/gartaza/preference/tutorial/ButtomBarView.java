/*
 * Bottom navigation bar of the tutorial. Its four buttons share one click handler, which ends the
 * tutorial, moves the activity's ViewPager one page back or forward, or marks the tutorial done.
 * The activity passes the current page index to decide which buttons are visible. The listener
 * must be the activity's TutorialNavigationListener, since every branch casts to it to reach the
 * activity.
 */
package com.gartaza.preference.tutorial;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.keyboard.KeyboardSettings;

import com.lanlazo.broccoli.R;
import com.lanlazo.broccoli.preference.tutorial.DoneButton;
import com.lanlazo.broccoli.preference.tutorial.StartButton;

public class ButtomBarView extends LinearLayout implements View.OnClickListener {
	/**
	 * Declares no methods; it only carries the listener object that onClick casts.
	 */
	public static interface NavigationListener {
	}

	public StartButton startButton;
	public PrevButton prevButton;
	public NextButton nextButton;
	public DoneButton doneButton;

	public NavigationListener listener;

	public ButtomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View view) {

		if (startButton.equals(view)) {
			// With no listener set, every tap is ignored.
			if (listener != null) {
				TutorialActivity.TutorialNavigationListener navigationListener = (TutorialActivity.TutorialNavigationListener) listener;
				TutorialActivity.finishTutorial(navigationListener.activity);
			}
		} else if (prevButton.equals(view)) {
			if (listener != null) {
				TutorialActivity.TutorialNavigationListener navigationListener = (TutorialActivity.TutorialNavigationListener) listener;
				ViewPager viewPager = navigationListener.activity.viewPager;
				// Scrolls smoothly one page back; this button is only visible from index 1 on.
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
			}
		} else if (nextButton.equals(view)) {
			if (listener != null) {
				TutorialActivity.TutorialNavigationListener navigationListener = (TutorialActivity.TutorialNavigationListener) listener;
				ViewPager viewPager = navigationListener.activity.viewPager;
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
			}
		} else if (doneButton.equals(view)) {
			if (listener != null) {
				TutorialActivity.TutorialNavigationListener navigationListener = (TutorialActivity.TutorialNavigationListener) listener;
				TutorialActivity activity = navigationListener.activity;
				// Both the in-memory flag and the stored show_tutorial preference are cleared
				// before the activity finishes.
				KeyboardSettings.showTutorial = false;
				PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("show_tutorial", false).commit();
				navigationListener.activity.finish();
			}
		}

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		startButton = findViewById(R.id.start_button);
		prevButton = findViewById(R.id.prev_button);
		nextButton = findViewById(R.id.next_button);
		doneButton = findViewById(R.id.done_button);

		startButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);

	}

	public void setCurrentViewIndex(int index) {
		// Index 0 or below shows start and next, 1 to 3 show previous and next, and 4 shows
		// previous and done. A larger index leaves the buttons unchanged. For example, index 2
		// hides start and done.
		if (index <= 0) {
			startButton.setVisibility(VISIBLE);
			prevButton.setVisibility(GONE);
			nextButton.setVisibility(VISIBLE);
			doneButton.setVisibility(GONE);
		}else if (1 <= index && index < 4) {
			startButton.setVisibility(GONE);
			prevButton.setVisibility(VISIBLE);
			nextButton.setVisibility(VISIBLE);
			doneButton.setVisibility(GONE);
		} else if (index == 4) {
			startButton.setVisibility(GONE);
			prevButton.setVisibility(VISIBLE);
			nextButton.setVisibility(GONE);
			doneButton.setVisibility(VISIBLE);
		}
	}

	public void setOnListener(NavigationListener navigationListener) {
		listener = navigationListener;
	}
}
