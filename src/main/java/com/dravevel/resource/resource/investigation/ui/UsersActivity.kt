/*
 * A screen that only supplies the users layout and a new plain BaseViewModel to BaseActivity. The
 * view model is built directly rather than through ViewModelProvider, and the screen adds no setup
 * of its own.
 */
package com.dravevel.resource.resource.investigation.ui

import androidx.databinding.ViewDataBinding
import com.dravevel.baselib.base.BaseActivity
import com.dravevel.baselib.base.BaseViewModel
import com.dravevel.resource.resource.investigation.R

class UsersActivity : BaseActivity<ViewDataBinding, BaseViewModel>() {
    override fun getLayout(): Int {
        return R.layout.activity_users
    }

    override fun injectVm(): BaseViewModel {
        return BaseViewModel()
    }

    override fun setViewModel() {
    }

    override fun initView() {
    }

    override fun initData() {
    }
}
