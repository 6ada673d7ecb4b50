/*
 * Passes a token to the page's setToken JavaScript function in the fragment's
 * ProgressWebViewForX5.
 */
package com.dravevel.resource.resource.investigation.fragment

import com.dravevel.resource.resource.investigation.R
import com.dravevel.resource.resource.investigation.newutils.ProgressWebViewForX5

/** Hands the fetched token to the page's setToken. */
class TokenDelayRunnable(private val fragment: WebFragment, private val token: String) : Runnable {
    override fun run() {
        // Does nothing when the fragment has no view; a token abc becomes
        // javascript:setToken('abc').
        fragment.view?.findViewById<ProgressWebViewForX5>(R.id.mWebView)?.loadUrl("javascript:setToken('$token')")
    }
}
