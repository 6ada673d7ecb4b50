/*
 * WebView holding a horizontal ProgressBar child; callers pass load progress to setProgress, which
 * also hides the bar once loading completes.
 */
package com.dravevel.provider.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar along its top.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // Full width and 6 pixels tall, since LayoutParams sizes are in pixels.
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));
    }

    public void setProgress(int newProgress) {
        progressBar.setProgress(newProgress);
        // Hidden at 100 or more, e.g. 40 shows the bar at 40% and 100 hides it.
        progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
