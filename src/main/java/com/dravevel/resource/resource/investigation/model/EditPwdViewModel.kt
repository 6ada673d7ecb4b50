package com.dravevel.resource.resource.investigation.model

import android.content.Context
import androidx.databinding.ObservableField
import com.dravevel.baselib.base.BaseApplication
import com.dravevel.baselib.base.BaseViewModel

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

import timber.log.Timber

class EditPwdViewModel : BaseViewModel() {
    val account = ObservableField<String>("")
    val code = ObservableField<String>("")
    val pwd = ObservableField<String>("")

    /**
     * 给 account 发短信验证码，结果 "ok"/"fail" 交给 internet
     */
    fun getVerifyCode(ctx: Context) {
        post("rest/sms/send", FormBody.Builder().add("phone", account.get() ?: "").build(), false)
    }

    /**
     * 用验证码修改密码，结果原样交给 toast
     */
    fun login(ctx: Context) {
        val body = FormBody.Builder()
                .add("account", account.get() ?: "")
                .add("verCode", code.get() ?: "")
                .add("password", pwd.get() ?: "")
                .build()
        post("rest/password/reset", body, true)
    }

    private fun post(path: String, body: FormBody, raw: Boolean) {
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + path)
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(body)
                .build()
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e.toString())
                if (raw) toast.postValue("") else internet.postValue("fail")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val string = response.body()!!.string()
                    if (raw) toast.postValue(string) else internet.postValue(if (JSONObject(string).getInt("code") == 0) "ok" else "fail")
                } catch (ex: Exception) {
                    Timber.e("异常=>$ex")
                    if (raw) toast.postValue("") else internet.postValue("fail")
                }
            }
        })
    }
}
