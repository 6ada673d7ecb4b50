/*
 * Passes file-chooser requests from a system WebView page to the screen's callback instead of
 * handling them itself. It covers both the older single-file hook and onShowFileChooser.
 */
package com.dravevel.resource.resource.investigation.newutils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Hands the page's file chooser (input type=file) to its callback. */
public class WebChromeClientForDaq extends WebChromeClient {
    private final OpenFileChooserCallBack openFileChooserCallBack;

    public WebChromeClientForDaq(OpenFileChooserCallBack openFileChooserCallBack) {
        this.openFileChooserCallBack = openFileChooserCallBack;
    }

    // Android < 5.0 (hidden API, called by the old WebView)
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        String acceptType = acceptTypes == null ? "" : TextUtils.join(",", acceptTypes);
        openFileChooserCallBack.openFileChooserCallBack5(filePathCallback, acceptType);
        // Returning true tells WebView that the request is taken, so the callback then owns
        // filePathCallback and must invoke it.
        return true;
    }

    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void openFileChooserCallBack5(ValueCallback<Uri[]> filePathCallback, String acceptType);
    }
}
