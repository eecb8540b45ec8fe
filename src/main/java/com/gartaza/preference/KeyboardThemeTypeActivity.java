/*
 * Lets the user pick a keyboard theme from a grid of preview check boxes, two per row, and saves
 * the choice on confirm. Names and stored values come from two parallel string arrays, and the
 * boxes are added in the same order, so box i in keyboardTypeBoxes matches typeValues[i];
 * updateSelection relies on that. The pending choice lives in selectedType, starting from
 * KeyboardSettings.themeType, and it is written to that static field and to default shared
 * preferences only when confirm is pressed. Cancel and the up arrow finish without saving.
 */
package com.gartaza.preference;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.keyboard.HangulConstants;
import app.keyboard.KeyboardSettings;

import com.gartaza.preference.tutorial.SelectKeyboardCheckBox;
import com.lanlazo.broccoli.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles both the cancel and confirm buttons.
 */
public class KeyboardThemeTypeActivity extends Activity implements View.OnClickListener {
    public LinearLayout keyboardTypesLayout;
    public List<SelectKeyboardCheckBox> keyboardTypeBoxes;
    public String[] typeNames;
    public String[] typeValues;

    public Button cancelButton;
    public Button confirmButton;

    /**
     * The pending choice; if it matches no value in typeValues, no box is shown selected.
     */
    public String selectedType;

    /**
     * Each box reports its own value; every box's highlight is then recomputed.
     */
    public SelectKeyboardCheckBox.ClickListener typeSelectListener = new SelectKeyboardCheckBox.ClickListener() {
        @Override
        public void onItemClick(SelectKeyboardCheckBox view) {
            selectedType = view.getType();
            updateSelection();
        }
    };
    
    /**
     * Marks a box selected exactly when its parallel value equals selectedType. Calling equals on
     * the array entry means a null selectedType simply leaves every box unselected.
     */
    public final void updateSelection() {
        final int count = keyboardTypeBoxes.size();
        for (int i = 0; i < count; i++) {
            final SelectKeyboardCheckBox item = keyboardTypeBoxes.get(i);
            item.setSelected(typeValues[i].equals(selectedType));
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view, which here is the cancel button, skips saving and falls through to
        // finish.
        if (v == confirmButton) {
            // The chained assignment updates the live setting and gives the value to persist in
            // one step; commit writes synchronously and its result is not checked.
            String themeType = KeyboardSettings.themeType = selectedType;
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("kbd_theme_type", themeType).commit();
        }
        
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_theme_type);
        
        setTitle(getString(R.string.kbd_theme_type));
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts from the live static setting, not from the stored preference.
        selectedType = KeyboardSettings.themeType;

        keyboardTypesLayout = findViewById(R.id.keyboard_types_layout);
        typeNames = getResources().getStringArray(R.array.kbd_theme_types);
        typeValues = getResources().getStringArray(R.array.kbd_theme_types_values);
        // The grid uses count/2+1 rows: 7 values give 4 rows, the last holding one box; 8 values
        // give 5 rows, where the inner break leaves the fifth row empty though it is still added.
        final int count = typeValues.length;

        // two check boxes per row
        final int rowCount = (count / 2) + 1;
        keyboardTypeBoxes = new ArrayList<SelectKeyboardCheckBox>();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        for (int row = 0; row < rowCount; row++) {
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rowLayout.setGravity(Gravity.LEFT);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (int col = 0; col < 2; col++) {
                // Maps a grid cell to an array index in row-major order, e.g. row 2, column 1
                // gives index 5; the break stops at the end of the arrays.
                int pos = (row * 2) + col;
                if (pos >= count)
                    break;
                // Inflated without a parent, so the row layout it is added to becomes its parent.
                SelectKeyboardCheckBox box = (SelectKeyboardCheckBox) inflater.inflate(R.layout.keyboard_type_checkbox, null);
                box.setOnListener(typeSelectListener);
                // Half the screen width per box so two fit in each row; the density is passed
                // along with the width.
                box.resize(HangulConstants.getScreenWidth(getWindowManager()) / 2, getResources().getDisplayMetrics().densityDpi);
                // Chooses the preview image and its description from the value; any value not
                // matched falls to the last branch, which uses the hangul keyboard screenshot with
                // the default theme string, so a new theme value needs a branch in both chains.
                // ORANGE maps to the peach resources.
                box.bind(typeNames[pos], typeValues[pos],
                        typeValues[pos].equals("MATERIAL_LIGHT") ? R.drawable.screenshot_theme_material_light
                        : typeValues[pos].equals("MATERIAL") ? R.drawable.screenshot_theme_material
                        : typeValues[pos].equals("WHITE") ? R.drawable.screenshot_theme_white
                        : typeValues[pos].equals("BLUE") ? R.drawable.screenshot_theme_blue
                        : typeValues[pos].equals("ORANGE") ? R.drawable.screenshot_theme_peach
                        : (typeValues[pos].equals("GREEN") ? R.drawable.screenshot_theme_green
                                : typeValues[pos].equals("BLACK") ? R.drawable.screenshot_theme_black
                                        : typeValues[pos].equals("ICS") ? R.drawable.screenshot_theme_ics
                                        : R.drawable.screenshot_keyboard_name_hangul),
                                            typeValues[pos].equals("MATERIAL_LIGHT") ? R.string.screenshot_theme_material_light
                                                    : typeValues[pos].equals("MATERIAL") ? R.string.screenshot_theme_material
                                                            : typeValues[pos].equals("WHITE") ? R.string.screenshot_theme_white
                                                                    : typeValues[pos].equals("BLUE") ? R.string.screenshot_theme_blue
                                                                            : typeValues[pos].equals("ORANGE") ? R.string.screenshot_theme_peach
                                                                                    : (typeValues[pos].equals("GREEN") ? R.string.screenshot_theme_green
                                                                                            : typeValues[pos].equals("BLACK") ? R.string.screenshot_theme_black
                                                                                                    : typeValues[pos]
                                                                                                            .equals("ICS") ? R.string.screenshot_theme_ics
                                                                                                            : R.string.screenshot_theme_default));
                // Added in index order, which keeps box i paired with typeValues[i].
                keyboardTypeBoxes.add(box);
                rowLayout.addView(box);
            }
            keyboardTypesLayout.addView(rowLayout);
        }

        cancelButton = findViewById(R.id.cancel_button);
        confirmButton = findViewById(R.id.confirm_button);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate never highlights a box, so this first call sets the initial selection and later
        // calls reapply it.
        updateSelection();
    }
}
