/*
 * Layout settings screen. It loads one of two preference XML sets, depending on whether fullscreen
 * mode is enabled, and routes the two key-height preferences to a shared listener that opens scale
 * dialogs. It also syncs two checkboxes from AppPreferences. On API 11+ getIntent makes
 * PreferenceActivity show LayoutPreferencesFragment alone, while older releases load the XML into
 * the activity. The static instance, set in onCreate and cleared in onDestroy, is the context the
 * listener's dialogs use. A menu item opens a keyboard test dialog whose visibility survives
 * recreation through the saved state.
 */
package com.lanlazo.broccoli.preference;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.estsoft.android.keyboard.R;
import com.support.preference.BasePreferenceFragment;

public class LayoutPreferences extends PreferenceActivity {

	/**
	 * Hosts the ScaleDialogs that clickListener opens. onDestroy clears it only while it still
	 * refers to this activity.
	 */
	private static LayoutPreferences instance;

	private AlertDialog testDialog;

	@Override
	public Intent getIntent() {
		// Copies the launch intent and, on API 11+, adds extras so PreferenceActivity opens
		// LayoutPreferencesFragment without the header list.
		Intent modIntent = new Intent(super.getIntent());
		if (Build.VERSION.SDK_INT >= 11) {
			modIntent.putExtra(EXTRA_SHOW_FRAGMENT, LayoutPreferencesFragment.class.getName());
			modIntent.putExtra(EXTRA_NO_HEADERS, true);
		}
		return modIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		if (Build.VERSION.SDK_INT >= 11)
			getActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle(R.string.layout_settings);

		// There are no fragments below API 11, so the chosen XML is loaded and bound directly
		// here.
		if (Build.VERSION.SDK_INT < 11) {
			if (!getResources().getBoolean(R.bool.config_enable_fullscreen_mode))
				addPreferencesFromResource(R.xml.prefs_layout_no_landfull);
			else
				addPreferencesFromResource(R.xml.prefs_layout);
			bindPreferences(LayoutPreferences.this);

		}

		// Restores the test dialog if onSaveInstanceState recorded it as showing.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("showKeyboardTestDialog", Boolean.FALSE.booleanValue()))
			showKeyboardTestDialog();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.ime_preferences, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the visibility for the recreated activity.
		outState.putBoolean("showKeyboardTestDialog", testDialog != null && testDialog.isShowing());
	}

	@Override
	protected void onDestroy() {
		// The test dialog goes with this activity; a recreated one reopens it from the saved flag.
		if (testDialog != null)
			testDialog.dismiss();
		if (instance == this) instance = null;
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.menu_show_keyboard:
				showKeyboardTestDialog();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showKeyboardTestDialog() {
		testDialog = new KeyboardTestDialog(this).show();
	}

	/**
	 * Works for either host. Each key looked up here must exist in both XML variants, because a
	 * null result makes the chained call throw. The checkbox states are overwritten from
	 * AppPreferences on each call, so they show the stored values.
	 */
	private static void bindPreferences(Object obj) {
		findPreferenceFor(obj, "key_height_portrait_scale").setOnPreferenceClickListener(clickListener);
		findPreferenceFor(obj, "key_height_landscape_scale").setOnPreferenceClickListener(clickListener);
		CheckBoxPreference rowNumberOnPreference = (CheckBoxPreference) findPreferenceFor(obj, "row_number_on");
		rowNumberOnPreference.setChecked(AppPreferences.isRowNumberOn());

		CheckBoxPreference rowArrowOnPreference = (CheckBoxPreference) findPreferenceFor(obj, "row_arrow_on");
		rowArrowOnPreference.setChecked(AppPreferences.isRowArrowOn());
	}

	@SuppressLint("NewApi")
	private static Preference findPreferenceFor(Object obj, CharSequence key) {
		if (obj instanceof PreferenceActivity) {
			return ((PreferenceActivity) obj).findPreference(key);
		} else {
			PreferenceFragment fragment = (PreferenceFragment) obj;
			return fragment.findPreference(key);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class LayoutPreferencesFragment extends BasePreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (!getResources().getBoolean(R.bool.config_enable_fullscreen_mode))
				addPreferencesFromResource(R.xml.prefs_layout_no_landfull);
			else
				addPreferencesFromResource(R.xml.prefs_layout);
			bindPreferences(this);
		}

		@Override
		public void onResume() {
			super.onResume();
		}
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		return true;
	}

	/**
	 * Handles the two key-height preferences by opening a ScaleDialog on instance. It returns true
	 * for those keys and false for others, so default handling runs.
	 */
	static Preference.OnPreferenceClickListener clickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			String key = preference.getKey();
			if ("key_height_portrait_scale".equals(key)) {
				// The float scale is shown as a whole percentage and stored back divided by 100: a
				// stored 1.15 opens as 115, and choosing 90 saves 0.9. The int cast truncates, so
				// 1.159 opens as 115.
				final float value = AppPreferences.getKeyHeightPortraitScale();
				new ScaleDialog(instance, R.string.key_height_portrait_scale, "%", null, 70, null, 130, null,
						(int) (value * 100f), 100, new ScaleDialog.OnValueSetListener() {
					@Override
					public void onValueSet(Context context, int value) {
						AppPreferences.setKeyHeightPortraitScale(context, value / 100f);
					}
				}).show();
				return true;
			} else if ("key_height_landscape_scale".equals(key)) {
				// Same percentage conversion as the portrait case, applied to the landscape scale.
				final float value = AppPreferences.getKeyHeightLandscapeScale();
				new ScaleDialog(instance, R.string.key_height_landscape_scale, "%", null, 70, null, 130, null,
						(int) (value * 100f), 100, new ScaleDialog.OnValueSetListener() {
					@Override
					public void onValueSet(Context context, int value) {
						AppPreferences.setKeyHeightLandscapeScale(context, value / 100f);
					}
				}).show();
				return true;
			}
			return false;
		}
	};

}
