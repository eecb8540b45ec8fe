/*
 * Builds a tutorial page with one selectable picture card per Korean keyboard layout, two cards
 * per row, and keeps their check marks in step with the saved portrait layout. onCreateView reads
 * the parallel name and value arrays, inflates and sizes each card, picks its screenshot and label
 * by value, and records the cards in checkBoxes in array order. Tapping a card saves its value and
 * then calls updateSelection, which onResume also calls. updateSelection marks the card whose
 * value equals KeyboardSettings.portraitKeyboardType.
 */
package app.preference.tutorial;

import android.content.Context;
import android.content.SharedPreferences;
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
 * This fragment provides a view for choosing the Korean keyboard layout
 * in the tutorial.
 */
public class KoreanTypeFragment extends TutorialFragment {
    /**
     * Cards are stored in the same order as typeNames and typeValues, so list position i belongs
     * to array index i; updateSelection depends on this.
     */
    public List<SelectKeyboardCheckBox> checkBoxes;
    public LinearLayout keyboardTypesLayout;
    /**
     * Display names are indexed by the same index as typeValues, so this array must be at least as
     * long as the value array.
     */
    public String[] typeNames;
    public String[] typeValues;

    /**
     * Saves the Korean layout the user selected and refreshes the check marks.
     */
    public SelectKeyboardCheckBox.ClickListener listener = new SelectKeyboardCheckBox.ClickListener() {
        @Override
        public void onItemClick(SelectKeyboardCheckBox selectCheckBox) {
            androidx.fragment.app.FragmentActivity activity = KoreanTypeFragment.this.getActivity();

            // Store the selected portrait layout
            KeyboardSettings.setPortraitKeyboardType(activity, selectCheckBox.type);

            // Refresh the portrait layout setting from the preferences
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
            KeyboardSettings.updatePreference(activity, sp, "korean_kbd_type_portrait");

            // Runs after both settings calls, so the marks are recomputed only once the chosen
            // layout has been written.
            KoreanTypeFragment.this.updateSelection();
        }
    };

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View rootView = layoutInflater.inflate(R.layout.tutorial_keyboard_type_setting, viewGroup, false);
        keyboardTypesLayout = rootView.findViewById(R.id.keyboard_types_layout);

        typeNames = getResources().getStringArray(R.array.korean_kbd_types);
        typeValues = getResources().getStringArray(R.array.korean_kbd_types_values);
        int length = typeValues.length;

        // Two check boxes per row
        int rows = (length / 2) + 1;

        checkBoxes = new ArrayList<>();


        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each row holds positions row*2 and row*2+1. With 11 values, rows is 6: row 5 gets only
        // index 10, and index 11 fails the bound check, so no card is made for it.
        for (int row = 0; row < rows; row++) {
            LinearLayout horizontalLayout = new LinearLayout(getActivity());
            // Each row fills the width and wraps its height; short rows keep to the left.
            horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            horizontalLayout.setGravity(Gravity.LEFT);
            horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 2; col++) {
                int index = (row * 2) + col;
                if (index < length) {
                    // Inflated with a null parent, so the layout_ attributes of the card's root
                    // are not applied here; its size is set by resize below.
                    SelectKeyboardCheckBox item = (SelectKeyboardCheckBox) inflater.inflate(R.layout.keyboard_type_checkbox, null);
                    item.setOnListener(listener);
                    // Each card gets half the screen width together with the screen density, so
                    // two cards fill one row.
                    item.resize(HangulConstants.getScreenWidth(getActivity().getWindowManager()) / 2, getResources().getDisplayMetrics().densityDpi);


                    // The screenshot is chosen by matching the value against each known layout. A
                    // value that matches none falls through to the last branch and gets the nara_c
                    // image.
                    int typeResId = 0;
                    if (typeValues[index].equals("HANGUL")) {
                        typeResId = R.drawable.screenshot_keyboard_name_hangul;
                    } else if (typeValues[index].equals("N2")) {
                        typeResId = R.drawable.screenshot_keyboard_name_n2;
                    } else if (typeValues[index].equals("HANGUL_N2")) {
                        typeResId = R.drawable.screenshot_keyboard_name_hangul_n2;
                    } else if (typeValues[index].equals("CJI")) {
                        typeResId = R.drawable.screenshot_keyboard_name_cji;
                    } else if (typeValues[index].equals("CJI_C")) {
                        typeResId = R.drawable.screenshot_keyboard_name_cji_c;
                    } else if (typeValues[index].equals("CJI_PLUS")) {
                        typeResId = R.drawable.screenshot_keyboard_name_cji_plus;
                    } else if (typeValues[index].equals("CJI_PLUS_C")) {
                        typeResId = R.drawable.screenshot_keyboard_name_cji_plus_c;
                    } else if (typeValues[index].equals("SKY")) {
                        typeResId = R.drawable.screenshot_keyboard_name_sky;
                    } else if (typeValues[index].equals("SKY_C")) {
                        typeResId = R.drawable.screenshot_keyboard_name_sky_c;
                    } else if (typeValues[index].equals("NARA")) {
                        typeResId = R.drawable.screenshot_keyboard_name_nara;
                    } else {
                        typeResId = R.drawable.screenshot_keyboard_name_nara_c;
                    }

                    // The label is chosen by the same chain of values, so both chains must be
                    // changed together when a layout is added.
                    int nameResId = 0;
                    if (typeValues[index].equals("HANGUL")) {
                        nameResId = R.string.screenshot_keyboard_name_hangul;
                    } else if (typeValues[index].equals("N2")) {
                        nameResId = R.string.screenshot_keyboard_name_n2;
                    } else if (typeValues[index].equals("HANGUL_N2")) {
                        nameResId = R.string.screenshot_keyboard_name_hangul_n2;
                    } else if (typeValues[index].equals("CJI")) {
                        nameResId = R.string.screenshot_keyboard_name_cji;
                    } else if (typeValues[index].equals("CJI_C")) {
                        nameResId = R.string.screenshot_keyboard_name_cji_c;
                    } else if (typeValues[index].equals("CJI_PLUS")) {
                        nameResId = R.string.screenshot_keyboard_name_cji_plus;
                    } else if (typeValues[index].equals("CJI_PLUS_C")) {
                        nameResId = R.string.screenshot_keyboard_name_cji_plus_c;
                    } else if (typeValues[index].equals("SKY")) {
                        nameResId = R.string.screenshot_keyboard_name_sky;
                    } else if (typeValues[index].equals("SKY_C")) {
                        nameResId = R.string.screenshot_keyboard_name_sky_c;
                    } else if (typeValues[index].equals("NARA")) {
                        nameResId = R.string.screenshot_keyboard_name_nara;
                    } else {
                        nameResId = R.string.screenshot_keyboard_name_nara_c;
                    }

                    // Pairs the name at this index with the value at the same index, along with
                    // the two chosen resources.
                    item.bind(typeNames[index], typeValues[index], typeResId, nameResId);
                    checkBoxes.add(item);
                    horizontalLayout.addView(item);
                }
            }
            // Each row is attached to the container after both of its columns have been tried.
            keyboardTypesLayout.addView(horizontalLayout);
        }
        return rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Refreshing here makes the marks match the static setting each time the page comes back
        // into view.
        updateSelection();
    }

    /**
     * onCreateView must have run first, because checkBoxes and typeValues are assigned there;
     * onResume follows onCreateView in the fragment lifecycle.
     */
    public final void updateSelection() {
        int size = checkBoxes.size();
        for (int index = 0; index < size; index++) {
            SelectKeyboardCheckBox selectKeyboardCheckBox = checkBoxes.get(index);
			// equals is called on the array value, so a null portraitKeyboardType simply leaves
			// every card unselected.
			selectKeyboardCheckBox.setSelected(typeValues[index].equals(KeyboardSettings.portraitKeyboardType));
        }
    }
}
