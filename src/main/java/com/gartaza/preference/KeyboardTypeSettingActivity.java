/*
 * Lets the user pick the Korean keyboard layout for either portrait or landscape, decided by the
 * launching intent's action. It builds the same two-column grid of preview boxes from parallel
 * name and value arrays and tracks the pending choice in selectedType, starting from that
 * orientation's live setting. On confirm, the portrait choice is stored through
 * KeyboardSettings.setPortraitKeyboardType, while the landscape choice is set on the static field
 * and written to default shared preferences here. Cancel and the up arrow finish without saving.
 */
package com.gartaza.preference;

import android.app.Activity;
import android.content.SharedPreferences;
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

public class KeyboardTypeSettingActivity extends Activity implements View.OnClickListener {

    /**
     * Built from the class name so the actions are unique to this activity; a caller sets one as
     * the intent action.
     */
    public static final String PORTRAIT_ACTION = KeyboardTypeSettingActivity.class.getName() + ".action.portrait";
    public static final String LANDSCAPE_ACTION = KeyboardTypeSettingActivity.class.getName() + ".action.landscape";

    public LinearLayout keyboardTypesLayout;
    public List<SelectKeyboardCheckBox> keyboardTypeBoxes;
    public String[] typeNames;
    public String[] typeValues;

    public Button cancelButton;
    public Button confirmButton;

    /**
     * Fixed once in onCreate; it decides the title, the starting value and where confirm writes.
     */
    public boolean portrait;
    public String selectedType;

    public SelectKeyboardCheckBox.ClickListener typeSelectListener = new SelectKeyboardCheckBox.ClickListener() {
        @Override
        public void onItemClick(SelectKeyboardCheckBox view) {
            selectedType = view.getType();
            updateSelection();
        }
    };
    
    /**
     * Box i is compared with typeValues[i], so the list must be filled in array order.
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
        // Any other view, which here is the cancel button, just finishes.
        if (v == confirmButton) {
            // Portrait storage is delegated; landscape updates the static field first, then writes
            // it under "korean_kbd_type_landscape" with a synchronous commit whose result is not
            // checked.
            if (portrait)
                KeyboardSettings.setPortraitKeyboardType(this, selectedType);
            else {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                KeyboardSettings.landscapeKeyboardType = selectedType;
                prefs.edit().putString("korean_kbd_type_landscape", KeyboardSettings.landscapeKeyboardType).commit();
            }
        }
        
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_type_setting);
        
        // equals is called on the constant, so a null action gives false and the screen edits
        // landscape.
        portrait = PORTRAIT_ACTION.equals(getIntent().getAction());
        // Builds a title of the form "category > orientation label".
        StringBuffer title = new StringBuffer();
        title.append(getString(R.string.kdb_type_category));
        title.append(" > ");
        if (portrait) {
            title.append(getString(R.string.korean_kbd_type_portrait));
        } else {
            title.append(getString(R.string.korean_kbd_type_landscape));
        }
        setTitle(title);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        selectedType = portrait?
                KeyboardSettings.portraitKeyboardType :
                    KeyboardSettings.landscapeKeyboardType;
        typeNames = getResources().getStringArray(R.array.korean_kbd_types);
        typeValues = getResources().getStringArray(R.array.korean_kbd_types_values);

        keyboardTypesLayout = findViewById(R.id.keyboard_types_layout);
        // The grid uses count/2+1 rows: 11 values give 6 rows, the last holding one box; an even
        // count leaves one trailing row empty.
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
                // Row-major index, e.g. row 3, column 0 gives 6; the break stops past the last
                // value.
                int pos = (row * 2) + col;
                if (pos >= count)
                    break;
                SelectKeyboardCheckBox box = (SelectKeyboardCheckBox) inflater.inflate(R.layout.keyboard_type_checkbox, null);
                box.setOnListener(typeSelectListener);
                // Half the screen width per box so two fit side by side.
                box.resize(HangulConstants.getScreenWidth(getWindowManager())/2, getResources().getDisplayMetrics().densityDpi);
                // Picks the preview image and description string from the value; any value not
                // matched by an earlier branch gets the NARA_C resources, so a new layout value
                // needs a branch added in both chains.
                box.bind(typeNames[pos], typeValues[pos],
                        typeValues[pos].equals("HANGUL") ? R.drawable.screenshot_keyboard_name_hangul :
                        (typeValues[pos].equals("N2") ? R.drawable.screenshot_keyboard_name_n2 :
                        (typeValues[pos].equals("HANGUL_N2") ? R.drawable.screenshot_keyboard_name_hangul_n2 :
                        (typeValues[pos].equals("CJI") ? R.drawable.screenshot_keyboard_name_cji :
                        (typeValues[pos].equals("CJI_C") ? R.drawable.screenshot_keyboard_name_cji_c :
                        (typeValues[pos].equals("CJI_PLUS") ? R.drawable.screenshot_keyboard_name_cji_plus :
                        (typeValues[pos].equals("CJI_PLUS_C") ? R.drawable.screenshot_keyboard_name_cji_plus_c :
                        (typeValues[pos].equals("SKY") ? R.drawable.screenshot_keyboard_name_sky :
                        (typeValues[pos].equals("SKY_C") ? R.drawable.screenshot_keyboard_name_sky_c :
                        (typeValues[pos].equals("NARA") ? R.drawable.screenshot_keyboard_name_nara :
                            R.drawable.screenshot_keyboard_name_nara_c
                        ))))))))),
                        
                        typeValues[pos].equals("HANGUL") ? R.string.screenshot_keyboard_name_hangul :
                        (typeValues[pos].equals("N2") ? R.string.screenshot_keyboard_name_n2 :
                        (typeValues[pos].equals("HANGUL_N2") ? R.string.screenshot_keyboard_name_hangul_n2 :
                        (typeValues[pos].equals("CJI") ? R.string.screenshot_keyboard_name_cji :
                        (typeValues[pos].equals("CJI_C") ? R.string.screenshot_keyboard_name_cji_c :
                        (typeValues[pos].equals("CJI_PLUS") ? R.string.screenshot_keyboard_name_cji_plus :
                        (typeValues[pos].equals("CJI_PLUS_C") ? R.string.screenshot_keyboard_name_cji_plus_c :
                        (typeValues[pos].equals("SKY") ? R.string.screenshot_keyboard_name_sky :
                        (typeValues[pos].equals("SKY_C") ? R.string.screenshot_keyboard_name_sky_c :
                        (typeValues[pos].equals("NARA") ? R.string.screenshot_keyboard_name_nara :
                            R.string.screenshot_keyboard_name_nara_c
                        )))))))))
                        
                        );
                // Kept in index order so the box list stays parallel to typeValues.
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
        // onCreate does not highlight any box, so this first call shows the initial selection.
        updateSelection();
    }
}
