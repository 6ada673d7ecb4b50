package com.dravevel.resource.resource.investigation.webview;

import android.view.View;

/**
 * PtrFrameLayout passes its first child as content and null as header.
 */
public interface PtrHandler {

    /** Whether the content may be pulled down to refresh now. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** The refresh starts. */
    void onRefreshBegin(PtrFrameLayout frame);
}
