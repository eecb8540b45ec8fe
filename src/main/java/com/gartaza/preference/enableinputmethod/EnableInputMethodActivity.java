/*
 * Hosts the two-page setup flipper and keeps it in step with the system. Each time the window
 * regains focus it asks whether this keyboard is enabled and default, hides the flipper when both
 * hold, moves it to the matching page, and finishes once the keyboard is default. The shown page
 * survives recreation: its class name is saved and mapped back to an index on create.
 */
package com.gartaza.preference.enableinputmethod;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import app.preference.enableinputmethod.ViewSwitchRunnable;
import app.preference.tutorial.InputMethodChecker;

import androidx.fragment.app.FragmentActivity;

import com.lanlazo.broccoli.R;

public class EnableInputMethodActivity extends FragmentActivity {

	public static final String currentViewKey = EnableInputMethodActivity.class.getName() + ".CURRENT_VIEW";

	public EnableInputMethodMainView mainView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView; the title layout
		// itself is set later, in onPostCreate.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.enable_input_method);

		mainView = findViewById(R.id.preset_main_view);
		// restore the page shown before
		String currentView = null;
		if (savedInstanceState != null) {
			currentView = savedInstanceState.getString(currentViewKey);
		}
		// A saved name is used only when it is one of the known page names, otherwise the flipper
		// keeps its first child. For example, a saved DefaultInputSettingView name maps to index
		// 1.
		if (currentView != null && mainView.pageClassNames.contains(currentView)) {
			mainView.setDisplayedChildNoAnimation(mainView.pageClassNames.indexOf(currentView));
		}
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consuming the back key's release keeps the default back handling from running, so the
		// user cannot leave the setup screen with back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.actionbar_compat);

		ViewGroup actionbarCompatLayout = findViewById(R.id.actionbar_compat);
		if (actionbarCompatLayout != null) {
			ImageView image = new ImageView(this);
			image.setImageResource(R.drawable.img_top_1);
			actionbarCompatLayout.addView(image);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle bundle = outState == null ? new Bundle() : outState;
		bundle.putString(currentViewKey, mainView.getCurrentView().getClass().getName());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus == false) {
			return;
		}

		// This runs on every regain of focus, such as after returning from the system picker, so
		// the page reflects what the user just changed.
		InputMethodChecker inputMethodChecker = new InputMethodChecker();
		inputMethodChecker.checkInputMethod(this, new InputMethodChecker.Callback() {
			@Override
			public void onResult(final boolean isEnabled, final boolean isDefault) {
				// The result is posted to the main looper so the view changes run on the UI
				// thread, whatever thread delivers it.
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// Enabled and default together hides the flipper; any other combination
						// shows it, and the switch runnable posted next picks the page.
						EnableInputMethodActivity.this.mainView.setVisibility((isEnabled && isDefault) ? View.GONE : View.VISIBLE);
						new Handler(Looper.getMainLooper()).post(new ViewSwitchRunnable(EnableInputMethodActivity.this.mainView, isEnabled, isDefault));
						// The activity finishes once the keyboard is the default.
						if (isDefault) {
							EnableInputMethodActivity.this.finish();
						}
					}
				});
			}
		});
	}
}
