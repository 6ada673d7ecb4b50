/*
 * Behaves exactly as WebViewClientForDaq. Its constructor takes the nested subinterface, so only
 * listeners declared against that type can be passed.
 */
package com.dravevel.resource.resource.investigation.newutils;

import android.content.Context;

/** WebFragment4's client: as WebViewClientForDaq. */
public class WebViewClientForDaq2 extends WebViewClientForDaq {

    public WebViewClientForDaq2(Context context, OnWebviewPageFinished onWebviewPageFinished) {
        super(context, onWebviewPageFinished);
    }

    public interface OnWebviewPageFinished extends WebViewClientForDaq.OnWebviewPageFinished {
    }
}
