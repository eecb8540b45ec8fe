/*
 * Base tutorial page that shows a completion layout with a button opening an InputTestDialog. The
 * page subclasses in this package replace onCreateView without calling it, so only pages that use
 * this class directly get this layout and button.
 */
package app.preference.tutorial;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.keyboard.settings.InputTestDialog;

import com.lanlazo.broccoli.R;

/**
 * Shared functionality for the tutorial fragments.
 */
public class TutorialFragment extends BaseFragment {
    /**
     * Creates a new {@link InputTestDialog} and displays it.
     */
    public static void showInfoDialog(TutorialFragment tutorialFragment) {
        // Wrapping the context with the ImePreferences style makes the dialog's views take that
        // theme rather than the host's.
        ContextThemeWrapper context = new ContextThemeWrapper(tutorialFragment.getContext(), R.style.ImePreferences);
        new InputTestDialog(context).show();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.tutorial_complete, viewGroup, false);

        View inputTestButton = rootView.findViewById(R.id.input_test_button);
        inputTestButton.setOnClickListener(view -> {
            showInfoDialog(TutorialFragment.this);
        });

        return rootView;
    }
}
