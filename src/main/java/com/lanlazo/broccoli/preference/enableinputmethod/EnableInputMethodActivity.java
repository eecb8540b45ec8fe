/*
 * Hosts a two-page flipper that guides the user first to enable this keyboard and then to make it
 * the default. Each time the window gains focus, it asks InputMethodChecker for both states. It
 * then moves the flipper to the page that still needs action, or finishes once a default is set.
 * The page on screen is saved by class name and restored when the activity is recreated.
 */
package com.lanlazo.broccoli.preference.enableinputmethod;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.a.h;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.lanlazo.broccoli.preference.tutorial.InputMethodChecker;
import com.estsoft.android.keyboard.R;

@SuppressWarnings("deprecation")
public class EnableInputMethodActivity extends h {

	EnableInputMethodMainView mainView;

	/**
	 * Bundle key holding the fully qualified class name of the page on screen.
	 */
	static final String currentViewKey = EnableInputMethodActivity.class.getName() + ".CURRENT_VIEW";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.enable_input_method);
		this.mainView = (EnableInputMethodMainView) this.findViewById(R.id.preset_main_view);

		EnableInputMethodMainView view = this.mainView;
		// Example: a saved DefaultInputSettingView class name is found at index 1 of
		// pageClassNames and shown without animation. An absent or unknown name leaves the flipper
		// on child 0.
		String currentViewClassName = savedInstanceState != null ? savedInstanceState.getString(currentViewKey) : null;
		if (currentViewClassName != null && view.pageClassNames.contains(currentViewClassName))
			view.setDisplayedChildNoAnimation(view.pageClassNames.indexOf(currentViewClassName));
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.actionbar_compat);
		ViewGroup layoutActionbar = (ViewGroup) this.findViewById(R.id.actionbar_compat);
		if (layoutActionbar != null) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.img_top_1);
			layoutActionbar.addView(iv);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			new InputMethodChecker().check(this, new InputMethodChecker.SetupResultCallback() {
				@Override
				public void onResult(final boolean enabled, final boolean defaultSet) {
					// The UI work is posted to the main looper, so it runs on the UI thread
					// whichever thread delivers the callback.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// The flipper is hidden only when enabled and defaultSet are both
							// true.
							mainView.setVisibility(enabled && defaultSet ? View.GONE : View.VISIBLE);
							final EnableInputMethodMainView mainView = EnableInputMethodActivity.this.mainView;
							// The page switch is posted again, so it runs after this runnable has
							// finished.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									if (!enabled) {
										if (mainView.getCurrentView() instanceof DefaultInputSettingView) {
											mainView.showPrevious();
										}
									} else {
										if (!defaultSet) {
											if (mainView.getCurrentView() instanceof EnableKeyboardSettingView) {
												mainView.showNext();
											}
										}
									}
								}
							});
							// defaultSet alone finishes the activity, whatever the value of
							// enabled.
							if (defaultSet) {
								EnableInputMethodActivity.this.finish();
							}
						}
					});
				}
			});
		}
	}

	@Override
	protected void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState == null) outState = new Bundle();
		// onCreate looks up this class name in pageClassNames to restore the page.
		outState.putString(currentViewKey, mainView.getCurrentView().getClass().getName());
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consume the back key
		if (keyCode == KeyEvent.KEYCODE_BACK) return true;
		return super.onKeyUp(keyCode, event);
	}
}
