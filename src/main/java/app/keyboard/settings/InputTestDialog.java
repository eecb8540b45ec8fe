/*
 * Builds a dialog holding a single text field for trying out the keyboard, with a 500-character
 * limit and one button that just closes it. The focus listener reaches the shown dialog through
 * the dialog field, which show() fills in.
 */
package app.keyboard.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanlazo.broccoli.R;

public class InputTestDialog extends AlertDialog.Builder {

    public EditText inputText;
    /**
     * Null until show() runs. The focus listener dereferences it, so the builder must be shown
     * through this class's show().
     */
    public AlertDialog dialog;

    public InputTestDialog(Context context) {

        super(context);

        setTitle(R.string.input_test);
        LinearLayout dialoglayout = new LinearLayout(context);
        dialoglayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        inputText = new EditText(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Left and right margins share one dimension resource, and the top margin uses another.
        params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.keyboard_test_side);
        params.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.keyboard_test_side);
        params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.keyboard_test_top);
        inputText.setLayoutParams(params);
        inputText.setHint(R.string.input_test);
        InputFilter[] filterArray = new InputFilter[1];

        // Typing or pasting past 500 characters is cut off at 500.
        filterArray[0] = new InputFilter.LengthFilter(500);

        inputText.setFilters(filterArray);

        inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus changes the mode. Losing focus leaves the window as it is.
                if (hasFocus) {
                    // Keep the soft keyboard visible while the field has focus
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        dialoglayout.addView(inputText);

        setView(dialoglayout);

        // A null listener still closes the dialog, because AlertDialog buttons dismiss it by
        // default.
        setPositiveButton("닫기", null);

    }

    @Override
    public AlertDialog show() {
        // Keeps the shown dialog so the focus listener can change its window's soft input mode.
        return dialog = super.show();
    }

}
