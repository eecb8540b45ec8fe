/*
 * Reports the WebView's page loading to the activity's pageIndex stream as codes: -1 when a page
 * starts, and -2 when it finishes or the main frame fails. These match the show and hide codes in
 * ProgressBarUpdater, while ProgressWebChromeClient sends percentages through the same stream.
 */
package app.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartaza.webview.WebViewActivity;

import app.util.text.TextFormat;

import timber.log.Timber;

public final class PageWebViewClient extends WebViewClient {
    public final WebViewActivity activity;

    public PageWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Timber.d(TextFormat.concat("onPageFinished >> url: ", url));
        // -2 marks the end of loading, whatever progress value arrived last.
        activity.pageIndex.onNext(-2);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap faviconIcon) {
        super.onPageStarted(view, url, faviconIcon);
        Timber.d(TextFormat.concat("onPageStarted >> url: ", url));
        // -1 marks the start of a load before any progress percentage arrives.
        activity.pageIndex.onNext(-1);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // The error is joined through its string form, and is logged for subresource failures too.
        String message = "onReceivedError >> message: " + error;
        Timber.e(message);
        // On newer platforms this overload also runs for failed subresources, so only a failed
        // page sends the same -2 as a finished page.
        if (request.isForMainFrame()) activity.pageIndex.onNext(-2);
    }
}
