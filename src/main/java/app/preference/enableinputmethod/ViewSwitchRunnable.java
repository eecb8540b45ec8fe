/*
 * Moves an EnableInputMethodMainView between its enable-keyboard page and its default-input page,
 * based on two flags fixed at construction. When the default page is not wanted it steps back from
 * that page. When it is wanted and the keyboard is not yet default, it steps forward from the
 * enable page. Any other combination leaves the view where it is; for example, both flags true
 * does nothing.
 */
package app.preference.enableinputmethod;

import com.gartaza.preference.enableinputmethod.DefaultInputSettingView;
import com.gartaza.preference.enableinputmethod.EnableInputMethodMainView;
import com.gartaza.preference.enableinputmethod.EnableKeyboardSettingView;

public class ViewSwitchRunnable implements Runnable {
    public final EnableInputMethodMainView mainView;
    public final boolean showDefaultView;
    public final boolean keyboardDefault;

    public ViewSwitchRunnable(EnableInputMethodMainView view, boolean showDefaultView, boolean isKeyboardDefault) {
        mainView = view;
        this.showDefaultView = showDefaultView;
        keyboardDefault = isKeyboardDefault;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!showDefaultView) {
            if (mainView.getCurrentView() instanceof DefaultInputSettingView) {
                mainView.showPrevious();
            }
        } else if (!keyboardDefault && (mainView.getCurrentView() instanceof EnableKeyboardSettingView)) {
            mainView.showNext();
        }
    }
}
