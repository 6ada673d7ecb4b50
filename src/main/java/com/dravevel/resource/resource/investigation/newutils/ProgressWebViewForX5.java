/*
 * An X5 web view with a horizontal progress bar as a child, 6 pixels high and full width.
 * setProgress moves the bar and hides it at 100, and setting loading to true keeps it hidden at
 * any progress.
 */
package com.dravevel.resource.resource.investigation.newutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView with a thin progress bar along its top; while "loading" is set the bar stays hidden.
 */
public class ProgressWebViewForX5 extends WebView {

    private final ProgressBar progressBar;
    private boolean loading;

    public ProgressWebViewForX5(Context context) {
        this(context, null);
    }

    public ProgressWebViewForX5(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));
        addView(progressBar);
    }

    public void setProgress(int newProgress) {
        progressBar.setProgress(newProgress);
        // The bar is visible only while loading is false and progress is below 100: a value of 40
        // shows it, and 100 hides it.
        progressBar.setVisibility(loading || newProgress >= 100 ? GONE : VISIBLE);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // Clearing loading does not show the bar again; the next setProgress below 100 does.
        if (loading) {
            progressBar.setVisibility(GONE);
        }
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
