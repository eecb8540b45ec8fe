package app.preference.tutorial;

import android.content.Context;

/**
 * Holds the context and callback of an {@link InputMethodChecker} request
 * and starts a {@link CheckInputMethodTask} for it.
 */
public class CheckInputMethodRunnable implements Runnable {
    public final Context context;
    public final InputMethodChecker.Callback callback;

    public CheckInputMethodRunnable(InputMethodChecker checker, Context context, InputMethodChecker.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The task ignores its parameters, so the array contents do not matter.
        new CheckInputMethodTask(this).execute(new Void[3]);
    }
}
