/*
 * Reactive mapping function that turns pageIndex values into progress bar changes. Two codes
 * toggle the bar's visibility, and any other integer is applied as the progress amount. The bar is
 * looked up through the activity's cached view lookup on every call.
 */
package app.webview;

import android.view.View;
import android.widget.ProgressBar;

import com.gartaza.webview.WebViewActivity;

import io.reactivex.rxjava3.functions.Function;

import ui.ids.ViewIds;
import kotlin.Unit;

public final class ProgressBarUpdater<T, R> implements Function<Object, Object> {
    public final WebViewActivity activity;

    public ProgressBarUpdater(WebViewActivity activity) {
        this.activity = activity;
    }

    // -1 shows the bar, -2 hides it, any other value is the progress
    @Override
    public Object apply(Object value) {
        Integer num = (Integer) value;
        if (num == null || num.intValue() != -1) {
            if (num == null || num.intValue() != -2) {
                ProgressBar progressBar = (ProgressBar) activity.findViewCached(ViewIds.progress);
                // Other values come from WebView load progress, normally 0 to 100.
                progressBar.setProgress(num.intValue());
            } else {
                ProgressBar progressBar = (ProgressBar) activity.findViewCached(ViewIds.progress);
                // The hidden bar takes no layout space.
                progressBar.setVisibility(View.GONE);
            }
        } else {
            ProgressBar progressBar = (ProgressBar) activity.findViewCached(ViewIds.progress);
            progressBar.setVisibility(View.VISIBLE);
        }
        // Returns Kotlin's Unit because the mapped value carries no data; only the side effect on
        // the bar matters.
        return Unit.INSTANCE;
    }
}
