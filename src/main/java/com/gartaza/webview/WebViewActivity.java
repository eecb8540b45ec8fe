/*
 * Displays one web page in a WebView, with the window title and the URL taken from the ARG_TITLE
 * and ARG_URL intent extras; a missing extra becomes an empty string. JavaScript is enabled, and
 * both the page client and the chrome client receive this activity. The pageIndex subject is
 * observed on the main thread through ProgressBarUpdater.
 */
package com.gartaza.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.webview.PageWebViewClient;
import app.webview.ProgressBarUpdater;
import app.webview.ProgressWebChromeClient;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlazo.broccoli.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.HashMap;

import ui.ids.ViewIds;
import util.log.Logger;

public final class WebViewActivity extends AppCompatActivity {
    public String argumentTitle;
    public String argumentUrl;
    public HashMap<Integer, View> viewCache;

    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so the onCreate
     * subscription receives 0 immediately.
     */
    public final BehaviorSubject<Integer> pageIndex = BehaviorSubject.createDefault(0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        this.argumentTitle = getIntent().getStringExtra("ARG_TITLE");
        if (argumentTitle == null) argumentTitle = "";
        this.argumentUrl = getIntent().getStringExtra("ARG_URL");
        if (argumentUrl == null) argumentUrl = "";


        setTitle(this.argumentTitle);

        Logger.log("argument >> title: " + argumentTitle + " ,, Url: " + argumentUrl);

        WebView webView = (WebView) this.findViewCached(ViewIds.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new ProgressWebChromeClient(this));

        // subscribe() with no arguments starts the chain; the work happens in ProgressBarUpdater's
        // map function for each emitted index.
        this.pageIndex
                .observeOn(AndroidSchedulers.mainThread())
                .map(new ProgressBarUpdater<>(this))
                .subscribe();

        webView.loadUrl(this.argumentUrl);
    }

    /**
     * The map is created on first use; on a miss, findViewById runs and its result is stored, so a
     * later call for web_view skips the lookup. A stored null misses again and is looked up again.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }


}
