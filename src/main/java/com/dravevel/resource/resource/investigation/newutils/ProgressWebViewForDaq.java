package com.dravevel.resource.resource.investigation.newutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/** A system WebView with a thin progress bar along its top while a page loads. */
public class ProgressWebViewForDaq extends WebView {
    private final ProgressBar progressBar;
    private boolean loading;

    public ProgressWebViewForDaq(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView is an AbsoluteLayout, hence these params: full width, 6 px high, placed at 0,0.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6, 0, 0));
        progressBar.setVisibility(GONE);
        addView(progressBar);
    }

    /** Whether the progress bar shows while pages load. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (!loading) {
            progressBar.setVisibility(GONE);
        }
    }

    public void setProgress(int newProgress) {
        progressBar.setProgress(newProgress);
        // Here loading true means show the bar, the reverse of ProgressWebViewForX5. The bar hides
        // at 100.
        progressBar.setVisibility(loading && newProgress < 100 ? VISIBLE : GONE);
    }
}
