package com.dravevel.resource.resource.investigation.fragment

/** Posted when the page sends its title; the user centre shows no title. */
class WebTitleRunnable : Runnable {
    /**
     * Empty: running it changes nothing, whatever title arrived.
     */
    override fun run() {
    }
}
