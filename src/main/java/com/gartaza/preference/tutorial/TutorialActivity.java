/*
 * Runs a five-page keyboard setup tutorial in a ViewPager, with a page indicator, a bottom
 * navigation bar and a header image placed in a custom window title. onCreate loads Hangul
 * constants and the keyboard settings from the default preferences, then wires the pager,
 * listeners and views. Each page change calls updateViews, which keeps the header image, bottom
 * bar and indicator on the same index. Back steps to the previous page; on the first page it asks
 * for confirmation, and confirming goes to TutorialDismissListener. Each focus gain checks the
 * input method and closes the tutorial when the keyboard is not the default one.
 */
package com.gartaza.preference.tutorial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.keyboard.HangulConstants;
import app.keyboard.KeyboardSettings;
import app.preference.tutorial.InputMethodChecker;
import app.preference.tutorial.TutorialDismissListener;

import androidx.fragment.app.FragmentPagerAdapter;

import app.preference.tutorial.KoreanTypeFragment;
import app.preference.tutorial.PredictSettingFragment;
import app.preference.tutorial.ThemeFragment;
import app.preference.tutorial.TopLayoutFragment;
import app.preference.tutorial.TutorialFragment;

import com.lanlazo.broccoli.R;

public class TutorialActivity extends FragmentActivity {
    public TutorialPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public IndicatorView indicatorView;
    public ButtomBarView bottomBar;

    /**
     * Built in code rather than taken from the layout: updateViews sets its image, and
     * onPostCreate adds it to the title container.
     */
    public ImageView headerImage;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Resources resources = this.getResources();
        HangulConstants.init(resources);

        KeyboardSettings.updatePreference(this, PreferenceManager.getDefaultSharedPreferences(this), null);

        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        this.setContentView(R.layout.tutorial);

        // Created before updateViews runs at the end of onCreate, because updateViews dereferences
        // it while the view is not yet in the title bar.
        this.headerImage = new ImageView(this);
        this.pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        this.viewPager = findViewById(R.id.major_setting_main_view);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.indicatorView = findViewById(R.id.indicator_view);
        // the tutorial has five pages
        this.indicatorView.setCount(5);

        this.bottomBar = findViewById(R.id.bottom_layout);
        this.bottomBar.setOnListener(this.bottomBarListener);

        // Only onPageSelected does anything; scroll progress and scroll state changes are ignored.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(TutorialActivity.this);
            }
        });

        // onPageSelected does not fire for the page shown first, so the views are synced to the
        // current item here.
        this.updateViews();
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Installs the custom title layout requested in onCreate; if the container id is not
        // found, the header image is simply not shown.
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.actionbar_compat);
        final ViewGroup container = this.findViewById(R.id.actionbar_compat);
        if (container != null) {
            container.addView(this.headerImage);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every focus gain, so the check repeats whenever the window comes back into
        // focus.
        if (hasFocus) {
            final InputMethodChecker checker = new InputMethodChecker();
            checker.checkInputMethod(this, new InputMethodChecker.Callback() {
                @Override
                public void onResult(final boolean enabled, final boolean defaultMethod) {
                    // Posted to the main looper so finish() runs on the UI thread whichever thread
                    // delivers the result.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Only defaultMethod decides; enabled is not consulted.
                            if (!defaultMethod) {
                                TutorialActivity.this.finish();
                            }
                        }
                    });

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        int currentIndex = this.viewPager.getCurrentItem();
        if (currentIndex == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_setting_tutorial_default_title)
                    .setMessage(R.string.alert_setting_tutorial_default_message)
                    .setCancelable(true)
                    .setNegativeButton(R.string.btn_cancel, null)
                    .setPositiveButton(R.string.btn_confirm, new TutorialDismissListener(this))
                    .create()
                    .show();
        } else {
            // Smooth-scrolls back one page; the page-change listener then calls updateViews.
            this.viewPager.setCurrentItem(currentIndex - 1, true);
        }

    }

    /**
     * Field initialisers run during construction, before onCreate, so the listener exists when it
     * is handed to the bottom bar.
     */
    public ButtomBarView.NavigationListener bottomBarListener = new TutorialNavigationListener(this);

    /** The bottom bar's listener: the bar works on the activity it carries. */
    public static class TutorialNavigationListener implements ButtomBarView.NavigationListener {
        public final TutorialActivity activity;

        public TutorialNavigationListener(TutorialActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Static bridge from the anonymous page listener to the activity instance.
     */
    public static void onPageChanged(final TutorialActivity activity) {
        activity.updateViews();
    }

    public class TutorialPagerAdapter extends FragmentPagerAdapter {
        public TutorialPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /** Korean keyboard type, theme, top rows, prediction, and the complete page. */
        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 get their own fragment; every other position, including 4, gets
            // TutorialFragment.
            switch (position) {
                case 0: return new KoreanTypeFragment();
                case 1: return new ThemeFragment();
                case 2: return new TopLayoutFragment();
                case 3: return new PredictSettingFragment();
                default: return new TutorialFragment();
            }
        }

        @Override
        public int getCount() {
            // Must match the indicator count set in onCreate and the last-page index checked in
            // updateViews.
            return 5;
        }
    }

    public final void updateViews() {
        final int currentIndex = this.viewPager.getCurrentItem();
        // The last page (index 4) shows img_top_2; indices 0 to 3 show img_top_1.
        this.headerImage.setImageResource(4 == currentIndex ? R.drawable.img_top_2 : R.drawable.img_top_1);
        this.bottomBar.setCurrentViewIndex(currentIndex);
        this.indicatorView.setCurrentViewIndex(currentIndex);
    }

    public static void finishTutorial(final TutorialActivity activity) {
        final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        // Wipes every key in the default preferences, including show_tutorial; that flag is
        // written again below.
        defaultPrefs.edit().clear().apply();

        Context context = activity.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The settings are re-read from the now cleared preferences, with the portrait Korean
        // keyboard type key passed as the changed key.
        KeyboardSettings.updatePreference(context, prefs, "korean_kbd_type_portrait");
        KeyboardSettings.themeChanged = true;
        KeyboardSettings.autotextChanged = true;

        context = activity.getApplicationContext();
        // dont show tutorial screen next time
        KeyboardSettings.showTutorial = false;
        // Runs after the clear on the same preferences, so the flag survives; commit writes it
        // synchronously before the activity finishes.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("show_tutorial", false).commit();

        activity.finish();
    }
}
