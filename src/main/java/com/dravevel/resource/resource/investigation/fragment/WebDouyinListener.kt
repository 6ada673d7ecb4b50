package com.dravevel.resource.resource.investigation.fragment

import android.content.Intent
import android.net.Uri
import com.dravevel.resource.resource.investigation.web.RequestHtmlData

/** The page's gotoDY(uri): opens the app behind the deep link; nothing happens when it isn't installed. */
class WebDouyinListener(private val fragment: WebFragment) : RequestHtmlData.OnWebGoToDouYin {
    override fun webGotoDy(url: String?) {
        // Posted to fragment.handler instead of running on the calling thread.
        fragment.handler.post {
            try {
                // A null url makes Uri.parse throw, and the catch absorbs that too.
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
            }
        }
    }
}
