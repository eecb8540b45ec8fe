/*
 * Edits the swipe-spacebar width limit as a whole percentage on the shared slider dialog.
 * Confirming stores the percentage as a fraction in preferences and in KeyboardSettings.
 */
package app.keyboard.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.keyboard.KeyboardSettings;

import com.lanlazo.broccoli.R;

public class LimitWidthSwipeSpacebarDialog extends NumberValueDialog {


    public LimitWidthSwipeSpacebarDialog(Activity activity) {

        // The slider runs from 10 to 100 percent and resets to 25. The stored fraction is scaled
        // to a percent and truncated, so 0.255 opens at 25.
        super(activity, R.string.limit_width_swipe_spacebar, "%", null, 10, "(짧게)", 100, "(길게)",
                (int) (KeyboardSettings.swipeSpacebarLimitWidth * 100), 25, new ValueSetListener() {
            @Override
            public void onValueSet(Context context, int value) {
                // For example, a chosen value of 40 is stored as 0.4f.
                float f = (float)value / 100;
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putFloat("limit_width_swipe_spacebar", f);
                // KeyboardSettings changes only after a successful synchronous write.
                if (editor.commit()) {
                    KeyboardSettings.swipeSpacebarLimitWidth = f;
                }
            }
        });
    }
}
