/*
 * Base fragment: inflates a data-binding layout, gets its model from a fragment-scoped
 * ViewModelProvider, and runs initView then initData once the view exists.
 */
package com.dravevel.baselib.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

abstract class BaseFragment<B : ViewDataBinding, VM : ViewModel> : Fragment() {
    lateinit var mBinding: B
    lateinit var mModel: VM

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        mBinding = DataBindingUtil.inflate(inflater, getLayout(), container, false)
        // Returns the model already stored for this fragment and class, or creates one with the
        // default factory.
        mModel = ViewModelProvider(this).get(injectVm())
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    abstract fun getLayout(): Int

    abstract fun injectVm(): Class<VM>

    abstract fun initView()

    abstract fun initData()
}
