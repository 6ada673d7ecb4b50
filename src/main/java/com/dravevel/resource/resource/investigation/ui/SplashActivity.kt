/*
 * Waits one second on the main thread, then opens the tabbed MainActivity if a non-empty account
 * is saved, or the login route otherwise. It finishes itself in both cases.
 */
package com.dravevel.resource.resource.investigation.ui

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.dravevel.baselib.base.BaseActivity
import com.dravevel.baselib.base.BaseViewModel
import com.dravevel.baselib.utils.SPUtils
import com.dravevel.resource.resource.investigation.R
import com.dravevel.resource.resource.investigation.newjava.MainActivity

/**
 * 启动页：有登录账号进主页，否则进登录页
 */
class SplashActivity : BaseActivity<ViewDataBinding, BaseViewModel>() {
    override fun getLayout(): Int {
        return R.layout.activity_splash
    }

    override fun injectVm(): BaseViewModel {
        return BaseViewModel()
    }

    override fun setViewModel() {
    }

    override fun initView() {
    }

    override fun initData() {
        Handler(Looper.getMainLooper()).postDelayed({
            // Only the saved account string is checked, not the token.
            if (SPUtils.getInstance().getString("account").isNotEmpty()) {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                ARouter.getInstance().build("/main/LoginActivity").navigation()
            }
            // Finishing here removes the splash from the back stack, so back from the next screen
            // does not return to it.
            finish()
        }, 1000)
    }
}
