/*
 * Key-press settings screen for the keyboard. It loads one of two preference XML sets, depending
 * on whether popup preview is enabled, and routes three preferences to a shared click listener
 * that opens value dialogs. On API 11+ getIntent makes PreferenceActivity show KeyPressFragment
 * alone, and that fragment loads the XML; on older releases onCreate loads it into the activity.
 * The static instance, set in onCreate and cleared in onDestroy, gives the static listener a
 * context for its dialogs. Each time the window gains focus, the screen checks the input method
 * and may launch a setup or tutorial screen.
 */
package com.lanlazo.broccoli.preference;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.lanlazo.broccoli.preference.enableinputmethod.EnableInputMethodActivity;
import com.lanlazo.broccoli.preference.tutorial.InputMethodChecker;
import com.lanlazo.broccoli.preference.tutorial.TutorialActivity;
import com.estsoft.android.keyboard.R;
import com.support.preference.BasePreferenceFragment;

public class KeyPressPreferences extends PreferenceActivity {

	/**
	 * Latest created activity, which clickListener uses as the owner of the dialogs it opens.
	 * onDestroy clears it only while it still points at this object, so a newer instance is kept.
	 */
	private static KeyPressPreferences instance;

	private AlertDialog testDialog;

	@Override
	public Intent getIntent() {
		// Returns a copy with extras added, so PreferenceActivity's own onCreate, which reads this
		// intent, opens KeyPressFragment directly with no header list. Below API 11 the copy is
		// returned unchanged.
		Intent modIntent = new Intent(super.getIntent());
		if (Build.VERSION.SDK_INT >= 11) {
			modIntent.putExtra(EXTRA_SHOW_FRAGMENT, KeyPressFragment.class.getName());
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

		setTitle(R.string.keypress_settings);

		// Fragments are unavailable below API 11, so the preferences go straight into the
		// activity. This XML choice must match the flag test in bindPreferences, which looks up
		// popup_dismiss_delay only when preview is enabled.
		if (Build.VERSION.SDK_INT < 11) {
			if (!getResources().getBoolean(R.bool.config_enable_popup_preview))
				addPreferencesFromResource(R.xml.prefs_key_press_no_popup);
			else
				addPreferencesFromResource(R.xml.prefs_key_press);
			bindPreferences(getResources(), KeyPressPreferences.this);
		}

		// Reopens the test dialog when the activity is recreated with the flag that
		// onSaveInstanceState saved.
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
		// Records whether the dialog is visible, so the recreated activity reopens it.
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
		// Runs on every focus gain, including returns from the screens launched here. If the
		// keyboard is enabled and selected, the tutorial may open; otherwise the enable screen
		// opens.
		if (hasFocus) {
			new InputMethodChecker().check(KeyPressPreferences.this, new InputMethodChecker.SetupResultCallback() {
				@Override
				public void onResult(boolean isEnabled, boolean isSelected) {
					if (isEnabled && isSelected) {
						if (AppPreferences.shouldShowTutorial()) {
							// Posting to the main looper makes startActivity run on the UI thread,
							// whichever thread delivers the callback.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent(KeyPressPreferences.this, TutorialActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
						}
					} else {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(KeyPressPreferences.this, EnableInputMethodActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						});
					}
				}
			});
		}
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
	 * Takes either the activity or the fragment, since both load the same XML. A missing key makes
	 * findPreferenceFor return null and the chained call throw, so every key looked up here must
	 * exist in the loaded XML.
	 */
	private static void bindPreferences(Resources res, Object obj) {
		findPreferenceFor(obj, "vibrate_duration").setOnPreferenceClickListener(clickListener);
		findPreferenceFor(obj, "sound_volume").setOnPreferenceClickListener(clickListener);
		if (res.getBoolean(R.bool.config_enable_popup_preview)) {
			findPreferenceFor(obj, "popup_dismiss_delay").setOnPreferenceClickListener(clickListener);
		}
	}

	@SuppressLint("NewApi")
	private static Preference findPreferenceFor(Object obj, CharSequence key) {
		// Anything that is not a PreferenceActivity is cast to PreferenceFragment, so any other
		// type throws ClassCastException.
		if (obj instanceof PreferenceActivity) {
			return ((PreferenceActivity) obj).findPreference(key);
		} else {
			PreferenceFragment fragment = (PreferenceFragment) obj;
			return fragment.findPreference(key);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class KeyPressFragment extends BasePreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (!getResources().getBoolean(R.bool.config_enable_popup_preview))
				addPreferencesFromResource(R.xml.prefs_key_press_no_popup);
			else
				addPreferencesFromResource(R.xml.prefs_key_press);
			bindPreferences(getResources(), this);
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
	 * Shared by the activity and fragment paths; each dialog opens on instance. Returning true
	 * marks the click as handled, and unknown keys return false so default handling applies.
	 */
	static Preference.OnPreferenceClickListener clickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			String key = preference.getKey();
			if ("vibrate_duration".equals(key)) {
				VibrateDurationDialog vibrateDialog = new VibrateDurationDialog(instance);
				vibrateDialog.show();
				return true;
			} else if ("sound_volume".equals(key)) {
				SoundVolumeDialog soundDelayDialog = new SoundVolumeDialog(instance);
				soundDelayDialog.show();
				return true;
			} else if ("popup_dismiss_delay".equals(key)) {
				PopupDismissDelayDialog popupDismissDelayDialog = new PopupDismissDelayDialog(instance);
				popupDismissDelayDialog.show();
				return true;
			}
			return false;
		}
	};
}
