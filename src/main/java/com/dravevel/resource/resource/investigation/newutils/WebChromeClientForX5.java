/*
 * Sends an X5 page's file choosers to a callback supplied by the screen. When built without one,
 * it falls back to the X5 base behaviour for both the old openFileChooser hook and
 * onShowFileChooser.
 */
package com.dravevel.resource.resource.investigation.newutils;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebChromeClient that hands the page's file choosers to the screen.
 */
public class WebChromeClientForX5 extends WebChromeClient {

    /**
     * Null when the no-argument constructor is used, which sends each request to the superclass.
     */
    private OpenFileChooserCallBack callBack;

    public WebChromeClientForX5() {
    }

    public WebChromeClientForX5(OpenFileChooserCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (callBack != null) {
            callBack.openFileChooserCallBack(uploadMsg, acceptType);
        } else {
            super.openFileChooser(uploadMsg, acceptType, capture);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (callBack == null) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        String[] types = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        callBack.openFileChooserCallBack5(filePathCallback, types != null && types.length > 0 ? types[0] : "");
        return true;
    }

    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void openFileChooserCallBack5(ValueCallback<Uri[]> uploadMsg, String acceptType);
    }
}
