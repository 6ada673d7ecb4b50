package com.dravevel.resource.resource.investigation.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * WebFragment4's pull-to-refresh frame (fragment_web4); it keeps the object its last refresh time belongs to.
 */
public class PtrClassicFrameLayout2 extends PtrFrameLayout {

    private Object lastUpdateTimeRelateObject;

    public PtrClassicFrameLayout2(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateTimeRelateObject = object;
    }
}
