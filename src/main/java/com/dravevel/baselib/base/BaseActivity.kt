/*
 * Base screen that inflates a data-binding layout, takes its view model from the subclass,
 * registers with AppManager and runs the subclass hooks in a fixed order during onCreate.
 */
package com.dravevel.baselib.base

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel

abstract class BaseActivity<B : ViewDataBinding, VM : ViewModel> : FragmentActivity() {
    lateinit var mBinding: B
    lateinit var mModel: VM

    /**
     * Order matters: mBinding and mModel are lateinit, so setViewModel, initView and initData can
     * only use them after both assignments above.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getInstance().addActivity(this)
        mBinding = DataBindingUtil.setContentView(this, getLayout())
        mModel = injectVm()
        setViewModel()
        initView()
        initData()
    }

    override fun onDestroy() {
        AppManager.getInstance().removeActivity(this)
        super.onDestroy()
    }

    abstract fun getLayout(): Int

    abstract fun injectVm(): VM

    abstract fun setViewModel()

    abstract fun initView()

    abstract fun initData()
}
