/*
 * Answers webGotoWx by posting a WeixinLaunchRunnable built with the fragment to the fragment's
 * handler.
 */
package com.dravevel.resource.resource.investigation.fragment

import com.dravevel.resource.resource.investigation.web.RequestHtmlData

/** The page's gotoWX(): opens WeChat. */
class WebWeixinListener(private val fragment: WebFragment) : RequestHtmlData.OnWebGoToWeiXin {
    override fun webGotoWx() {
        fragment.handler.post(WeixinLaunchRunnable(fragment))
    }
}
