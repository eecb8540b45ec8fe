/*
 * Lets the user pick a keyboard theme from a two-column grid of preview checkboxes built from
 * parallel arrays of labels and values. The current theme from AppPreferences seeds selectedType,
 * and tapping a box replaces it and refreshes the highlights. Only the confirm button writes the
 * choice back; cancel and the home button just finish.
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

public class KeyboardThemeTypeActivity extends Activity implements View.OnClickListener {

	LinearLayout mainLayout;
	LinearLayout keyboardTypesLayout;
	List<SelectKeyboardCheckBox> checkBoxes;

	String[] labels;
	String[] values;

	/**
	 * Value of the highlighted theme, held locally until confirm stores it.
	 */
	String selectedType;

	Button cancelButton;
	Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.keyboard_theme_type);
		setTitle(getString(R.string.kbd_theme_type));

		if (Build.VERSION.SDK_INT >= 11)
			getActionBar().setDisplayHomeAsUpEnabled(true);

		// Layouts
		selectedType = AppPreferences.getKeyboardTheme();
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		keyboardTypesLayout = (LinearLayout) findViewById(R.id.keyboard_types_layout);

		labels = getResources().getStringArray(R.array.kbd_theme_types);
		values = getResources().getStringArray(R.array.kbd_theme_types_values);

		// The grid has num / 2 + 1 rows, and the index check below skips cells past the end. For 5
		// values that gives 3 rows holding 2, 2 and 1 boxes, because cell index 5 fails the check.
		final int row_column = 2;
		int num = values.length;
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
					// Each box gets half the screen width, which fits two per row.
					checkBox.setSize(ScreenUtils.getWidth(getWindowManager()) / 2, ScreenUtils.getHeight(getWindowManager()));

					// Preview image for each theme value
					int resId = R.drawable.screenshot_keyboard_name_hangul;
					String value = values[row_column * i + j];
					checkBox.setItem(labels[row_column * i + j], values[row_column * i + j],
							value.equals("MATERIAL_LIGHT") ? R.drawable.screenshot_theme_material_light
							: value.equals("MATERIAL") ? R.drawable.screenshot_theme_material
							: value.equals("WHITE") ? R.drawable.screenshot_theme_white
							: value.equals("BLUE") ? R.drawable.screenshot_theme_blue
							: value.equals("ORANGE") ? R.drawable.screenshot_theme_peach
							: value.equals("GREEN") ? R.drawable.screenshot_theme_green
							: value.equals("BLACK") ? R.drawable.screenshot_theme_black
							: value.equals("ICS") ? R.drawable.screenshot_theme_ics
							: resId);
					// Boxes are added in value order, so checkBoxes index i pairs with values[i]
					// in updateSelection.
					checkBoxes.add(checkBox);
					rowLayout.addView(checkBox);
				}
			}
			keyboardTypesLayout.addView(rowLayout);
		}

		// Buttons
		cancelButton = (Button) findViewById(R.id.cancel_button);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the highlights on each resume, including the first one after onCreate.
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
	 * Marks only the boxes whose value equals selectedType and clears the rest; if nothing
	 * matches, no box is highlighted.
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
		// Any other click, here the cancel button, closes the screen without saving.
		if (v == confirmButton) {
			AppPreferences.setKeyboardTheme(this, selectedType);
		}
		finish();
	}
}
