package com.dravevel.resource.resource.investigation.newjava;

import android.content.Context;
import android.util.AttributeSet;

import com.dravevel.resource.resource.investigation.newutils.ProgressWebViewForX5;

/** fragment_web's web view: WebFragment2 casts it to this class, the other fragments to its parent. */
public class ProgressWebView1 extends ProgressWebViewForX5 {

    /**
     * Only the attribute constructor is declared, since this view is inflated from XML.
     */
    public ProgressWebView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
