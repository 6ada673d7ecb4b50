package com.dravevel.resource.resource.investigation.newutils;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Tells its listener when a page has finished loading. */
public class WebViewClientForDaq2 extends WebViewClient {
    private final OnWebviewPageFinished onWebviewPageFinished;

    public WebViewClientForDaq2(Context context, OnWebviewPageFinished onWebviewPageFinished) {
        this.onWebviewPageFinished = onWebviewPageFinished;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (onWebviewPageFinished != null) {
            onWebviewPageFinished.onFinished();
        }
    }

    public interface OnWebviewPageFinished {
        void onFinished();
    }
}
