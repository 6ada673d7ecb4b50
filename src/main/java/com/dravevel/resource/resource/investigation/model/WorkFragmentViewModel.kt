/*
 * Makes two unrelated calls whose raw responses are passed straight to observers. getToken asks
 * for an apply token using the saved bearer token and posts the body to toast. login authenticates
 * by phone and posts the body to internet. Neither call checks the response code or saves
 * anything, so any parsing and saving falls to whoever observes these values; a network failure
 * posts the network-error message on the same channel.
 */
package com.dravevel.resource.resource.investigation.model

import android.net.Uri

import com.dravevel.baselib.base.BaseApplication
import com.dravevel.baselib.base.BaseViewModel
import com.dravevel.baselib.utils.SPUtils

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import timber.log.Timber

class WorkFragmentViewModel : BaseViewModel() {

    /**
     * 获取授权ID
     */
    fun getToken() {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val body = RequestBody.create(JSON, "")

        // The bearer token comes from SPUtils, so a token saved earlier, for example by
        // WorkBackFragmentViewModel.getUserToken, must already be stored.
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/workbench/apply/token")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer ${SPUtils.getInstance().getString("token")}")
                .get()
                .build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("${e.toString()}")
                toast.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseBody = response.body()
                    val string = responseBody!!.string()
                    // Posted for any HTTP status, error bodies included; a missing body throws at
                    // the !! above, and then nothing is posted.
                    toast.postValue(string)
                    // 响应中含令牌，只记录状态码
                    Timber.e("结果=" + "》${response.code()}")

                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Timber.e("异常=>$ex")
                }

            }

        })
    }

    /**
     * 验证码登录
     * 申请授权id
     * 需要传手机号
     */
    fun login(phone: String) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val body = RequestBody.create(JSON, "")
        // phone is encoded for the query, so a "+" or "&" in it reaches the server as typed. The
        // server response, which holds the token, goes to internet, and this method stores nothing
        // in SPUtils.
        val url = BaseApplication.baseUrl + "rest/authenticateByCode?account=${Uri.encode(phone)}&verCode=YOUR_VER_CODE"
        val request = Request.Builder()
                .url(url)
                .addHeader(
                        "Authorization",
                        "Basic " +
                                ""
                )
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(body)
                .build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("${e.toString()}")
                internet.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseBody = response.body()
                    val string = responseBody!!.string()
                    // Posted whatever the status code; a caller that needs the token must parse
                    // and save it from this string itself.
                    internet.postValue(string)
                    // 响应中含令牌，只记录状态码
                    Timber.e("结果=" + "》${response.code()}")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Timber.e("异常=>$ex")
                }

            }

        })
    }
}
