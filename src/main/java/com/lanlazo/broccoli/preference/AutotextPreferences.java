/*
 * Settings screen for the numbered autotext entries, each an EditTextPreference keyed by the names
 * in ImePreferences.autotextKeys. Below API 11 the activity loads the preference XML itself; from
 * API 11 getIntent sends the framework to AutotextFragment, and both paths run the same
 * setupPreferences. Edits go through one static change listener that stores the text through
 * AppPreferences, using the static instance for an application context. The options menu opens a
 * keyboard test dialog, and a saved flag records whether it was showing.
 */
package com.lanlazo.broccoli.preference;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuItem;

import com.estsoft.android.keyboard.R;
import com.preference.compat.BasePreferenceFragment;

public class AutotextPreferences extends PreferenceActivity {
	private AlertDialog testDialog;
	private static AutotextPreferences instance;

	@Override
	public Intent getIntent() {
		// Works on a copy of the launch intent; on API 11+ these extras make PreferenceActivity
		// show AutotextFragment alone, without a header list.
		Intent modIntent = new Intent(super.getIntent());

		if (android.os.Build.VERSION.SDK_INT >= 11) {
			modIntent.putExtra(":android:show_fragment", AutotextFragment.class.getName());
			modIntent.putExtra(":android:no_headers", true);
		}

		return modIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The static changeListener reads this to get an application context, so it must be set
		// before any edit arrives.
		instance = this;

		if (android.os.Build.VERSION.SDK_INT >= 11) // support actionBar
			getActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle(R.string.autotext_settings);

		if (android.os.Build.VERSION.SDK_INT < 11) {
			addPreferencesFromResource(R.xml.prefs_autotext);

			final Resources res = getResources();
			setupPreferences(res, this);
		}

		// Reopens the test dialog when the previous instance recorded it as showing.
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

		// Record whether the test dialog is visible, for the recreated activity.
		savedInstanceState.putBoolean("showKeyboardTestDialog", (testDialog != null && testDialog.isShowing()));
	}

	@Override
	protected void onDestroy() {
		// The test dialog goes with this activity; a recreated one reopens it from the saved flag.
		if (testDialog != null)
			testDialog.dismiss();
		// Cleared only if it still points here, so a newer instance that already exists keeps its
		// reference.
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

	@SuppressWarnings("deprecation")
	private static void setupPreferences(final Resources res, final Object obj) {
		// Entry n takes the n-th stored autotext, so getAutotexts must return at least as many
		// entries as there are keys; each key must name an EditTextPreference in the loaded XML.
		final String[] autotexts = AppPreferences.getAutotexts();
		for (int n = 0; n < ImePreferences.autotextKeys.length; n++) {
			final String key = ImePreferences.autotextKeys[n];
			final EditTextPreference autotextPref;
			if (obj instanceof PreferenceFragment)
				autotextPref = (EditTextPreference)((PreferenceFragment)obj).findPreference(key);
			else
				autotextPref = (EditTextPreference)((PreferenceActivity)obj).findPreference(key);
			// Titles count from one: the preference for autotext_0 gets the string formatted with
			// 1.
			final String title = res.getString(R.string.autotext_title, n + 1);
			autotextPref.setOnPreferenceChangeListener(changeListener);
			autotextPref.setTitle(title);
			autotextPref.setDialogTitle(title);
			autotextPref.setSummary(autotexts[n]);
			autotextPref.setText(autotexts[n]);
		}
	}

	static Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public final boolean onPreferenceChange(Preference preference, Object newValue) {

			final String key = preference.getKey();

			if (key != null && key.startsWith("autotext_")) {
				// The index is the key's suffix, e.g. autotext_10 gives 10; a non-numeric suffix
				// would throw NumberFormatException.
				final int autotextIdx = Integer.valueOf(key.substring("autotext_".length()));
				final String autotext = (String)newValue;
				AppPreferences.setAutotext(AutotextPreferences.instance.getApplicationContext(), autotext, autotextIdx);
				preference.setSummary(autotext);
				// True lets the preference persist the new value; changes to any other key are
				// refused with false.
				return true;
			}
			return false;
		}
	};

	@Override
	protected boolean isValidFragment(String fragmentName) {
		return true;
	}


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class AutotextFragment extends BasePreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.prefs_autotext);

            final Resources res = getResources();
            setupPreferences(res, this);
        }

		@Override
		public void onResume() {
			super.onResume();
		}

    }

}
