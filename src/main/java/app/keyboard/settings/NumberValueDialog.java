/*
 * Provides a reusable slider dialog for one integer setting between minValue and maxValue. The
 * SeekBar runs from 0, so values are shifted by minValue when they are shown and when they are
 * read back. onProgressChanged keeps the label in sync. show() wires the neutral button to reset
 * to defaultValue without closing the dialog, and the confirm button passes the final value to the
 * ValueSetListener. Subclasses override onStopTrackingTouch to preview a value, and the reset path
 * calls it too.
 */
package app.keyboard.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlazo.broccoli.R;

import java.util.Locale;

public class NumberValueDialog extends AlertDialog.Builder
    implements SeekBar.OnSeekBarChangeListener {

    /**
     * Value the neutral button restores, in the same units as minValue and maxValue, not as a
     * slider offset.
     */
    public final int defaultValue;
    public final int minValue;

    public final TextView valueText;
    public final SeekBar seekBar;
    public final String suffix;

    /**
     * Called once, on confirm, with the absolute value (progress plus minValue) and the
     * application context. Saving the value is up to the implementation.
     */
    public interface ValueSetListener {
        public void onValueSet(Context context, int value);
    }

    public NumberValueDialog(Activity activity, int titleString, String suffix,
                             String unitComment, int minValue, String minText, int maxValue, String maxText, int value,
                             int defaultValue, final ValueSetListener listener) {
        super(activity);
        final Context context = activity.getApplicationContext();
        this.minValue = minValue;
        this.defaultValue = defaultValue;
        this.suffix = suffix;

        final LayoutInflater inflater = activity.getLayoutInflater();
        final View dialoglayout = inflater
                .inflate(R.layout.number_value_preference, null);
        setView(dialoglayout);
        setTitle(titleString);
        setCancelable(true);

        valueText = dialoglayout
                .findViewById(R.id.tv_timeout);
        // The label starts from the value as given, before the slider clamps it to its range.
        valueText.setText(formatValue(value));

        TextView unitCommentText = dialoglayout.findViewById(R.id.unit_comment_text);
        // Passing null for unitComment hides the note line entirely.
        if (unitComment != null) {
            unitCommentText.setVisibility(View.VISIBLE);
            unitCommentText.setText(unitComment);
        } else {
            unitCommentText.setVisibility(View.GONE);
        }

        // The seek bar runs from 0, so its progress is offset by minValue
        seekBar = dialoglayout
                .findViewById(R.id.sb_timeout);
        // For example, min 100, max 1000 and value 400 give a bar with max 900 at progress 300. A
        // value outside the range is clamped by the SeekBar.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(value - minValue);
        // The dialog itself listens, so subclasses can override the tracking callbacks.
        seekBar.setOnSeekBarChangeListener(NumberValueDialog.this);

        ((TextView) dialoglayout.findViewById(R.id.min_text))
                .setText(String.format(Locale.getDefault(), "%d%s", minValue, minText == null ? "" : minText));

        ((TextView) dialoglayout.findViewById(R.id.max_text))
                .setText(String.format(Locale.getDefault(), "%d%s", maxValue, maxText == null ? "" : maxText));

        setNegativeButton(R.string.btn_cancel, null);
        // The listener is left null here and replaced in show(), because a builder listener would
        // always close the dialog.
        setNeutralButton(R.string.btn_init, null);
        setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Undoes the offset. Progress 300 with minValue 100 gives 400.
                int value = seekBar.getProgress() + NumberValueDialog.this.minValue;
                listener.onValueSet(context, value);
            }
        });

    }

    /**
     * Appends the optional suffix with no space. 400 with "ms" becomes "400ms", and a null suffix
     * gives "400".
     */
    public final String formatValue(int value) {
        StringBuilder sb = new StringBuilder();
        sb.append(value);
        if (suffix != null) {
            sb.append(suffix);
        }
        return sb.toString();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Fires for user drags and for setProgress calls, so the label follows the reset button as
        // well.
        valueText.setText(formatValue(progress + minValue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Left empty here. Subclasses override it to preview the chosen value when a drag ends.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public AlertDialog show() {

        // The dialog's buttons exist only after it is shown, so the neutral button can only be
        // rewired at this point.
        AlertDialog dialog = super.show();

        // The neutral button resets to the default without closing the dialog
        Button button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        // Setting the listener on the Button itself bypasses the dialog's automatic dismiss, so
        // resetting keeps the dialog open.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                valueText.setText(formatValue(defaultValue));
                seekBar.setProgress(defaultValue - minValue);
                // Runs the same preview hook a finished drag would, so subclasses give feedback
                // for the default value too.
                onStopTrackingTouch(seekBar);
            }
        });

        return dialog;
    }
}
