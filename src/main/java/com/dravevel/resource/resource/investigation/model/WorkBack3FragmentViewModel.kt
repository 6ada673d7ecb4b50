/*
 * Loads and edits the workbench module menus and the daily grid options through authenticated REST
 * calls, and hands each outcome to a channel the screen watches. Every request method reads the
 * bearer token from SPUtils, sends the request asynchronously, and posts either the raw JSON (when
 * the response code is 0) or an error text. On the first try, a non-zero code sends control to
 * getUserToken with a type number. getUserToken logs in again, stores the new tokens, then calls
 * the same method once more with retry false. That second call reports failure instead of logging
 * in again, so each user action triggers at most one re-login.
 */
package com.dravevel.resource.resource.investigation.model

import android.text.TextUtils

import com.dravevel.baselib.base.BaseApplication
import com.dravevel.baselib.base.BaseViewModel
import com.dravevel.baselib.utils.SPUtils
import com.dravevel.resource.resource.investigation.bean.TokenBean
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

import timber.log.Timber

/**
 * The class keeps no fields of its own; state between calls lives only in SPUtils and the
 * inherited channels.
 */
class WorkBack3FragmentViewModel : BaseViewModel() {

    //获取所有模块菜单列表；retry 为 false 时（重新登录后的重试）再失败就通知界面，不再重新登录
    @JvmOverloads
    fun getdata(retry: Boolean = true) {
        // The token is read on every call rather than cached, so a call made after getUserToken
        // picks up the token it just stored.
        val token = SPUtils.getInstance().getString("token")
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/workbench/menus")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $token")
                .get()
                .build()
        val okHttpClient = OkHttpClient()
        // enqueue returns at once and the callbacks run off the main thread, which is why results
        // go out through postValue.
        okHttpClient.newCall(request).enqueue(object : Callback {
            // Transport failures such as no connection or a timeout never trigger a re-login; they
            // go straight to toast.
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e.toString())
                toast.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // A null body throws here and lands in the outer catch, which only logs.
                    // string() consumes the body, so it is read once into result.
                    val body = response.body()!!
                    val result = body.string()
                    // An empty body posts nothing, so the screen gets no answer for that call.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            val jsonObject = JSONObject(result)
                            // Only the JSON code is checked, not the HTTP status. A body without a
                            // code key throws, is caught below, and nothing is posted.
                            val code = jsonObject.getInt("code")
                            if (code == 0) {
                                // toast receives both this raw JSON and the error text, so its
                                // observer has to tell them apart by content.
                                toast.postValue(result)
                            } else if (retry) {
                                getUserToken(0, 0, "")
                            } else {
                                toast.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e(e.toString())
                        }
                    }
                    // This is logged even when result is empty.
                    Timber.e("结果=》$result")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("异常=>" + e.toString())
                }
            }
        })
    }

    /**
     * 获取用户的token
     *
     * @param type 0获取所有模块菜单列表，1获取日常九宫格选项，2添加日常九宫格选项，3日常九宫格选项排序，4删除日常九宫格选项
     */
    fun getUserToken(type: Int, id: Int, str: String) {
        // The login data travels in the query string, so the POST body is empty.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "")
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") + "&verCode=" + "VER_CODE_PLACEHOLDER")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(requestBody)
                .build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            // A failed re-login always reports on toast, whatever type asked for it.
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e.toString())
                toast.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()!!
                    val result = body.string()
                    if (!TextUtils.isEmpty(result)) {
                        val gson = Gson()
                        try {
                            val json = JSONObject(result)
                            val code = json.getInt("code")
                            // A non-zero code ends the chain here: the stored tokens stay as they
                            // were and no channel is posted.
                            if (code == 0) {
                                val data = json.getString("data")
                                // If data cannot be parsed into TokenBean, the exception is caught
                                // below before anything is stored or retried.
                                val tokenBean = gson.fromJson(data, TokenBean::class.java)
                                // All four values are written before the retry below runs, because
                                // the retried method reads token from SPUtils when it starts.
                                // tokenData keeps the whole data object as text.
                                SPUtils.getInstance().put("tokenData", data)
                                SPUtils.getInstance().put("token", tokenBean.accessToken.token)
                                SPUtils.getInstance().put("expireTime", tokenBean.accessToken.exp)
                                SPUtils.getInstance().put("refreshToken", tokenBean.refreshToken.token)
                                // Each retry passes retry false, so a second failure is reported
                                // instead of looping. Any type without a branch stores the token
                                // but reruns nothing. Example: getRiChang() gets a non-zero code,
                                // so getUserToken(1, 0, "") logs in and then getRiChang(false)
                                // runs; if that also fails, internet gets the error text.
                                when (type) {
                                    0 -> {
                                        getdata(false)
                                    }
                                    1 -> {
                                        getRiChang(false)
                                    }
                                    2 -> {
                                        // addRiChang sends no request, so for type 2 the re-login
                                        // only refreshes the stored token before the screen is
                                        // signalled.
                                        addRiChang(id)
                                    }
                                    3 -> {
                                        changeRiChang(str, false)
                                    }
                                    4 -> {
                                        deleteRiChang(id, false)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e(e.toString())
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("异常=>" + e.toString())
                }
            }
        })
    }

    //获取日常九宫格选项；retry 同 getdata
    @JvmOverloads
    fun getRiChang(retry: Boolean = true) {
        val token = SPUtils.getInstance().getString("token")
        // siteId is fixed at 1 in the query.
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/dailywork/selectAll?siteId=1")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $token")
                .get()
                .build()
        val okHttpClient = OkHttpClient()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e.toString())
                // Grid results and grid errors share the internet channel.
                internet.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()!!
                    val result = body.string()
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            val jsonObject = JSONObject(result)
                            val code = jsonObject.getInt("code")
                            if (code == 0) {
                                internet.postValue(result)
                            } else if (retry) {
                                getUserToken(1, 0, "")
                            } else {
                                internet.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e(e.toString())
                        }
                    }
                    Timber.e("结果=》$result")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("异常=>" + e.toString())
                }
            }
        })
    }

    //添加日常工作栏选项，通知界面处理
    fun addRiChang(id: Int) {
        // No request is made and no token is needed; the empty string only tells the observer to
        // act.
        addcaidan.postValue("")
    }

    // 日常工作栏排序；retry 同 getdata
    @JvmOverloads
    fun changeRiChang(str: String, retry: Boolean = true) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val token = SPUtils.getInstance().getString("token")
        val json = JsonObject()
        // The body is always the empty JSON object {}; the ordering travels only in menuIds.
        val requestBody = RequestBody.create(JSON, json.toString())
        // str is inserted into the URL as given, with no encoding, so callers pass it already in
        // the form the server reads.
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/dailywork/sort?menuIds=$str")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $token")
                .post(requestBody)
                .build()
        val okHttpClient = OkHttpClient()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e.toString())
                changecaidan.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()!!
                    val result = body.string()
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            val jsonObject = JSONObject(result)
                            val code = jsonObject.getInt("code")
                            if (code == 0) {
                                changecaidan.postValue(result)
                            } else if (retry) {
                                // str is carried through getUserToken so the retried sort sends
                                // the same order.
                                getUserToken(3, 0, str)
                            } else {
                                changecaidan.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e(e.toString())
                        }
                    }
                    Timber.e("结果=》$result")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("异常=>" + e.toString())
                }
            }
        })
    }

    // 删除日常工作栏选项；retry 同 getdata
    @JvmOverloads
    fun deleteRiChang(id: Int, retry: Boolean = true) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val token = SPUtils.getInstance().getString("token")
        val json = JsonObject()
        val requestBody = RequestBody.create(JSON, json.toString())
        // The menu id goes into the query as menuId, and the JSON body is empty, as in the sort
        // request.
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/dailywork/delete?menuId=$id")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $token")
                .post(requestBody)
                .build()
        val okHttpClient = OkHttpClient()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e.toString())
                deletecaidan.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()!!
                    val result = body.string()
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            val jsonObject = JSONObject(result)
                            val code = jsonObject.getInt("code")
                            if (code == 0) {
                                deletecaidan.postValue(result)
                            } else if (retry) {
                                // id is carried through the re-login so the retry deletes the same
                                // item.
                                getUserToken(4, id, "")
                            } else {
                                deletecaidan.postValue("网络异常，请稍后重试")
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e(e.toString())
                        }
                    }
                    Timber.e("结果=》$result")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("异常=>" + e.toString())
                }
            }
        })
    }

}
