/*
 * Holds the password-reset form's data-bound fields and posts them through postForm. One call asks
 * the server to text a code to the account, and the other sends the account, the code and the new
 * password together.
 */
package com.dravevel.resource.resource.investigation.model

import android.content.Context
import androidx.databinding.ObservableField
import com.dravevel.baselib.base.BaseViewModel

import okhttp3.FormBody

class EditPwdViewModel : BaseViewModel() {
    val account = ObservableField<String>("")
    val code = ObservableField<String>("")
    val pwd = ObservableField<String>("")

    /**
     * 给 account 发短信验证码，结果 "ok"/"fail" 交给 internet
     */
    fun getVerifyCode(ctx: Context) {
        postForm("rest/sms/send", FormBody.Builder().add("phone", account.get() ?: "").build()) {
            internet.postValue(if (isOk(it)) "ok" else "fail")
        }
    }

    /**
     * 用验证码修改密码，结果原样交给 toast
     */
    fun resetPwd(ctx: Context) {
        val body = FormBody.Builder()
                .add("account", account.get() ?: "")
                .add("verCode", code.get() ?: "")
                .add("password", pwd.get() ?: "")
                .build()
        // The reply goes to toast without an isOk check. A failed connection arrives as null and
        // shows as an empty string.
        postForm("rest/password/reset", body) { toast.postValue(it ?: "") }
    }
}
