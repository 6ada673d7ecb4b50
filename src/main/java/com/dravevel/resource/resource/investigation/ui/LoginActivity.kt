/*
 * Login screen with password login and a verification-code flow, both run through LoginViewModel.
 * Results come back on two LiveData streams. The toast stream carries the literal "ok", empty
 * text, or a JSON response. A code-0 JSON response has its tokens written to SPUtils, starts a
 * background ObserverRunnable and opens WebActivity2 on the home-travel page. Requesting a code
 * first sends the user through VerfiryActivity, and only a matching result in onActivityResult
 * fires the request. The internet stream then re-enables the button.
 */
package com.dravevel.resource.resource.investigation.ui

import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.dravevel.baselib.base.BaseActivity
import com.dravevel.baselib.base.BaseApplication
import com.dravevel.baselib.utils.SPUtils
import com.dravevel.resource.resource.investigation.R
import com.dravevel.resource.resource.investigation.bean.TokenBean
import com.dravevel.resource.resource.investigation.databinding.ActivityLoginBinding
import com.dravevel.resource.resource.investigation.model.LoginViewModel
import com.dravevel.resource.resource.investigation.newjava.MainActivity
import com.dravevel.resource.resource.investigation.newweb.VerfiryActivity
import com.dravevel.resource.resource.investigation.utils.BindDevice
import com.dravevel.resource.resource.investigation.utils.MUtils
import com.dravevel.resource.resource.investigation.web.Code
import com.dravevel.resource.resource.investigation.web.WebActivity2
import com.google.gson.Gson
import org.json.JSONObject
import timber.log.Timber

class LoginActivity : BaseActivity<ActivityLoginBinding, LoginViewModel>(), View.OnClickListener {
    /**
     * Read from the phoneNum intent extra in initView. A null or empty value leaves the account
     * field as the view model has it.
     */
    var phoneNum: String? = ""
    override fun injectVm(): LoginViewModel {
        return ViewModelProvider.NewInstanceFactory().create(LoginViewModel::class.java)
    }

    override fun setViewModel() {
        mBinding.vm = mModel
        resources
    }

    override fun initData() {
    }

    override fun initView() {
        phoneNum = intent.getStringExtra("phoneNum")
        if(phoneNum!=null&&phoneNum!!.isNotEmpty()){
            mModel.account.set(phoneNum)
            if("57197" == "57462"){
                // 移除设备绑定
                try {
                    BindDevice.getOATokenToRemoveBind();
                } catch (e:Exception) {
                }
            }
        }
        // Each initView resets the failed-login counter to 0 and puts the verify-code button back
        // in its enabled gray state.
        mModel.counts.set(0)
        findViewById<TextView>(R.id.verifyCode).isEnabled = true
        findViewById<TextView>(R.id.verifyCode).setTextColor(resources.getColor(R.color.txt_gray))
        mModel.toast.observe(this@LoginActivity, Observer<String> {
            Timber.e("登录信息---")
            // "ok" needs no parsing and goes straight to MainActivity. Empty text is reported as a
            // network problem. Anything else must be JSON with an integer code, or the catch below
            // shows the network toast.
            if ("ok".equals(it)) {
                startActivity(Intent(this, MainActivity::class.java))
                Toast.makeText(this@LoginActivity,"登录成功",Toast.LENGTH_SHORT).show()
                finish()
                return@Observer
            }
            if (TextUtils.isEmpty(it)) {
                Toast.makeText(this@LoginActivity,"网络异常，请稍后再试",Toast.LENGTH_SHORT).show()
                return@Observer
            }
            val gson: Gson = Gson()
            try {
                val jsonObject = JSONObject(it)
                if (jsonObject.getInt("code") == 0) {
                    // The data field is parsed into TokenBean and also stored raw as tokenData. If
                    // the parse yields null, the !! throws and ends in the catch as a network
                    // error.
                    var tokenBean: TokenBean? = gson.fromJson(jsonObject.getString("data"), TokenBean::class.java)
                    SPUtils.getInstance().put("tokenData", jsonObject.getString("data"))
                    SPUtils.getInstance().put("token", tokenBean!!.accessToken.token)
                    SPUtils.getInstance().put("expireTime", tokenBean.accessToken.exp)
                    SPUtils.getInstance().put("refreshToken", tokenBean.refreshToken.token)
                    SPUtils.getInstance().put("account", mModel.account.get())
                    // No password is kept, since pwd is stored empty. phone repeats the account
                    // value, and the !! assumes the account field is set.
                    SPUtils.getInstance().put("pwd", "")
                    SPUtils.getInstance().put("phone", mModel.account.get()!!)
                    Thread(ObserverRunnable(this)).start()
                    // _extend is stored raw as extend, and its region field is stored separately.
                    // If _extend is not an object, or has no region, the call throws into the
                    // catch after the tokens above are already saved.
                    if (jsonObject.toString().contains("_extend")) {
                        var extend = jsonObject.getString("_extend")
                        SPUtils.getInstance().put("extend",extend)

                        var region = jsonObject.getJSONObject("_extend").getString("region")
                        SPUtils.getInstance().put("region",region)
                    }

                    // The route is appended directly to BaseApplication.baseUrl, so any separator
                    // has to come from baseUrl itself.
                    startActivity(
                        Intent(
                            this,
                            WebActivity2::class.java
                        ).putExtra("htmlUrl",BaseApplication.baseUrl + "timpui/#/home-travel")
                    )
                    finish()
                    if("57197" == "57462"){
                        try {
                            BindDevice.getOATokenToBindDevice();
                        } catch (e: java.lang.Exception) {
                        }
                    }
                    Toast.makeText(this@LoginActivity,"登录成功",Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    // Any non-zero code counts as one failed attempt. Once the counter exceeds
                    // 10000, a new native captcha image is drawn and its lowercased text is kept
                    // in rCode for comparison.
                    mModel.counts.set(mModel.counts.get()!! + 1)
                    if (mModel.counts.get()!! > 10000) {
                        findViewById<ImageView>(R.id.nativecode)
                            .setImageBitmap(Code.getInstance().createBitmap())
                        mModel.rCode = Code.getInstance().getCode().toLowerCase()
                    }
                    // Both bad-credentials message texts map to a single
                    // wrong-username-or-password toast. Other messages are shown as sent, and a
                    // fallback text is used when the message is empty.
                    if ("坏的凭证" == jsonObject.getString("message") || "Bad credentials" == jsonObject.getString(
                            "message"
                        )
                    ) {
                        Toast.makeText(this@LoginActivity, "用户名或密码错误", Toast.LENGTH_SHORT).show()
                    } else {
                        var msg = if (MUtils.isEmpty(jsonObject.getString("message"))) "未知错误" else jsonObject.getString("message")
                        Toast.makeText(this@LoginActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e.toString())
                Toast.makeText(this@LoginActivity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show()
            }
        })
        // Both ok and fail restore the enabled gray state of the verify-code button, undoing the
        // disabled state set in onActivityResult. Any other non-empty value changes nothing.
        mModel.internet.observe(this@LoginActivity, Observer<String> {
            if (!TextUtils.isEmpty(it)) {
                if (it.equals("ok")) {
                    findViewById<TextView>(R.id.verifyCode).isEnabled = true
                    findViewById<TextView>(R.id.verifyCode).setTextColor(resources.getColor(R.color.txt_gray))
                }
                if (it.equals("fail")) {
                    findViewById<TextView>(R.id.verifyCode).isEnabled = true
                    findViewById<TextView>(R.id.verifyCode).setTextColor(resources.getColor(R.color.txt_gray))
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.dravevel.resource.investigation.hbew.R.id.iv_pwd_hide -> {
                //切换后保持光标位置
                var index: Int = findViewById<EditText>(R.id.et_pwd).getSelectionStart()
                if (findViewById<EditText>(R.id.et_pwd).inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {

                    findViewById<EditText>(R.id.et_pwd).inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
                    findViewById<ImageView>(R.id.iv_pwd_hide).isSelected = false
                    findViewById<EditText>(R.id.et_pwd)
                        .setTransformationMethod(PasswordTransformationMethod.getInstance());

                } else {
                    findViewById<EditText>(R.id.et_pwd).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                    findViewById<EditText>(R.id.et_pwd)
                        .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    findViewById<ImageView>(R.id.iv_pwd_hide).isSelected = true
                }
                findViewById<EditText>(R.id.et_pwd)
                    .setSelection(index)

            }
            R.id.btn_login -> {
                mModel.login(this)
            }
            com.dravevel.resource.investigation.hbew.R.id.verifyCode -> {
                // This only acts while the time label shows the idle prompt, meaning no countdown
                // is running. The account must then be 11 characters long and start with 1 before
                // VerfiryActivity is launched with request 1001.
                if(mModel.time.get()!!!="获取验证码"){
                    return
                }
                if (TextUtils.isEmpty(mModel.account.get()) || !mModel.account.get()!!.startsWith("1") || mModel.account.get()!!.length != 11) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                    return
                }
                startActivityForResult(
                    Intent(this@LoginActivity, VerfiryActivity::class.java),
                    1001
                )

            }
            R.id.tv_search -> {
                // Opens the password-change screen through the router path /main/EditPwdActivity.
                ARouter.getInstance().build("/main/EditPwdActivity").navigation()

            }
            com.dravevel.resource.investigation.hbew.R.id.nativecode -> {
                // A tap draws a fresh captcha and replaces rCode with its lowercased text, so the
                // expected answer matches the image on screen.
                findViewById<ImageView>(R.id.nativecode)
                    .setImageBitmap(Code.getInstance().createBitmap())
                mModel.rCode = Code.getInstance().getCode().toLowerCase()
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_login
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        println("res+++++="+resultCode)
        // Only result 2001 for request 1001 counts as a passed check. The code is then requested,
        // and the button stays disabled in the main color until the internet stream reports ok or
        // fail.
        if (requestCode == 1001 && resultCode == 2001) {
            mModel.getVerifyCode(this)
            findViewById<TextView>(R.id.verifyCode).isEnabled = false
            findViewById<TextView>(R.id.verifyCode).setTextColor(resources.getColor(R.color.main_normal))
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
}
