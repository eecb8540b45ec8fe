/*
 * Builds a tutorial page with one selectable picture card per keyboard theme, two per row, and
 * marks the card that matches the saved theme. onCreateView reads the parallel name and value
 * arrays, inflates and sizes each card, picks its screenshot and label by value, and keeps the
 * cards in checkBoxes in array order. Tapping a card stores the theme in
 * KeyboardSettings.themeType and in the default preferences, then updateSelection re-marks the
 * cards. onResume also calls updateSelection.
 */
package app.preference.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.keyboard.HangulConstants;
import app.keyboard.KeyboardSettings;

import com.gartaza.preference.tutorial.SelectKeyboardCheckBox;
import com.lanlazo.broccoli.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment provides a view for choosing the keyboard theme.
 */
public class ThemeFragment extends TutorialFragment {
    /**
     * Cards are kept in the same order as themeNames and themeValues, so list position i belongs
     * to array index i, which updateSelection relies on.
     */
    public List<SelectKeyboardCheckBox> checkBoxes;
    public LinearLayout keyboardTypesLayout;
    /**
     * Display names are indexed in step with themeValues, so this array must be at least as long
     * as the value array.
     */
    public String[] themeNames;
    public String[] themeValues;

    /**
     * Saves the theme the user selected and refreshes the check marks.
     */
    public SelectKeyboardCheckBox.ClickListener listener = new SelectKeyboardCheckBox.ClickListener() {
        @Override // com.gartaza.preference.tutorial.SelectKeyboardCheckBox.ClickListener
        public void onItemClick(SelectKeyboardCheckBox selectKeyboardCheckBox) {
            androidx.fragment.app.FragmentActivity activity = ThemeFragment.this.getActivity();
            // The chained assignment updates the static themeType first, so updateSelection below
            // compares the cards against the new value immediately.
            String themeType = KeyboardSettings.themeType = selectKeyboardCheckBox.type;
            // commit writes the preference synchronously on this thread under "kbd_theme_type",
            // and its boolean result is ignored.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("kbd_theme_type", themeType).commit();
            ThemeFragment.refreshSelection(ThemeFragment.this);
        }
    };

    /**
     * Static entry point used by the anonymous listener to reach the instance method.
     */
    public static void refreshSelection(ThemeFragment themeFragment) {
        themeFragment.updateSelection();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.tutorial_theme_setting, viewGroup, false);
        keyboardTypesLayout = rootView.findViewById(R.id.keyboard_types_layout);

        themeNames = getResources().getStringArray(R.array.kbd_theme_types);
        String[] themeValues = getResources().getStringArray(R.array.kbd_theme_types_values);
        // Stored in the field because updateSelection and the listener both read the values after
        // this method returns.
        this.themeValues = themeValues;
        int length = themeValues.length;

        // Two check boxes per row
        int rows = (length / 2) + 1;

        checkBoxes = new ArrayList<>();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each row holds positions row*2 and row*2+1. With 5 values, rows is 3: rows 0 and 1 get
        // two cards each, and row 2 gets only index 4.
        for (int row = 0; row < rows; row++) {
            LinearLayout horizontalRow = new LinearLayout(getActivity());
            // Each row fills the width and wraps its height; short rows keep to the left.
            horizontalRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			horizontalRow.setGravity(Gravity.LEFT);
            horizontalRow.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 2; col++) {
                int index = (row * 2) + col;
                if (index < length) {
                    // Inflated with a null parent, so the card's own layout_ attributes are not
                    // applied; its size comes from resize.
                    SelectKeyboardCheckBox selectKeyboardCheckBox = (SelectKeyboardCheckBox) inflater.inflate(R.layout.keyboard_type_checkbox, null);

                    selectKeyboardCheckBox.setOnListener(listener);
                    // Half the screen width per card, plus the density, so two cards share one
                    // row.
                    selectKeyboardCheckBox.resize(HangulConstants.getScreenWidth(getActivity().getWindowManager()) / 2, getResources().getDisplayMetrics().densityDpi);

                    String themeName = this.themeNames[index];
                    String themeValue= this.themeValues[index];

                    // A value that matches none of the branches keeps these two initial resource
                    // ids for both the image and the label.
                    int drawableId = R.drawable.screenshot_keyboard_name_hangul;
                    if (themeValue.equals("MATERIAL_LIGHT")) {
                        drawableId = R.drawable.screenshot_theme_material_light;
                    } else if (themeValue.equals("MATERIAL")) {
                        drawableId = R.drawable.screenshot_theme_material;
                    } else if (themeValue.equals("WHITE")) {
                        drawableId = R.drawable.screenshot_theme_white;
                    } else if (themeValue.equals("BLUE")) {
                        drawableId = R.drawable.screenshot_theme_blue;
                    } else if (themeValue.equals("ORANGE")) {
                        // The value "ORANGE" is shown with the peach screenshot and, below, the
                        // peach label.
                        drawableId = R.drawable.screenshot_theme_peach;
                    } else if (themeValue.equals("GREEN")) {
                        drawableId = R.drawable.screenshot_theme_green;
                    } else if (themeValue.equals("BLACK")) {
                        drawableId = R.drawable.screenshot_theme_black;
                    } else if (themeValue.equals("ICS")) {
                        drawableId = R.drawable.screenshot_theme_ics;
                    }

                    int stringId = R.string.screenshot_theme_default;
                    if (themeValue.equals("MATERIAL_LIGHT")) {
                        stringId = R.string.screenshot_theme_material_light;
                    } else if (themeValue.equals("MATERIAL")) {
                        stringId = R.string.screenshot_theme_material;
                    } else if (themeValue.equals("WHITE")) {
                        stringId = R.string.screenshot_theme_white;
                    } else if (themeValue.equals("BLUE")) {
                        stringId = R.string.screenshot_theme_blue;
                    } else if (themeValue.equals("ORANGE")) {
                        stringId = R.string.screenshot_theme_peach;
                    } else if (themeValue.equals("GREEN")) {
                        stringId = R.string.screenshot_theme_green;
                    } else if (themeValue.equals("BLACK")) {
                        stringId = R.string.screenshot_theme_black;
                    } else if (themeValue.equals("ICS")) {
                        stringId = R.string.screenshot_theme_ics;
                    }
                    // Binds the name and value found at the same index, together with the chosen
                    // image and label.
                    selectKeyboardCheckBox.bind(themeName, themeValue, drawableId, stringId);
                    checkBoxes.add(selectKeyboardCheckBox);
                    horizontalRow.addView(selectKeyboardCheckBox);
                }
            }
            keyboardTypesLayout.addView(horizontalRow);
        }
        return rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        updateSelection();
    }

    /**
     * onCreateView must have run first, because checkBoxes and themeValues are assigned there.
     */
    public final void updateSelection() {
        int size = checkBoxes.size();
        for (int i = 0; i < size; i++) {
            SelectKeyboardCheckBox selectKeyboardCheckBox = checkBoxes.get(i);
            // equals is called on the array value, so a null themeType leaves every card
            // unselected.
            selectKeyboardCheckBox.setSelected(themeValues[i].equals(KeyboardSettings.themeType));
        }
    }
}
