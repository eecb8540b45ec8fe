package app.preference.tutorial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Creates a Handler and posts a {@link CheckInputMethodRunnable}.
 */
public class InputMethodChecker {

    /**
     * Result callback telling whether this keyboard is enabled
     * and whether it is the default input method.
     */
    public interface Callback {
        void onResult(boolean enabled, boolean defaultMethod);
    }

    /**
     * Queues work onto the Main Looper via a Handler.
     */
    public void checkInputMethod(Context context, Callback callback) {
        // Posting to the main looper makes the task get created and executed on the main thread;
        // the result always arrives after this call returns.
        new Handler(Looper.getMainLooper()).post(new CheckInputMethodRunnable(this, context, callback));
    }
}
