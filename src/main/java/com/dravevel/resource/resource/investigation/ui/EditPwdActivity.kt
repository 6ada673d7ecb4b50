/*
 * Screen for changing the password. Taps on the verification-code and save views are handed to
 * EditPwdViewModel, and the server's reply comes back as a JSON string on its toast LiveData.
 * initView observes that reply: code 0 clears the stored credentials and sends the user to the
 * login route, while any other code shows the server's message.
 */
package com.dravevel.resource.resource.investigation.ui

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.dravevel.baselib.base.AppManager
import com.dravevel.baselib.base.BaseActivity
import com.dravevel.baselib.utils.SPUtils
import com.dravevel.resource.resource.investigation.R
import com.dravevel.resource.resource.investigation.databinding.ActivityEditPwdBinding
import com.dravevel.resource.resource.investigation.model.EditPwdViewModel
import org.json.JSONObject

class EditPwdActivity : BaseActivity<ActivityEditPwdBinding, EditPwdViewModel>(), View.OnClickListener {
    override fun injectVm(): EditPwdViewModel {
        return ViewModelProvider.NewInstanceFactory().create(EditPwdViewModel::class.java)
    }

    override fun setViewModel() {
        mBinding.vm = mModel
    }

    override fun initData() {
    }

    override fun initView() {
        mBinding.vm = mModel
        // The reply must be a JSON object with an integer code, plus a message when the code is
        // non-zero. Text that is not JSON, or that lacks those keys, throws and falls to the
        // generic data-error toast.
        mModel.toast.observe(this, Observer {
            try {
                val jsonObject = JSONObject(it)
                if (jsonObject.getInt("code") == 0) {
                    Toast.makeText(this, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show()
                    // Blanking account, pwd and phone leaves no saved login behind. The login
                    // route is requested before exitApp and finish run on this activity.
                    SPUtils.getInstance().put("account", "")
                    SPUtils.getInstance().put("pwd", "")
                    SPUtils.getInstance().put("phone", "")
                    ARouter.getInstance().build("/main/LoginActivity").navigation()
                    AppManager.getInstance().exitApp(this)
                    finish()
                } else {
                    Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                }
            } catch (e: java.lang.Exception) {
                Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun getLayout(): Int {
        return R.layout.activity_edit_pwd
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.dravevel.resource.investigation.hbew.R.id.verifyCode -> mModel.getVerifyCode(this)
            R.id.tvSavePwd -> mModel.resetPwd(this)
        }
    }

}
