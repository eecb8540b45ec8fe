package app.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.gartaza.webview.WebViewActivity;

import app.util.text.TextFormat;

public final class ProgressWebChromeClient extends WebChromeClient {
    public final WebViewActivity activity;

    public ProgressWebChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        String message = TextFormat.concatInt("onProgressChanged >> ", progress);
        Object[] args = new Object[0];
        // Hand the message to every registered log tree
        k.a.a_2.b_2[] trees = k.a.a_2.b;
        int length = trees.length;
        for (int i = 0; i < length; i++) {
            trees[i].c(message, args);
        }
        // The raw 0–100 progress is passed on unchanged. It never collides with the negative -1
        // and -2 that the page client sends.
        activity.pageIndex.g(progress);
    }
}
