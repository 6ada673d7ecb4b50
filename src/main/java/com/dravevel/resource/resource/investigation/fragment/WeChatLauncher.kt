/*
 * Starts the installed app with a fixed package name from the given fragment's activity, and
 * silently ignores any failure, including a missing launch intent.
 */
package com.dravevel.resource.resource.investigation.fragment

import android.content.Intent

internal class WeChatLauncher(private val fragment: WebFragment2) : Runnable {
    override fun run() {
        try {
            val intent: Intent = fragment.activity!!.getPackageManager().getLaunchIntentForPackage("com.tencent.mm")
            fragment.startActivity(intent)
        } catch (e: Exception) {
        }

    }
}
