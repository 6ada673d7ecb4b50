package com.dravevel.resource.resource.investigation.newutils;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 WebViewClient: loads links in the same view and tells the screen when a page has finished loading.
 */
public class WebViewClientForX5WLY extends WebViewClient {

    private final OnWebviewPageFinished onWebviewPageFinished;

    public WebViewClientForX5WLY(Activity activity, OnWebviewPageFinished onWebviewPageFinished) {
        this.onWebviewPageFinished = onWebviewPageFinished;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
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
