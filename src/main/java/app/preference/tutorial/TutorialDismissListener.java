/*
 * Dialog button handler that closes the dialog and then calls TutorialActivity.finishTutorial with
 * the stored activity, so the dialog is gone before the tutorial ends. The button index is
 * ignored.
 */
package app.preference.tutorial;

import android.content.DialogInterface;

import com.gartaza.preference.tutorial.TutorialActivity;

/**
 * Dismisses the dialog and hands control back to the {@link TutorialActivity}.
 */
public class TutorialDismissListener implements DialogInterface.OnClickListener {
    public final TutorialActivity activity;

    public TutorialDismissListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        TutorialActivity.finishTutorial(activity);
    }
}
