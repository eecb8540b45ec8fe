/*
 * Logs the WebView's load progress, which WebChromeClient reports from 0 to 100, and forwards it
 * to the activity's pageIndex stream.
 */
package app.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.gartaza.webview.WebViewActivity;

import app.util.text.TextFormat;

import timber.log.Timber;

public final class ProgressWebChromeClient extends WebChromeClient {
    public final WebViewActivity activity;

    public ProgressWebChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        String message = TextFormat.concatInt("onProgressChanged >> ", progress);
        Timber.d(message);
        // Percentages never equal the -1 and -2 start and finish codes, so they share the stream
        // without clashing.
        activity.pageIndex.onNext(progress);
    }
}
