/*
 * Starts another installed app through its package launch intent; any exception, such as a missing
 * intent, is swallowed.
 */
package com.dravevel.resource.resource.investigation.fragment

class WeixinLaunchRunnable(private val fragment: WebFragment) : Runnable {
    override fun run() {
        try {
            val intent =
                fragment.activity!!.packageManager.getLaunchIntentForPackage("com.tencent.mm")
            fragment.startActivity(intent)
        } catch (e: Exception) {

        }
    }
}
