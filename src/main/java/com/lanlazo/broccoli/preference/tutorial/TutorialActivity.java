/*
 * Hosts a five-page tutorial in a ViewPager, with a page indicator, a bottom bar of navigation and
 * finish actions, and a custom title bar that holds a top image. updateViews keeps the top image,
 * bottom bar and indicator on the pager's current index; it runs once at creation and again from
 * the pager listener's callback. Each time the window gains focus, an input-method check runs and
 * the activity finishes if the keyboard is not selected. Pressing back on the first page asks for
 * confirmation before the defaults are applied.
 */
package com.lanlazo.broccoli.preference.tutorial;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.a.g;
import android.support.v4.a.h;
import android.support.v4.a.l;
import android.support.v4.a.p;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.lanlazo.broccoli.LocaleHelper;
import com.lanlazo.broccoli.preference.AppPreferences;
import com.estsoft.android.keyboard.R;

public class TutorialActivity extends h {
	ViewPager pager;
	TutorialPagerAdapter pagerAdapter;
	IndicatorView indicator;
	ButtomBarView bottomBar;
	ImageView topImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		// Locale and preferences are set up before setContentView, so the layout is inflated
		// afterwards.
		LocaleHelper.applyLocale(getResources());
		AppPreferences.init(this);

		// Android requires window features to be requested before content is set. The title layout
		// itself is installed in onPostCreate.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tutorial);		

		// Created here so updateViews can set its image before it is attached to the title bar in
		// onPostCreate.
		topImage = new ImageView(this);
		pagerAdapter = new TutorialPagerAdapter(d.a.f);
		pager = (ViewPager) findViewById(R.id.major_setting_main_view);
		pager.setAdapter(pagerAdapter);

		indicator = (IndicatorView) findViewById(R.id.indicator_view);
		// The value 5 matches the adapter's five page classes and the index 4 check in
		// updateViews.
		indicator.setCount(5);

		bottomBar = (ButtomBarView) findViewById(R.id.bottom_layout);
		bottomBar.setOnListener(bottomBarListener);

		pager.setOnPageChangeListener(new ViewPager.e() {
			@Override 
			public final void a() {
				updateViews();
			}
		});

		updateViews();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// If the title layout lacks the actionbar_compat view, the top image is never attached.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.actionbar_compat); 

		final ViewGroup actionbar = (ViewGroup) findViewById(R.id.actionbar_compat); 
		if (actionbar != null) {			
			actionbar.addView(topImage);
		}		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {			
			// A new checker runs on every focus gain. Only the selection flag matters here, and
			// finish is posted to the main looper so it runs on the UI thread whatever thread
			// calls onChecked.
			InputMethodChecker checker = new InputMethodChecker();
			checker.check(this, new InputMethodChecker.OnCheckListener() {
				@Override
				public final void onChecked(boolean isKeyboardEnable, final boolean isKeyboardSelected) {
					Handler mHandler = new Handler(Looper.getMainLooper());
					mHandler.post(new Runnable() {						
						@Override
						public final void run() {	
							if(!isKeyboardSelected)
								finish();									
						}
					});
				}
			});
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private ButtomBarView.OnListener bottomBarListener = new ButtomBarView.OnListener() {		
		@Override
		public final void onStartClicked() {
			// Resets to defaults, forces the portrait Korean keyboard type and raises both change
			// flags before completing, exactly like ConfirmExitListener.
			AppPreferences.applyDefaults(getApplicationContext());
			AppPreferences.setKoreanKeyboardType(getApplicationContext(), "korean_kbd_type_portrait");
			AppPreferences.setKeyboardChanged(true);
			AppPreferences.setSettingsChanged(true);
			AppPreferences.setTutorialCompleted(getApplicationContext());
			finish();
		}

		@Override
		public final void onPrevClicked() {
			// At index 0 this requests -1, which ViewPager clamps to the first page.
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		}

		@Override
		public final void onNextClicked() {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		}

		@Override
		public final void onDoneClicked() {	
			// Unlike onStartClicked, this marks completion without resetting any preferences.
			AppPreferences.setTutorialCompleted(TutorialActivity.this);
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		// On the first page a dialog asks before leaving; Cancel keeps the tutorial open and
		// Confirm runs ConfirmExitListener. On any other page, back moves one page left.
		int index = pager.getCurrentItem();
		if (index == 0) {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.alert_setting_tutorial_default_title)
			.setMessage(R.string.alert_setting_tutorial_default_message)
			.setCancelable(true)
			.setNegativeButton(R.string.btn_cancel, null)
			.setPositiveButton(R.string.btn_confirm, new ConfirmExitListener(this)).create();
			alertDialog.show();
		} else {
			pager.setCurrentItem(index - 1);
		}
	}

	private void updateViews() {		
		int index = pager.getCurrentItem();
		// the last page (index 4) shows a different top image
		topImage.setImageResource(index==4? 
				R.drawable.img_top_2 : R.drawable.img_top_1);		
		
		// Both views receive the same index so they stay in step with the pager.
		bottomBar.setCurrentViewIndex(index);
		indicator.setCurrentViewIndex(index);
	}

	public final class TutorialPagerAdapter extends p {
		public TutorialPagerAdapter(l fm) {
			super(fm);
		}

		@Override
		public final g a(int index) {
			// Indices 0 to 3 each get their own page class. Any other index, including 4 or an
			// out-of-range value, yields a new TutorialLastPageFragment.
			if (index == 0) {
				return new TutorialFirstPageFragment();
			} else if (index == 1) {
				return new TutorialSecondPageFragment();
			} else if (index == 2) {
				return new TutorialThirdPageFragment();
			} else if (index == 3) {
				return new TutorialFourthPageFragment();
			} else {
				return new TutorialLastPageFragment();
			}
		}
	}
}
