/*
 * A bottom navigation bar for a multi-step tutorial. After inflation it finds its four buttons and
 * forwards each click to one NavigationListener. It shows only the buttons that fit the current
 * step index. Clicks are dropped when no listener is set.
 */
package com.lanlazo.broccoli.preference.tutorial;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.estsoft.android.keyboard.R;

public class ButtomBarView extends LinearLayout implements OnClickListener {

	public ButtomBarView(Context context) {
		super(context);
	}

	@SuppressWarnings("unused")
	public ButtomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("unused")
	public ButtomBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	StartButton startButton;

	PrevButton prevButton;

	NextButton nextButton;

	DoneButton doneButton;

	NavigationListener listener;

	public interface NavigationListener {
		public void onStartClicked();
		public void onPrevClicked();
		public void onNextClicked();
		public void onDoneClicked();
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	void setOnListener(NavigationListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		// All four ids must exist in the layout with these types, or the casts or the listener
		// calls below fail.
		this.startButton = (StartButton) this.findViewById(R.id.start_button);
		this.prevButton = (PrevButton) this.findViewById(R.id.prev_button);
		this.nextButton = (NextButton) this.findViewById(R.id.next_button);
		this.doneButton = (DoneButton) this.findViewById(R.id.done_button);

		this.startButton.setOnClickListener(this);
		this.prevButton.setOnClickListener(this);
		this.nextButton.setOnClickListener(this);
		this.doneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views compare by reference, so only these four instances trigger callbacks.
		if (this.startButton.equals(v)) {
			if (this.listener != null) {
				this.listener.onStartClicked();
			}
		} else if (this.prevButton.equals(v)) {
			if (this.listener != null) {
				this.listener.onPrevClicked();
			}
		} else if (this.nextButton.equals(v)) {
			if (this.listener != null) {
				this.listener.onNextClicked();
			}
		} else if (this.doneButton.equals(v)) {
			if (this.listener != null) {
				this.listener.onDoneClicked();
			}
		}
	}

	/**
	 * An index of 0 or below shows Start and Next; 1 to 3 shows Previous and Next; exactly 4 shows
	 * Previous and Done. Example: index 2 hides Start and Done. An index above 4 matches no branch
	 * and leaves visibility unchanged.
	 */
	void setCurrentViewIndex(int index) {
		if (index <= 0) {
			this.startButton.setVisibility(View.VISIBLE);
			this.prevButton.setVisibility(View.GONE);
			this.nextButton.setVisibility(View.VISIBLE);
			this.doneButton.setVisibility(View.GONE);
		} else if (index > 0 && index < 4) {
			this.startButton.setVisibility(View.GONE);
			this.prevButton.setVisibility(View.VISIBLE);
			this.nextButton.setVisibility(View.VISIBLE);
			this.doneButton.setVisibility(View.GONE);
		} else if (index == 4) {
			this.startButton.setVisibility(View.GONE);
			this.prevButton.setVisibility(View.VISIBLE);
			this.nextButton.setVisibility(View.GONE);
			this.doneButton.setVisibility(View.VISIBLE);
		}
	}
}
