/*
 * Web view client that keeps links in the same view and calls an optional callback whenever a page
 * finishes loading.
 */
package com.dravevel.provider.view.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads links in the same view and tells the screen when a page has finished loading.
 */
public class MyWebViewClient extends WebViewClient {

    private final OnWebviewPageFinished onWebviewPageFinished;

    private MyWebViewClient(OnWebviewPageFinished onWebviewPageFinished) {
        this.onWebviewPageFinished = onWebviewPageFinished;
    }

    public static MyWebViewClient getInstance(OnWebviewPageFinished onWebviewPageFinished) {
        return new MyWebViewClient(onWebviewPageFinished);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The callback may be null, in which case finishing a page does nothing extra.
        if (onWebviewPageFinished != null) {
            onWebviewPageFinished.onFinished();
        }
    }

    public interface OnWebviewPageFinished {
        void onFinished();
    }
}
