package com.dravevel.resource.resource.investigation.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh frame the screens use; it keeps the object its last refresh time belongs to.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private Object lastUpdateTimeRelateObject;

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only records the object. Pull and refresh behave exactly as in PtrFrameLayout.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateTimeRelateObject = object;
    }
}
