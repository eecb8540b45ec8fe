/*
 * Settings screen whose function preferences each open their own dialog instead of editing a value
 * inline. Below API 11 the activity loads the preference XML itself; from API 11 getIntent sends
 * the framework to FunctionFragment, and both paths call setupPreferences, which attaches one
 * static click listener to five keys. That listener builds each dialog with the static instance as
 * its context, so it depends on a live activity. The keyboard test dialog opened from the options
 * menu is reopened after recreation through a saved flag.
 */
package com.lanlazo.broccoli.preference;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuItem;

import com.estsoft.android.keyboard.R;
import com.preference.compat.BasePreferenceFragment;

public class FunctionPreferences extends PreferenceActivity {
	private AlertDialog testDialog;
	private static FunctionPreferences instance;

	@Override
	public Intent getIntent() {
		// On API 11+ these extras make PreferenceActivity show FunctionFragment directly with no
		// header list; the copy leaves the original intent untouched.
		Intent modIntent = new Intent(super.getIntent());

		if (android.os.Build.VERSION.SDK_INT >= 11) {
			modIntent.putExtra(":android:show_fragment", FunctionFragment.class.getName());
			modIntent.putExtra(":android:no_headers", true);
		}

		return modIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The click listener passes this to each dialog it opens.
		instance = this;

		if (android.os.Build.VERSION.SDK_INT >= 11) // support actionBar
			getActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle(R.string.function_settings);

		if (android.os.Build.VERSION.SDK_INT < 11) {
			addPreferencesFromResource(R.xml.prefs_function);

			final Resources res = getResources();
			setupPreferences(this);
		}

		// Restores the test dialog if the previous instance saved it as showing.
		if (savedInstanceState != null)
			if (savedInstanceState.getBoolean("showKeyboardTestDialog", false))
				showKeyboardTestDialog();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ime_preferences, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Remember whether the test dialog was visible so onCreate can reopen it.
		savedInstanceState.putBoolean("showKeyboardTestDialog", (testDialog != null && testDialog.isShowing()));
	}

	@Override
	protected void onDestroy() {
		// The test dialog goes with this activity; a recreated one reopens it from the saved flag.
		if (testDialog != null)
			testDialog.dismiss();
		// Cleared only if it still refers to this activity, so a replacement that already exists
		// is not lost.
		if (instance == this) instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		switch (itemId) {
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
		final KeyboardTestDialog dialog = new KeyboardTestDialog(this);
		this.testDialog = dialog.show();
	}

	private static void setupPreferences(final Object obj) {
		// Each key must exist in prefs_function, since a null from findPreference would fail here.
		getPreference(obj, "multi_tap_timeout").setOnPreferenceClickListener(clickListener);
		getPreference(obj, "long_press_duration").setOnPreferenceClickListener(clickListener);
		getPreference(obj, "hardware_language_key").setOnPreferenceClickListener(clickListener);
		getPreference(obj, "press_duration_swipe_spacebar").setOnPreferenceClickListener(clickListener);
		getPreference(obj, "limit_width_swipe_spacebar").setOnPreferenceClickListener(clickListener);
	}

	@SuppressLint("NewApi")
	private static Preference getPreference(Object obj, CharSequence key) {
		// Accepts either host; any other object type fails the fragment cast.
		if (obj instanceof PreferenceActivity)
			return ( (PreferenceActivity) obj).findPreference(key);
		return ( (PreferenceFragment) obj).findPreference(key);
	}

	static Preference.OnPreferenceClickListener clickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public final boolean onPreferenceClick(Preference preference) {
			final String key = preference.getKey();

			// Keys are compared with the constant first, so a preference with no key falls through
			// to false.
			if ("multi_tap_timeout".equals(key)) {
				// Each dialog is built on the static instance and shown; true marks the click as
				// handled.
				MultiTapTimeoutDialog dlg = new MultiTapTimeoutDialog(instance);
				dlg.show();
				return true;
			} else if ("long_press_duration".equals(key)) {
				LongPressDurationDialog dlg = new LongPressDurationDialog(instance);
				dlg.show();
				return true;
			} else if ("hardware_language_key".equals(key)) {
				HardwareLanguageDialog dlg = new HardwareLanguageDialog(instance);
				dlg.show();
				return true;
			} else if ("press_duration_swipe_spacebar".equals(key)) {
				PressDurationSwipeDialog dlg = new PressDurationSwipeDialog(instance);
				dlg.show();
				return true;
			} else if ("limit_width_swipe_spacebar".equals(key)) {
				LimitWidthDialog dlg = new LimitWidthDialog(instance);
				dlg.show();
				return true;
			}
			// Unknown keys return false, leaving the click to default handling.
			return false;
		}
	};


	@Override
	protected boolean isValidFragment(String fragmentName) {
		return true;
	}



    /**
     * Fragment used on API 11+; it loads the same XML and wires the same listener as the pre-11
     * activity path.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class FunctionFragment extends BasePreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.prefs_function);

            final Resources res = getResources();
            setupPreferences(this);
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }
}
