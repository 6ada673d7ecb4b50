/*
 * Runs a blocking GET on whatever thread executes it, using the saved login token as a bearer
 * header. When the JSON reply has code 0, it stores data.token under tokenw. Any failure, from the
 * network to missing fields, is only logged.
 */
package com.dravevel.resource.resource.investigation.ui

import com.dravevel.baselib.base.BaseApplication
import com.dravevel.baselib.utils.SPUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import timber.log.Timber

/**
 * 登录后在自己的线程里取 H5 令牌，存为 tokenw（页面经 getZSGToken 读取）
 */
class ObserverRunnable(val activity: LoginActivity) : Runnable {
    override fun run() {
        try {
            val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/workbench/apply/token")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer ${SPUtils.getInstance().getString("token")}")
                .get()
                .build()
            // execute blocks the calling thread, so run must not be called on the main thread.
            val jsonObject = JSONObject(OkHttpClient().newCall(request).execute().body()!!.string())
            if (jsonObject.getInt("code") == 0) {
                SPUtils.getInstance().put("tokenw", jsonObject.getJSONObject("data").getString("token"))
            }
        } catch (e: Exception) {
            Timber.e(e.toString())
        }
    }
}
