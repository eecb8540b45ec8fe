/*
 * Shows a tutorial page with a number-row toggle, an arrow-row toggle and a preview image of the
 * top layout. Each toggle's checked-change listener refreshes the preview. onResume sets both
 * buttons from KeyboardSettings.rowNumberOn and rowArrowOn before the first refresh. onClick flips
 * the arrow-row setting, saves it and updates the button and the preview when it receives the
 * arrow button.
 */
package app.preference.tutorial;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.keyboard.KeyboardSettings;

import com.gartaza.preference.tutorial.AddArrowKeyButton;
import com.gartaza.preference.tutorial.AddNumKeyButton;
import com.lanlazo.broccoli.R;

/**
 * A {@link TutorialFragment} implementation that allows the user to select
 * whether or not they want to show the "Add Number Keys" and "Add Arrow Keys"
 * options in their keyboard layout.
 */
public class TopLayoutFragment extends TutorialFragment implements View.OnClickListener {
    public AddNumKeyButton numKeyButton;
    public AddArrowKeyButton arrowKeyButton;
    public ImageView previewImage;

    /**
     * Static entry point used by the anonymous listeners to reach the instance method.
     */
    public static void refreshPreview(TopLayoutFragment topLayoutFragment) {
        topLayoutFragment.updatePreviewImage();
    }

    /**
     * The number row is read from the button, while the arrow row is read from the static setting.
     * For example, the button on with rowArrowOn false gives only_num, and both off gives the none
     * screenshot.
     */
    public final void updatePreviewImage() {
        int resId = 0;
        if (numKeyButton.isOn() && KeyboardSettings.rowArrowOn) {
            resId = R.drawable.screenshot_extension_layout_all;
        } else if (numKeyButton.isOn()) {
            resId = R.drawable.screenshot_extension_layout_only_num;
        } else if (KeyboardSettings.rowArrowOn) {
            resId = R.drawable.screenshot_extension_layout_only_arrow;
        } else {
            resId = R.drawable.screenshot_layout_none;
        }
        previewImage.setImageResource(resId);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tutorial_top_layout_setting, container, false);
        numKeyButton = rootView.findViewById(R.id.add_num_key_button);
        numKeyButton.setOnCheckedListener(new AddNumKeyButton.CheckedListener() {

            @Override
            public void onCheckedChanged(boolean checked) {
                TopLayoutFragment.refreshPreview(TopLayoutFragment.this);
            }
        });
        arrowKeyButton = rootView.findViewById(R.id.add_arrow_key_button);
        arrowKeyButton.setOnCheckedListener(new AddNumKeyButton.CheckedListener() {

            @Override
            public void onCheckedChanged(boolean checked) {
                TopLayoutFragment.refreshPreview(TopLayoutFragment.this);
            }
        });
        previewImage = rootView.findViewById(R.id.preview_image);
        return rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        numKeyButton.setSelected(KeyboardSettings.rowNumberOn);
        arrowKeyButton.setSelected(KeyboardSettings.rowArrowOn);
        // Refreshed after both buttons are set, so the first preview matches the restored state.
        updatePreviewImage();
    }

    @Override
    public void onClick(View v) {
        // Only the arrow button is handled; any other view passed in is ignored.
        if (arrowKeyButton.equals(v)) {
            // Toggle the arrow row and save it
            boolean rowArrowOn = !KeyboardSettings.rowArrowOn;
            androidx.fragment.app.FragmentActivity activity = getActivity();
            // The static field is updated before the preference write and the refresh, so
            // updatePreviewImage reads the new value.
            KeyboardSettings.rowArrowOn = rowArrowOn;
            // commit writes synchronously under "row_arrow_on", and its result is ignored.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("row_arrow_on", rowArrowOn).commit();
            arrowKeyButton.setSelected(rowArrowOn);
            updatePreviewImage();
        }
    }
}
