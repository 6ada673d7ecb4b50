package com.dravevel.resource.resource.investigation.fragment

import android.view.View

/** Swallows long presses on the page. */
class WebLongClickListener : View.OnLongClickListener {
    /**
     * Returning true consumes the press, so the page's default long-press handling never runs.
     */
    override fun onLongClick(v: View?): Boolean = true
}
