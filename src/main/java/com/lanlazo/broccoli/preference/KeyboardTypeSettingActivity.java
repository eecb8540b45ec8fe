/*
 * Lets the user pick a Korean keyboard type for one orientation, chosen by the intent action, from
 * a two-column grid of preview checkboxes built from parallel label and value arrays. onCreate
 * reads the stored type for that orientation into selectedType, and populateTypes builds the grid.
 * Box clicks update selectedType and the highlights. Confirm writes the choice to the portrait or
 * landscape preference, while cancel and home finish without saving.
 */
package com.lanlazo.broccoli.preference;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanlazo.broccoli.util.ScreenUtils;
import com.lanlazo.broccoli.preference.tutorial.SelectKeyboardCheckBox;
import com.estsoft.android.keyboard.R;

import java.util.ArrayList;
import java.util.List;

public class KeyboardTypeSettingActivity extends Activity implements View.OnClickListener {

	/**
	 * Actions a caller sets on the launch intent to choose which orientation's setting is edited.
	 */
	public static final String ACTION_PORTRAIT = KeyboardTypeSettingActivity.class.getName() + ".action.portrait";
	public static final String ACTION_LANDSCAPE = KeyboardTypeSettingActivity.class.getName() + ".action.landscape";

	boolean portrait, landscape;
	LinearLayout keyboardTypesLayout;
	List<SelectKeyboardCheckBox> checkBoxes;

	String[] labels;
	String[] values;

	String selectedType;

	Button cancelButton;
	Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.keyboard_type_setting);

		// Only ACTION_PORTRAIT selects portrait; ACTION_LANDSCAPE, any other action, or no action
		// all fall through to landscape.
		portrait = ACTION_PORTRAIT.equals(getIntent().getAction());
		landscape = !portrait;

		// The title reads as the category name, then " > ", then the orientation name.
		StringBuffer titleText = new StringBuffer();
		titleText.append(getString(R.string.kdb_type_category));
		titleText.append(" > ");
		if (portrait) {
			titleText.append(getString(R.string.korean_kbd_type_portrait));
		} else {
			titleText.append(getString(R.string.korean_kbd_type_landscape));
		}
		setTitle(titleText);

		if (Build.VERSION.SDK_INT >= 11)
			getActionBar().setDisplayHomeAsUpEnabled(true);

		// Layouts
		selectedType = portrait ? AppPreferences.getPortraitKeyboardType() : AppPreferences.getLandscapeKeyboardType();
		labels = getResources().getStringArray(R.array.korean_kbd_types);
		values = getResources().getStringArray(R.array.korean_kbd_types_values);

		keyboardTypesLayout = (LinearLayout) findViewById(R.id.keyboard_types_layout);

		populateTypes();

		// Buttons
		cancelButton = (Button) findViewById(R.id.cancel_button);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	private void populateTypes() {
		final int row_column = 2;
		int num = values.length;
		// The grid has num / 2 + 1 rows, and the check below skips cells past the end. For 11
		// values that is 6 rows, the last holding a single box.
		int rowNumber = num / row_column + 1;

		checkBoxes = new ArrayList<SelectKeyboardCheckBox>();
		SelectKeyboardCheckBox.SelectListener checkBoxListener = new SelectKeyboardCheckBox.SelectListener() {
			@Override
			public void onCheckBoxClicked(SelectKeyboardCheckBox checkBox) {
				selectedType = checkBox.getType();
				updateSelection();
			}
		};
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < rowNumber; i++) {
			LinearLayout rowLayout = new LinearLayout(this);

			rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			rowLayout.setGravity(Gravity.LEFT);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < row_column; j++) {
				if (row_column * i + j < num) {
					SelectKeyboardCheckBox checkBox = (SelectKeyboardCheckBox) inflater.inflate(R.layout.keyboard_type_checkbox, null);
					checkBox.setOnListener(checkBoxListener);
					checkBox.setSize(ScreenUtils.getWidth(getWindowManager()) / 2, ScreenUtils.getHeight(getWindowManager()));

					// Preview image for each keyboard type value
					int resId = R.drawable.screenshot_keyboard_name_nara_c;
					String value = values[row_column * i + j];
					checkBox.setItem(labels[row_column * i + j], values[row_column * i + j],
							value.equals("HANGUL") ? R.drawable.screenshot_keyboard_name_hangul
							: value.equals("N2") ? R.drawable.screenshot_keyboard_name_n2
							: value.equals("HANGUL_N2") ? R.drawable.screenshot_keyboard_name_hangul_n2
							: value.equals("CJI") ? R.drawable.screenshot_keyboard_name_cji
							: value.equals("CJI_C") ? R.drawable.screenshot_keyboard_name_cji_c
							: value.equals("CJI_PLUS") ? R.drawable.screenshot_keyboard_name_cji_plus
							: value.equals("CJI_PLUS_C") ? R.drawable.screenshot_keyboard_name_cji_plus_c
							: value.equals("SKY") ? R.drawable.screenshot_keyboard_name_sky
							: value.equals("SKY_C") ? R.drawable.screenshot_keyboard_name_sky_c
							: value.equals("NARA") ? R.drawable.screenshot_keyboard_name_nara
							: resId);
					// Boxes are added in value order, so checkBoxes.get(i) corresponds to
					// values[i] in updateSelection.
					checkBoxes.add(checkBox);
					rowLayout.addView(checkBox);
				}
			}
			keyboardTypesLayout.addView(rowLayout);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Highlights the stored choice once the grid exists, and again on every later resume.
		updateSelection();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Selects the box whose value equals selectedType and clears the rest; with no match, nothing
	 * is highlighted.
	 */
	private void updateSelection() {
		int length = checkBoxes.size();
		String value;
		for (int i = 0; i < length; i++) {
			boolean isSelected = false;
			value = values[i];
			if (value.equals(selectedType))
				isSelected = true;
			checkBoxes.get(i).setSelected(isSelected);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			// portrait was fixed from the intent in onCreate, so the save goes to the same
			// orientation that was loaded.
			if (portrait)
				AppPreferences.setPortraitKeyboardType(this, selectedType);
			else
				AppPreferences.setLandscapeKeyboardType(this, selectedType);
		}
		finish();
	}
}
