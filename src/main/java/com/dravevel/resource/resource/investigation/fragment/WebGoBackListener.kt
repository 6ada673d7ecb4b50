/*
 * Handles the page's goBack request by posting work to the fragment's handler that steps the web
 * view back one history entry.
 */
package com.dravevel.resource.resource.investigation.fragment

import com.dravevel.resource.resource.investigation.R
import com.dravevel.resource.resource.investigation.newutils.ProgressWebViewForX5
import com.dravevel.resource.resource.investigation.web.RequestHtmlData

/** The page's goBack(): back in the web view's history. */
class WebGoBackListener(private val fragment: WebFragment) : RequestHtmlData.OnWebGoBack {
    override fun goBack() {
        fragment.handler.post {
            val webView = fragment.view?.findViewById<ProgressWebViewForX5>(R.id.mWebView)
            // No-op when the view is gone or already on its first history entry.
            if (webView != null && webView.canGoBack()) {
                webView.goBack()
            }
        }
    }
}
