/*
 * Base PtrHandler that permits a refresh only while the content is at its top; subclasses supply
 * onRefreshBegin.
 */
package com.dravevel.resource.resource.investigation.webview;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    /** Content can be pulled down when it is scrolled to its top. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        // The SDK WebView is judged by its web scroll offset, other views by whether they can
        // still scroll up.
        if (content instanceof com.tencent.smtt.sdk.WebView) {
            return ((com.tencent.smtt.sdk.WebView) content).getWebScrollY() <= 0;
        }
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
