/*
 * Stand-in for the kotlin-android-extensions synthetic views of layout fragment_web (that compiler
 * plugin can't run under Maven): the view properties that fragment/WebFragment2.kt uses.
 */
package kotlinx.android.synthetic.main.fragment_web

import androidx.fragment.app.Fragment
import com.dravevel.resource.resource.investigation.R
import com.dravevel.resource.resource.investigation.newutils.ProgressWebViewForX5

/**
 * Looks the view up on each access with no cache, unlike the plugin, which caches it per fragment.
 */
val Fragment.mWebView: ProgressWebViewForX5
    get() = view!!.findViewById(R.id.mWebView)
