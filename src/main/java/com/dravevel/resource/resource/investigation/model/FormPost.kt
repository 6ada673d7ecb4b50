/*
 * Shared helpers for form posts. postForm sends a form to a path under the base URL and hands the
 * raw reply text to a callback, and isOk reads that text as JSON and tests its code.
 */
package com.dravevel.resource.resource.investigation.model

import com.dravevel.baselib.base.BaseApplication
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException

/**
 * 向服务器提交表单；回答的内容（连不上或读不出时为 null）在 OkHttp 的线程里交给 done
 */
internal fun postForm(path: String, body: FormBody, done: (String?) -> Unit) {
    val request = Request.Builder()
            .url(BaseApplication.baseUrl + path)
            .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
            .post(body)
            .build()
    OkHttpClient().newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            Timber.e(e.toString())
            done(null)
        }

        override fun onResponse(call: Call, response: Response) {
            // A missing body or a read failure becomes null, which is the same value done receives
            // on a connection failure.
            val string = try {
                response.body()!!.string()
            } catch (ex: Exception) {
                Timber.e("异常=>$ex")
                null
            }
            done(string)
        }
    })
}

/** 回答是否为 code 为 0 的 JSON */
internal fun isOk(answer: String?): Boolean = try {
    // Text that is not a JSON object, or that has no code readable as an int, throws here and
    // gives false.
    JSONObject(answer).getInt("code") == 0
} catch (e: Exception) {
    false
}
