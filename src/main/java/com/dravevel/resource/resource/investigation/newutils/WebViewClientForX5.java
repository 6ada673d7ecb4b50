/*
 * An X5 WebViewClient that keeps every link inside the same view and, when a page finishes, calls
 * the listener passed at construction. getInstance just wraps the constructor.
 */
package com.dravevel.resource.resource.investigation.newutils;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 WebViewClient: loads links in the same view and tells the screen when a page has finished loading.
 */
public class WebViewClientForX5 extends WebViewClient {

    private final OnWebviewPageFinished onWebviewPageFinished;

    public WebViewClientForX5(Activity activity, OnWebviewPageFinished onWebviewPageFinished) {
        this.onWebviewPageFinished = onWebviewPageFinished;
    }

    public static WebViewClientForX5 getInstance(Activity activity, OnWebviewPageFinished onWebviewPageFinished) {
        return new WebViewClientForX5(activity, onWebviewPageFinished);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets this view load the URL itself rather than handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A null listener is allowed; the finish event is then dropped.
        if (onWebviewPageFinished != null) {
            onWebviewPageFinished.onFinished();
        }
    }

    public interface OnWebviewPageFinished {
        void onFinished();
    }
}
