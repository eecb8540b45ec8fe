package app.preference.enableinputmethod;

import com.gartaza.preference.enableinputmethod.DefaultInputSettingView;
import com.gartaza.preference.enableinputmethod.EnableInputMethodMainView;
import com.gartaza.preference.enableinputmethod.EnableKeyboardSettingView;

public class ViewSwitchRunnable implements Runnable {
    public final EnableInputMethodMainView mainView;
    public final boolean showDefaultView;
    public final boolean keyboardEnabled;

    public ViewSwitchRunnable(EnableInputMethodMainView view, boolean showDefaultView, boolean isKeyboardEnabled) {
        mainView = view;
        this.showDefaultView = showDefaultView;
        keyboardEnabled = isKeyboardEnabled;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Moves only when the current child has the expected type, so running this twice does not
        // step past the target view.
        if (!showDefaultView) {
            if (mainView.getCurrentView() instanceof DefaultInputSettingView) {
                mainView.showPrevious();
            }
        } else if (!keyboardEnabled && (mainView.getCurrentView() instanceof EnableKeyboardSettingView)) {
            mainView.showNext();
        }
    }
}
