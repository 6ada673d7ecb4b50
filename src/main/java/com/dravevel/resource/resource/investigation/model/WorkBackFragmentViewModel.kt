/*
 * Sends five authorized requests for workbench and daily-menu data, each asynchronously on its own
 * OkHttpClient, and hands every result to observers as a string on a per-request channel: toast,
 * internet, addcaidan, changecaidan or deletecaidan. Each request reads the bearer token saved in
 * SPUtils under "token" when it is built. If a response parses but its code is not 0, the request
 * calls getUserToken with its own type number and arguments. getUserToken logs in again by
 * account, saves the new tokens, and only then resends the original request with retry false, so
 * the resend reads the fresh token. Responses arrive on OkHttp's worker threads, which is why
 * every result is posted.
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
 * Has no fields of its own: every method builds its request from BaseApplication.baseUrl and
 * SPUtils at call time, so a token stored between two calls is used by the second.
 */
class WorkBackFragmentViewModel : BaseViewModel() {

    /**
     * 获取工作台菜单
     * @param retry false for the repeat after a re-login: a second failure is posted, not re-logged
     */
    @JvmOverloads
    fun getdata(retry: Boolean = true) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        // The token is read on each call and not cached, so the resend made by getUserToken after
        // a re-login carries the token it has just saved.
        val authorizeToken = SPUtils.getInstance().getString("token")
        val json = JsonObject()
        val body = RequestBody.create(JSON, json.toString())
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/workbench/menus")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $authorizeToken")
                .get()
                .build()

        // 发送请求（这里是异步请求）
        val client = OkHttpClient()
        // enqueue returns at once, so getdata returns nothing, and the result only reaches the
        // caller later through toast.
        client.newCall(request).enqueue(object :Callback{
            override fun onFailure(call: Call, e: IOException) {
                // A transport failure such as a timeout or no connection never triggers a
                // re-login; it posts the network-error message straight away.
                Timber.e("${e.toString()}")
                toast.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseBody = response.body()
                    // The !! throws when the response has no body; the outer catch logs it and
                    // nothing is posted, so the observer gets no value for this call.
                    val jsonString = responseBody!!.string()

                    // An empty body is skipped: nothing is posted and no re-login happens, though
                    // the empty text is still logged below.
                    if (!TextUtils.isEmpty(jsonString)) {
                        val jo: JSONObject
                        try {
                            jo = JSONObject(jsonString)
                            // JSONObject throws on text that is not JSON, and getInt throws when
                            // "code" is missing or not a number; the inner catch only logs, so the
                            // observer again gets nothing.
                            val s = jo.getInt("code")
                            if (s == 0) {
                                // On success the raw JSON string is posted unparsed, and the
                                // observer of toast must parse it. Network failures and a failed
                                // repeat after a re-login post a plain message on the same LiveData.
                                toast.postValue(jsonString)
                            } else if (retry) {
                                // Example: a body of {"code":401} on the first call leads to
                                // getUserToken(0, 0, ""), which saves a new token and calls
                                // getdata(false); if that repeat also returns 401, toast gets the
                                // network-error message.
                                getUserToken(0, 0, "")
                            } else {
                                toast.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("${e.toString()}")
                        }
                    }
                    // The whole body is logged whatever the outcome, including bodies that failed
                    // to parse.
                    Timber.e("结果=" + "》$jsonString")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Timber.e("异常=>$ex")
                }

            }

        })
    }

    /**
     * 获取用户令牌，成功后按 type 重新发起对应的请求
     * @param id 菜单id
     */
    fun getUserToken(type: Int, id: Int, str: String) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val body = RequestBody.create(JSON, "")
        // Logs in with the account saved under "account" and sends no Authorization header, so it
        // does not depend on the rejected token.
        val url = "${BaseApplication.baseUrl}rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") + "&verCode=YOUR_VER_CODE"
        val request = Request.Builder()
                .url(url)
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(body)
                .build()
        val client = OkHttpClient()
        // 发送请求（这里是异步请求）
        client.newCall(request).enqueue(object :Callback{
            // A failed re-login always posts to toast, whichever type started it, so a failure
            // while retrying getRiChang or a daily-menu change shows up on toast and not on that
            // request's own channel.
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("${e.toString()}")
                toast.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseBody = response.body()
                    val jsonString = responseBody!!.string()
                    if (!TextUtils.isEmpty(jsonString)) {
                        var gson: Gson = Gson()
                        val jo: JSONObject
                        try {
                            jo = JSONObject(jsonString)
                            val s = jo.getInt("code")
                            // If the login code is not 0, nothing is saved, nothing is posted and
                            // the original request is not resent, so its observer receives no
                            // value for that attempt.
                            if (s == 0) {
                                val data = jo.getString("data")
                                // If accessToken or refreshToken is missing from data, reading it
                                // below throws; the catch logs it and skips the saves after that
                                // point and the resend.
                                val tokenBean = gson.fromJson(data, TokenBean::class.java)

                                // All saves happen before the when below, so the resent request
                                // finds the new token in SPUtils.
                                SPUtils.getInstance().put("tokenData", data)
                                SPUtils.getInstance().put("token", tokenBean.accessToken.token)
                                SPUtils.getInstance().put("expireTime", tokenBean.accessToken.exp)//过期时间
                                SPUtils.getInstance().put("refreshToken", tokenBean.refreshToken.token)
                                // The type values must match the callers: 0 getdata, 1 getRiChang,
                                // 2 addRiChang(id), 3 changeRiChang(str), 4 deleteRiChang(id). Any
                                // other value stores the token and resends nothing. The resent
                                // request gets retry = false, so it makes no second re-login.
                                when (type) {
                                    0 -> getdata(false)
                                    1 -> getRiChang(false)
                                    2 -> addRiChang(id, false)
                                    3 -> changeRiChang(str, false)
                                    4 -> deleteRiChang(id, false)

                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("${e.toString()}")
                        }
                    }
                    // 响应中含令牌，只记录状态码
                    Timber.e("结果=" + "》${response.code()}")
                } catch (ex: Exception) {
                    // Reached when the body is missing; nothing is saved or resent.
                    ex.printStackTrace()
                    Timber.e("异常=>$ex")
                }

            }

        })
    }

    /**
     * 获取日常菜单数据
     * @param retry false for the repeat after a re-login: a second failure is posted, not re-logged
     */
    @JvmOverloads
    fun getRiChang(retry: Boolean = true) {
        // Same flow as getdata, but for the daily menu list of site 1, which is fixed in the URL;
        // every result and failure message goes to internet.
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val authorizeToken = SPUtils.getInstance().getString("token")
        val json = JsonObject()
        val body = RequestBody.create(JSON, json.toString())
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/dailywork/selectAll?siteId=1")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $authorizeToken")
                .get()
                .build()

        // 发送请求（这里是异步请求）
        val client = OkHttpClient()
        client.newCall(request).enqueue(object :Callback{
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("${e.toString()}")
                // Transport failures and a failed repeat report here, but a failed re-login in
                // between reports on toast.
                internet.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseBody = response.body()
                    val jsonString = responseBody!!.string()

                    if (!TextUtils.isEmpty(jsonString)) {
                        val jo: JSONObject
                        try {
                            jo = JSONObject(jsonString)
                            val s = jo.getInt("code")
                            if (s == 0) {
                                internet.postValue(jsonString)
                            } else if (retry) {
                                // Type 1 makes getUserToken resend getRiChang; the 0 and the empty
                                // string are not used on that path.
                                getUserToken(1, 0, "")
                            } else {
                                internet.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("${e.toString()}")
                        }
                    }
                    Timber.e("结果=" + "》$jsonString")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Timber.e("异常=>$ex")
                }

            }

        })
    }

    /**
     *  添加日常菜单
     * @param retry false for the repeat after a re-login: a second failure is posted, not re-logged
     */
    @JvmOverloads
    fun addRiChang(id: Int, retry: Boolean = true) {
        // Adds the menu with this id to the daily list and posts results to addcaidan; the id
        // travels in the query, and the POST body is the empty JSON object, sent as "{}".
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val authorizeToken = SPUtils.getInstance().getString("token")
        val json = JsonObject()
        val body = RequestBody.create(JSON, json.toString())

        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/dailywork/setting?menuId=" + id)
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $authorizeToken")
                .post(body)
                .build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object :Callback{
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("${e.toString()}")
                addcaidan.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseBody = response.body()
                    val jsonString = responseBody!!.string()

                    if (!TextUtils.isEmpty(jsonString)) {
                        val jo: JSONObject
                        try {
                            jo = JSONObject(jsonString)
                            val s = jo.getInt("code")
                            if (s == 0) {
                                addcaidan.postValue(jsonString)
                            } else if (retry) {
                                // The id is passed on so that the resend after a re-login adds the
                                // same menu.
                                getUserToken(2, id, "")
                            } else {
                                addcaidan.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("${e.toString()}")
                        }
                    }
                    // Logged for every outcome, as in getdata.
                    Timber.e("结果=" + "》$jsonString")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Timber.e("异常=>$ex")
                }

            }

        })
    }

    /**
     *  修改日常菜单
     * @param retry false for the repeat after a re-login: a second failure is posted, not re-logged
     */
    @JvmOverloads
    fun changeRiChang(str: String, retry: Boolean = true) {
        // str is appended to the menuIds query as given, so it must already be in the form the
        // sort endpoint expects; results go to changecaidan.
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val authorizeToken = SPUtils.getInstance().getString("token")
        val json = JsonObject()
        val body = RequestBody.create(JSON, json.toString())
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/dailywork/sort?menuIds=" + str)
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $authorizeToken")
                .post(body)
                .build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object :Callback{
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("${e.toString()}")
                changecaidan.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseBody = response.body()
                    val jsonString = responseBody!!.string()

                    if (!TextUtils.isEmpty(jsonString)) {
                        val jo: JSONObject
                        try {
                            jo = JSONObject(jsonString)
                            val s = jo.getInt("code")
                            if (s == 0) {
                                changecaidan.postValue(jsonString)
                            } else if (retry) {
                                // Type 3 carries str rather than an id, which is why getUserToken
                                // takes both an id and a string.
                                getUserToken(3, 0, str)
                            } else {
                                changecaidan.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("${e.toString()}")
                        }
                    }
                    Timber.e("结果=" + "》$jsonString")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Timber.e("异常=>$ex")
                }

            }

        })
    }

    /**
     *  删除日常菜单
     * @param retry false for the repeat after a re-login: a second failure is posted, not re-logged
     */
    @JvmOverloads
    fun deleteRiChang(id: Int, retry: Boolean = true) {
        // Removes the menu with this id from the daily list; results go to deletecaidan, and the
        // retry follows the same path as addRiChang.
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val authorizeToken = SPUtils.getInstance().getString("token")
        val json = JsonObject()
        val body = RequestBody.create(JSON, json.toString())

        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/dailywork/delete?menuId=" + id)
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $authorizeToken")
                .post(body)
                .build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object :Callback{
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("${e.toString()}")
                deletecaidan.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseBody = response.body()
                    val jsonString = responseBody!!.string()

                    if (!TextUtils.isEmpty(jsonString)) {
                        val jo: JSONObject
                        try {
                            jo = JSONObject(jsonString)
                            // Same check as the other requests: only code 0 counts as success, and
                            // anything else refreshes the token and retries the delete with this
                            // id once.
                            if (jo.getInt("code") == 0) {
                                deletecaidan.postValue(jsonString)
                            } else if (retry) {
                                getUserToken(4, id, "")
                            } else {
                                deletecaidan.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("${e.toString()}")
                        }
                    }
                    // Logged for every outcome, including a body that failed to parse.
                    Timber.e("结果=" + "》$jsonString")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Timber.e("异常=>$ex")
                }

            }

        })
    }
}
