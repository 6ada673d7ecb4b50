/*
 * Moves its first child down by the finger distance divided by resistance; there is no separate
 * header view. Passing refreshDistance starts a refresh, during the move if pullToRefresh is on
 * and otherwise on release, and refreshing then stops gesture handling until refreshComplete
 * slides the content back over durationToClose.
 */
package com.dravevel.resource.resource.investigation.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A small pull-to-refresh frame: when enabled, pulling its content down from the top far enough starts a refresh
 * through the PtrHandler; refreshComplete() ends it.
 */
public class PtrFrameLayout extends FrameLayout {

    private PtrHandler ptrHandler;
    /**
     * Finger travel is divided by this, e.g. a 170 px drag moves the content 100 px at 1.7.
     */
    private float resistance = 1.7f;
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private boolean pullToRefresh;
    /**
     * When true and a release starts a refresh, the content stays pulled down until
     * refreshComplete.
     */
    private boolean keepHeaderWhenRefresh;
    private boolean refreshing;
    private float downY;
    private boolean pulling;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        this.ratioOfHeaderHeightToRefresh = ratio;
    }

    public void setDurationToClose(int duration) {
        this.durationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        this.durationToCloseHeader = duration;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
        this.keepHeaderWhenRefresh = keepOrNot;
    }

    /** Starts a refresh as if the user had pulled. */
    public void autoRefresh() {
        // Guards re-entry, so onRefreshBegin runs at most once per refresh until refreshComplete
        // clears the flag.
        if (refreshing || ptrHandler == null) {
            return;
        }
        refreshing = true;
        ptrHandler.onRefreshBegin(this);
    }

    public void refreshComplete() {
        refreshing = false;
        if (content() != null) {
            content().animate().translationY(0).setDuration(durationToClose).start();
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Distance to pull, in px, before a release refreshes. */
    private float refreshDistance() {
        // 48 dp times the ratio: at density 3 and ratio 1.2 that is 172.8 px, about 294 px of
        // finger travel at resistance 1.7.
        return 48 * getResources().getDisplayMetrics().density * ratioOfHeaderHeightToRefresh;
    }

    /** Follows the whole gesture here, so a pull works whatever the content does with the touch. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || ptrHandler == null || content() == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Clamped at 0 so an upward drag never lifts the content.
        float offset = Math.max(0, (ev.getY() - downY) / resistance);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                super.dispatchTouchEvent(ev);
                // Children still receive the down event, but returning true keeps the rest of the
                // gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A pull starts only on a downward move while the handler says the content is at
                // its top; from then on moves go only to this frame, not to the content.
                if (!pulling && ev.getY() > downY && ptrHandler.checkCanDoRefresh(this, content(), null)) {
                    pulling = true;
                }
                if (pulling) {
                    content().setTranslationY(offset);
                    if (pullToRefresh && offset >= refreshDistance()) {
                        pulling = false;
                        autoRefresh();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (offset >= refreshDistance()) {
                        autoRefresh();
                    }
                    // Slides back over durationToCloseHeader unless a refresh is running with
                    // keepHeaderWhenRefresh on.
                    if (!refreshing || !keepHeaderWhenRefresh) {
                        content().animate().translationY(0).setDuration(durationToCloseHeader).start();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
