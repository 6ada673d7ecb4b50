/*
 * Backs the login screen. login checks both fields locally, posts them and passes the reply to
 * toast. getVerifyCode requests an SMS code and, when the server replies with code 0, starts a
 * 60-second countdown shown through the bound time field.
 */
package com.dravevel.resource.resource.investigation.model

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import androidx.databinding.ObservableField
import com.dravevel.baselib.base.BaseViewModel

import okhttp3.FormBody

class LoginViewModel : BaseViewModel() {
    val account = ObservableField<String>("")
    val pwd = ObservableField<String>("")
    val time = ObservableField<String>("获取验证码")
    val counts = ObservableField<Int>(0)
    var rCode: String = ""

    /**
     * 账号密码登录，结果原样交给 toast（连不上服务器时为 ""）
     */
    fun login(ctx: Context) {
        // Empty or null fields stop here, so no request is sent; the !! reads below rely on this
        // check.
        if (TextUtils.isEmpty(account.get()) || TextUtils.isEmpty(pwd.get())) {
            Toast.makeText(ctx, "请输入账号和密码", Toast.LENGTH_SHORT).show()
            return
        }
        val body = FormBody.Builder()
                .add("account", account.get()!!)
                .add("password", pwd.get()!!)
                .build()
        postForm("rest/authenticate", body) { toast.postValue(it ?: "") }
    }

    /**
     * 给 account 发短信验证码，结果 "ok"/"fail" 交给 internet；发出后倒计时
     */
    fun getVerifyCode(ctx: Context) {
        val body = FormBody.Builder().add("phone", account.get() ?: "").build()
        postForm("rest/sms/send", body) {
            if (isOk(it)) {
                // The reply arrives on an OkHttp thread, and a CountDownTimer needs a thread with
                // a Looper, so countDown is posted to the main thread.
                Handler(Looper.getMainLooper()).post { countDown() }
                internet.postValue("ok")
            } else {
                internet.postValue("fail")
            }
        }
    }

    private fun countDown() {
        object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds: 59,001 ms left shows 60s, and 58,999 ms left shows
                // 59s.
                time.set("${(millisUntilFinished + 999) / 1000}s")
            }

            override fun onFinish() {
                time.set("获取验证码")
            }
        }.start()
    }
}
