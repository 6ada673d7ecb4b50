/*
 * Full-screen host for a single web fragment: initView adds a new WebFragment2 to the fl_content
 * container. The view model comes from ViewModelProvider, so it outlives configuration changes.
 */
package com.dravevel.resource.resource.investigation.ui

import androidx.lifecycle.ViewModelProvider
import com.dravevel.baselib.base.BaseActivity
import com.dravevel.baselib.base.BaseViewModel
import com.dravevel.resource.resource.investigation.R
import com.dravevel.resource.resource.investigation.databinding.ActivityMainBinding
import com.dravevel.resource.resource.investigation.fragment.WebFragment2

/** Route /main/ManiActivity: the web page of fragment.WebFragment2, full screen. */
class MainActivity : BaseActivity<ActivityMainBinding, BaseViewModel>() {

    override fun getLayout(): Int = R.layout.activity_main

    override fun injectVm(): BaseViewModel = ViewModelProvider(this).get(BaseViewModel::class.java)

    override fun setViewModel() {
    }

    override fun initView() {
        // commitNow adds the fragment before initView returns rather than on a later pass.
        supportFragmentManager.beginTransaction().add(R.id.fl_content, WebFragment2()).commitNow()
    }

    override fun initData() {
    }
}
