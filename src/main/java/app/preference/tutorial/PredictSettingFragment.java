/*
 * Shows a tutorial page with two toggle buttons, one for the grow key and one for suggestions,
 * plus a preview image that reflects both. Each button's checked-change listener refreshes the
 * preview. onResume sets both buttons from KeyboardSettings before the first refresh. The preview
 * reads only the static KeyboardSettings flags, not the buttons themselves.
 */
package app.preference.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.keyboard.KeyboardSettings;

import com.gartaza.preference.tutorial.AddNumKeyButton;
import com.gartaza.preference.tutorial.GrowKeyOnButton;
import com.gartaza.preference.tutorial.ShowSuggestionsButton;
import com.lanlazo.broccoli.R;

/**
 * A {@link TutorialFragment} for turning the grow key and the suggestions on or off,
 * with a preview image of the resulting layout.
 */
public class PredictSettingFragment extends TutorialFragment {
    public GrowKeyOnButton growKeyButton;
    public ImageView previewImage;
    public ShowSuggestionsButton suggestionsButton;

    /**
     * Picks one of four screenshots from the two flags: both on, grow key only, suggestions only,
     * or neither. For example, growOn true with showSuggestions false gives only_growkey.
     */
    public final void updatePreviewImage() {
        int resourceId;
        if (KeyboardSettings.growOn && KeyboardSettings.showSuggestions) {
            resourceId = R.drawable.screenshot_predict_layout_all;
        } else if (KeyboardSettings.growOn) {
            resourceId = R.drawable.screenshot_predict_layout_only_growkey;
        } else if (KeyboardSettings.showSuggestions) {
            resourceId = R.drawable.screenshot_predict_layout_only_suggest;
        } else {
            resourceId = R.drawable.screenshot_layout_none;
        }
        previewImage.setImageResource(resourceId);
    }

    /**
     * Static entry point used by the two anonymous listeners below to reach the instance method.
     */
    public static void refreshPreview(PredictSettingFragment predictSettingFragment) {
        predictSettingFragment.updatePreviewImage();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tutorial_predict_setting, container, false);
        growKeyButton = rootView.findViewById(R.id.grow_key_on_button);
        growKeyButton.setOnCheckedListener(new AddNumKeyButton.CheckedListener() {

            @Override
            public void onCheckedChanged(boolean checked) {
                PredictSettingFragment.refreshPreview(PredictSettingFragment.this);
            }
        });
        suggestionsButton = rootView.findViewById(R.id.show_suggestions_button);
        suggestionsButton.setOnCheckedListener(new AddNumKeyButton.CheckedListener() {

            @Override
            public void onCheckedChanged(boolean checked) {
                PredictSettingFragment.refreshPreview(PredictSettingFragment.this);
            }
        });
        previewImage = rootView.findViewById(R.id.preview_image);
        return rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        growKeyButton.setSelected(KeyboardSettings.growOn);
        suggestionsButton.setSelected(KeyboardSettings.showSuggestions);
        // Refreshed after both buttons are set, so the first preview shown matches the restored
        // settings.
        updatePreviewImage();
    }
}
