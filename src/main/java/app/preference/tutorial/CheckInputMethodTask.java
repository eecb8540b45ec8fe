/*
 * Finds out whether this app's package provides an enabled input method and whether one of its
 * entries is the system default, then reports both flags through the callback of the runnable that
 * created the task. The lookup and the callback both run inside doInBackground, and the task
 * itself returns null.
 */
package app.preference.tutorial;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.Iterator;
import java.util.List;

/**
 * An {@link AsyncTask} that checks whether this keyboard is enabled
 * and whether it is the default input method.
 *
 * Started by {@link CheckInputMethodRunnable}.
 */
public class CheckInputMethodTask extends AsyncTask {
    public final CheckInputMethodRunnable runnable;

    public CheckInputMethodTask(CheckInputMethodRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override // android.os.AsyncTask
    public Object doInBackground(Object[] params) {
        String packageName = runnable.context.getPackageName();
        // The default id read from secure settings is compared with InputMethodInfo.getId of each
        // enabled method that belongs to this package.
        String defaultImeId = Settings.Secure.getString(runnable.context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        List enabledInputMethodList = ((InputMethodManager) runnable.context.getSystemService(Context.INPUT_METHOD_SERVICE)).getEnabledInputMethodList();
        boolean enabled = false;
        boolean isDefault = false;

        Iterator it = enabledInputMethodList.iterator();
        while (it.hasNext()) {
            InputMethodInfo next = (InputMethodInfo) it.next();
            if (packageName.equals(next.getPackageName())) {
                enabled = true;
                // isDefault is overwritten for each matching entry, and the loop stops at the
                // first default one. For example, entries A (not default) then B (default) give
                // true, true, while A alone gives true, false.
                isDefault = next.getId().equals(defaultImeId);
                if (isDefault) {
                    break;
                }
            }
        }

        InputMethodChecker.Callback callback = runnable.callback;
        // A null callback is allowed; the lookup still runs, but nothing is reported.
        if (callback != null) {
            callback.onResult(enabled, isDefault);
        }
        return null;
    }
}
