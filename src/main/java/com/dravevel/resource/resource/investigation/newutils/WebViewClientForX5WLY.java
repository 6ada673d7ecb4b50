/*
 * Adds no behaviour to WebViewClientForX5. Here the constructor's parameter resolves to the nested
 * subinterface, so listeners must implement that type.
 */
package com.dravevel.resource.resource.investigation.newutils;

import android.app.Activity;

/**
 * WebActivity2's X5 WebViewClient: as WebViewClientForX5.
 */
public class WebViewClientForX5WLY extends WebViewClientForX5 {

    public WebViewClientForX5WLY(Activity activity, OnWebviewPageFinished onWebviewPageFinished) {
        super(activity, onWebviewPageFinished);
    }

    public interface OnWebviewPageFinished extends WebViewClientForX5.OnWebviewPageFinished {
    }
}
