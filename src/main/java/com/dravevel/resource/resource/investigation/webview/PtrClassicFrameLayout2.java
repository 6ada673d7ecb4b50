/*
 * Adds only the two constructors, so it behaves exactly like PtrClassicFrameLayout while having
 * its own class name for layouts.
 */
package com.dravevel.resource.resource.investigation.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * WebFragment4's pull-to-refresh frame (fragment_web4): as PtrClassicFrameLayout.
 */
public class PtrClassicFrameLayout2 extends PtrClassicFrameLayout {

    public PtrClassicFrameLayout2(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
