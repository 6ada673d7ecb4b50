/*
 * Loads and edits workbench menu and daily-work data from the REST backend with OkHttp, posting
 * the raw response text or a fixed network-error message to one of the view model's posted fields.
 * Each request reads the token that SPUtils holds when it is built. A reply whose code is not 0
 * calls getUserToken with a type code. getUserToken logs in again by the stored account, writes
 * the new tokens back to SPUtils, and then repeats the matching call once. Callbacks run on
 * OkHttp's worker threads, so every result is delivered through postValue.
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
 * Holds no fields of its own. The only state its methods share is the SPUtils token keys, which
 * getUserToken writes and the other requests read.
 */
class WorkBack2FragmentViewModel : BaseViewModel() {

    /**
     * 工作台菜单数据
     * @param retry false for the repeat after a re-login: a second failure is posted, not re-logged
     */
    @JvmOverloads
    fun getdata(retry: Boolean = true) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        // The token is read at call time and not cached, so the repeat made by getUserToken sends
        // the token it has just stored.
        val token = SPUtils.getInstance().getString("token")
        val json = JsonObject()
        val body = RequestBody.create(JSON, json.toString())

        // The path is appended straight to baseUrl, so baseUrl must end with a slash to form a
        // valid URL.
        val request = Request.Builder()
                .url(BaseApplication.baseUrl+"rest/workbench/menus")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $token")
                .get()
                .build()
        // A new client is built for each call, so no connection pool or dispatcher is shared
        // between requests.
        val mOkHttpClient = OkHttpClient()
        // enqueue returns at once; getdata gives the caller nothing, and the outcome arrives only
        // through toast.
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("$e")
                // This message goes to the same toast field as a successful JSON body, so an
                // observer has to tell the two apart by content.
                toast.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // string() reads the whole body and closes it, so it can be called only once.
                    // A null body throws here, and the outer catch logs it.
                    val s = response.body()!!.string()
                    // An empty body posts nothing, so the observer gets no result at all.
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            // A missing or non-numeric code makes getInt throw, and the catch
                            // below only logs it. A body such as {"code":0,...} is posted
                            // unchanged.
                            if (JSONObject(s).getInt("code") == 0) {
                                toast.postValue(s)
                            } else if (retry) {
                                // Any non-zero code is handled as an expired token. The token is
                                // fetched again and getUserToken calls getdata once more with the
                                // new one; if that fails too, the failure is posted.
                                getUserToken(0,0,"")
                            } else {
                                toast.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("$e")
                        }
                    }
                    // The full body is logged whether or not it was parsed.
                    Timber.e( "结果=》$s")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("异常=>$e")
                }
            }
        })
    }

    /**
     * 重新获取 token，成功后按 type 重试对应的请求
     */
    fun getUserToken(type:Int,id:Int,str:String) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        // OkHttp needs a body for post(), so an empty one is created.
        val body = RequestBody.create(JSON, "")
        // Logs in with the account stored in SPUtils. The request has no Authorization header.
        val request = Request.Builder()
                .url(BaseApplication.baseUrl+"rest/authenticateByCode?account=${SPUtils.getInstance().getString("account")}&verCode=VER_CODE_PLACEHOLDER")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(body)
                .build()
        val mOkHttpClient = OkHttpClient()
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e( "$e")
                // This failure always goes to toast, even when the call being retried reports
                // through internet, changecaidan or deletecaidan.
                toast.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val s = response.body()!!.string()
                    if (!TextUtils.isEmpty(s)) {
                        val gson = Gson()
                        try {
                            val json = JSONObject(s)
                            // With a non-zero code nothing is stored, nothing is repeated and
                            // nothing is posted, so the first caller's field gets no result.
                            if (json.getInt("code") == 0) {
                                val data = json.getString("data")
                                val tokenBean = gson.fromJson(data, TokenBean::class.java)
                                // The raw data JSON is stored whole before the token fields are
                                // read. If reading those fields throws, tokenData is updated while
                                // token keeps its old value.
                                SPUtils.getInstance().put("tokenData", data)
                                SPUtils.getInstance().put("token", tokenBean.accessToken.token)
                                SPUtils.getInstance().put("expireTime", tokenBean.accessToken.exp)
                                SPUtils.getInstance().put("refreshToken", tokenBean.refreshToken.token)
                                // The type code picks which call to repeat once the new token is
                                // stored: 0 getdata, 1 getRiChang, 2 addRiChang, 3 changeRiChang
                                // with str, 4 deleteRiChang with id. Any other value stores the
                                // token and repeats nothing. The repeat gets retry = false, so it
                                // makes no second re-login.
                                when(type) {
                                    0->
                                        getdata(false)
                                    1->
                                        getRiChang(false)
                                    // addRiChang has no retry flag and sends no request, so this
                                    // repeat only posts again.
                                    2->
                                        addRiChang(id.toLong())
                                    3->
                                        changeRiChang(str, false)
                                    // The id arrives here already narrowed to Int by
                                    // deleteRiChang. Widening it back does not restore a value
                                    // that was larger than Int.
                                    4->
                                        deleteRiChang(id.toLong(), false)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("$e")
                        }
                    }
                    // Only the length is logged here, not the body that holds the tokens.
                    Timber.e("结果=》${s.length}")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("异常=>$e")
                }
            }
        })
    }

    /**
     * 日常数据
     * @param retry false for the repeat after a re-login: a second failure is posted, not re-logged
     */
    @JvmOverloads
    fun getRiChang(retry: Boolean = true) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val token = SPUtils.getInstance().getString("token")
        val json = JsonObject()
        val body = RequestBody.create(JSON, json.toString())

        val request = Request.Builder()
                .url(BaseApplication.baseUrl+"rest/dailywork/selectAll?siteId=1")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $token")
                .get()
                .build()
        val mOkHttpClient = OkHttpClient()
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("$e")
                internet.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val s = response.body()!!.string()
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            if (JSONObject(s).getInt("code") == 0) {
                                internet.postValue(s)
                            } else if (retry) {
                                // Type 1 repeats getRiChang with retry false.
                                getUserToken(1,0,"")
                            } else {
                                internet.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("$e")
                        }
                    }
                    Timber.e( "结果=》$s")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e( "异常=>$e")
                }
            }
        })
    }

    /**
     * Sends no request and posts an empty string to addcaidan. When getUserToken repeats it for
     * type 2, the result is the same single post.
     */
    fun addRiChang(id: Long) {
        addcaidan.postValue("")
    }

    /**
     * @param retry false for the repeat after a re-login: a second failure is posted, not re-logged
     */
    @JvmOverloads
    fun changeRiChang(str: String, retry: Boolean = true) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val token = SPUtils.getInstance().getString("token")
        val json = JsonObject()
        // An empty JsonObject serializes to {}, so this POST sends a two-character JSON body.
        val body = RequestBody.create(JSON, json.toString())

        val request = Request.Builder()
                .url(BaseApplication.baseUrl+"rest/dailywork/sort?menuIds=$str")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $token")
                .post(body)
                .build()
        val mOkHttpClient = OkHttpClient()
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e( "$e")
                // Network failures and successes both go to changecaidan.
                changecaidan.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val s = response.body()!!.string()
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            if (JSONObject(s).getInt("code") == 0) {
                                changecaidan.postValue(s)
                            } else if (retry) {
                                // Type 3 carries str along, so the repeated call sends the same
                                // menuIds.
                                getUserToken(3,0,str)
                            } else {
                                changecaidan.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("$e")
                        }
                    }
                    Timber.e( "结果=》$s")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e( "异常=>$e")
                }
            }
        })
    }

    /**
     * @param retry false for the repeat after a re-login: a second failure is posted, not re-logged
     */
    @JvmOverloads
    fun deleteRiChang(id: Long, retry: Boolean = true) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val token = SPUtils.getInstance().getString("token")
        val json = JsonObject()
        val body = RequestBody.create(JSON, json.toString())

        val request = Request.Builder()
                .url(BaseApplication.baseUrl+"rest/dailywork/delete?menuId=$id")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $token")
                .post(body)
                .build()
        val mOkHttpClient = OkHttpClient()
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e( "$e")
                deletecaidan.postValue("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val s = response.body()!!.string()
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            if (JSONObject(s).getInt("code") == 0) {
                                deletecaidan.postValue(s)
                            } else if (retry) {
                                // id.toInt() keeps only the low 32 bits. For example, 3000000000
                                // becomes -1294967296, and that value is what the repeated delete
                                // sends.
                                getUserToken(4,id.toInt(),"")
                            } else {
                                // On the repeat, a second non-zero code posts the error message to
                                // deletecaidan instead of logging in again.
                                deletecaidan.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e( "$e")
                        }
                    }
                    Timber.e("结果=》$s")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e( "异常=>$e")
                }
            }
        })
    }

}
