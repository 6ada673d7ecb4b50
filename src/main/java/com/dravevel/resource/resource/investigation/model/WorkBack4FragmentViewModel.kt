/*
 * Fetches workbench menus and runs list, add, sort and delete calls against daily-work endpoints,
 * each as an asynchronous OkHttp request carrying the bearer token cached in SPUtils under
 * "token". Each response body is parsed as JSON, and a code of 0 counts as success: the raw body
 * text is then posted through postValue to a field inherited from BaseViewModel (toast, internet,
 * addcaidan, changecaidan or deletecaidan). On a non-zero code with retry still true, the call
 * hands off to getUserToken. getUserToken logs in again, rewrites the cached tokens and replays
 * the original call with retry false. A network failure posts the network error message instead.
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
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

import timber.log.Timber

/**
 * Keeps no token of its own. Every request reads "token" from SPUtils when it is built, so a
 * re-login takes effect for the replayed call without the token being passed along.
 */
class WorkBack4FragmentViewModel : BaseViewModel() {

    @JvmOverloads
    fun getdata(retry: Boolean = true) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        // Read on every call rather than kept in a field, so after getUserToken stores a fresh
        // token the replay sends the new one.
        val token = SPUtils.getInstance().getString("token")
        val requestBody = RequestBody.create(JSON, JsonObject().toString())
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/workbench/menus")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $token")
                .get()//设置为Get请求
                .build()
        val client = OkHttpClient()
        //创建/Rest服务
        val call: Call = client.newCall(request)
        //加入队列 异步操作
        //请求加入调度
        call.enqueue(object : okhttp3.Callback {
            //请求错误回调方法
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e.toString())
                // enqueue callbacks run on OkHttp's background threads, so the value is handed
                // over with postValue rather than set directly.
                toast.postValue("网络异常，请稍后重试")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // The outer try catches failures while reading the body, such as the !! on a null
                // body or an IOException from string(). These are logged and nothing is posted.
                try {
                    // string() consumes the whole body and cannot be called twice, so the text is
                    // kept here for both parsing and the log line below.
                    var string = response.body()!!.string()
                    // An empty body skips parsing and reaches only the log line, so no value is
                    // posted.
                    if (!TextUtils.isEmpty(string)) {
                        try {

                            var jsonobj = JSONObject(string)
                            // getInt throws if "code" is missing or not numeric; that, like
                            // malformed JSON, lands in the inner catch and posts nothing. Example:
                            // {"code":0,...} posts the whole text to toast. {"code":1} with retry
                            // true goes to getUserToken, while the same body with retry false
                            // posts the network error message.
                            if (jsonobj.getInt("code") == 0) {

                                // The full JSON text is posted, not a parsed object.
                                toast.postValue(string)
                            } else if (retry) {
                                // Type 0 makes getUserToken replay getdata; id and str play no
                                // part for this type.
                                getUserToken(0, 0, "")
                            } else {
                                toast.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e(e.toString())
                        }
                    }
                    // Runs after the branch for every body that was read, empty or not.
                    Timber.e("结果=》$string")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("异常=>" + e.toString())
                }
            }
        })
    }

    /**
     * Logs in again and replays one call chosen by type: 0 getdata, 1 getRiChang, 2
     * addRiChang(id), 3 changeRiChang(str), 4 deleteRiChang(id). Any other type stores the tokens
     * and replays nothing. id and str are carried only so the replay repeats the original
     * arguments.
     */
    fun getUserToken(type: Int, id: Int, str: String) {


        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "")
        // Unlike the other requests, this one sends no Authorization header, since it is the call
        // that obtains the token. The account comes from SPUtils under "account".
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") + "&verCode=VERIFICATION_CODE_PLACEHOLDER")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(requestBody)
                .build()
        val client = OkHttpClient()
        //创建/Rest服务
        val call: Call = client.newCall(request)
        //加入队列 异步操作
        //请求加入调度
        call.enqueue(object : okhttp3.Callback {
            //请求错误回调方法
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e.toString())
                // A login network failure always posts to toast, whichever call type asked for the
                // re-login.
                toast.postValue("网络异常，请稍后重试")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    var string = response.body()!!.string()
                    if (!TextUtils.isEmpty(string)) {
                        val gson = Gson()
                        try {
                            val jsonobj = JSONObject(string)
                            // Only code 0 leads to storing tokens and replaying; any other code
                            // ends here with no replay and nothing posted.
                            if (jsonobj.getInt("code") == 0) {

                                // data is taken as a JSON string so it can be cached verbatim
                                // under "tokenData" and also handed to Gson.
                                val data = jsonobj.getString("data")
                                // If Gson parsing or any of the field reads below throws, the
                                // inner catch logs it and the original call is not replayed.
                                val tokenBean = gson.fromJson(data, TokenBean::class.java)
                                //缓存数据
                                SPUtils.getInstance().put("tokenData", data)//user
                                // "token" must be written before the replay below, because the
                                // replayed method reads it from SPUtils when building its request.
                                SPUtils.getInstance().put("token", tokenBean.accessToken.token)//user
                                SPUtils.getInstance().put("expireTime", tokenBean.accessToken.exp)
                                SPUtils.getInstance().put("refreshToken", tokenBean.refreshToken.token)//user

                                // Trace: getRiChang() gets code 1 and calls getUserToken(1, 0,
                                // ""). The login returns code 0, so the new tokens are stored and
                                // getRiChang(false) runs. If that call again sees a non-zero code,
                                // it posts the error message to internet.
                                when (type) {
                                    // 重试时 retry 为 false：再失败就通知界面，不再重新登录
                                    0 -> getdata(false)
                                    1 -> getRiChang(false)
                                    2 -> addRiChang(id, false)
                                    3 -> changeRiChang(str, false)
                                    4 -> deleteRiChang(id, false)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e(e.toString())
                        }
                    }
                    Timber.e("结果=》$string")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("异常=>" + e.toString())
                }
            }
        })
    }

    /*日常工作*/
    @JvmOverloads
    fun getRiChang(retry: Boolean = true) {
        // Lists daily work with siteId=1 fixed in the URL, and reports on internet rather than
        // toast for success and failure alike.
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val token = SPUtils.getInstance().getString("token")
        val requestBody = RequestBody.create(JSON, JsonObject().toString())
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/dailywork/selectAll?siteId=1")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $token")
                .get()//设置为Get请求
                .build()
        val client = OkHttpClient()
        //创建/Rest服务
        val call: Call = client.newCall(request)
        //加入队列 异步操作
        //请求加入调度
        call.enqueue(object : okhttp3.Callback {
            //请求错误回调方法
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e.toString())
                // Failures go to the same field as successful bodies, so one observer receives
                // both JSON text and the error message.
                internet.postValue("网络异常，请稍后重试")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    var string = response.body()!!.string()
                    if (!TextUtils.isEmpty(string)) {

                        try {

                            val jsonobj = JSONObject(string)
                            if (jsonobj.getInt("code") == 0) {
                                internet.postValue(string)
                            } else if (retry) {
                                // Type 1 replays getRiChang, which takes no arguments besides
                                // retry.
                                getUserToken(1, 0, "")
                            } else {
                                internet.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e(e.toString())
                        }
                    }
                    Timber.e("结果=》$string")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("异常=>" + e.toString())
                }
            }
        })
    }

    /**
     * POSTs to rest/dailywork/setting with the menu id in the query string; results and failures
     * go to addcaidan.
     */
    @JvmOverloads
    fun addRiChang(id: Int, retry: Boolean = true) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val token = SPUtils.getInstance().getString("token")
        val requestBody = RequestBody.create(JSON, JsonObject().toString())
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/dailywork/setting?menuId=" + id)
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $token")
                .post(requestBody)
                .build()
        val client = OkHttpClient()
        val call: Call = client.newCall(request)
        //加入队列 异步操作
        //请求加入调度
        call.enqueue(object : okhttp3.Callback {
            //请求错误回调方法
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e.toString())
                addcaidan.postValue("网络异常，请稍后重试")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    val string = response.body()!!.string()
                    if (!TextUtils.isEmpty(string)) {
                        try {
                            val jsonobj = JSONObject(string)
                            if (jsonobj.getInt("code") == 0) {
                                addcaidan.postValue(string)
                            } else if (retry) {
                                // id is passed through so the replay adds the same menu; str plays
                                // no part for type 2.
                                getUserToken(2, id, "")
                            } else {
                                addcaidan.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e(e.toString())
                        }
                    }
                    Timber.e("结果=》$string")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("异常=>" + e.toString())
                }
            }
        })
    }

    /**
     * POSTs the menu order, with str appended to the sort URL unchanged, and reports on
     * changecaidan.
     */
    @JvmOverloads
    fun changeRiChang(str: String, retry: Boolean = true) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val token = SPUtils.getInstance().getString("token")
        val requestBody = RequestBody.create(JSON, JsonObject().toString())
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/dailywork/sort?menuIds=" + str)
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $token")
                .post(requestBody)
                .build()
        val client = OkHttpClient()
        val call: Call = client.newCall(request)
        //加入队列 异步操作
        //请求加入调度
        call.enqueue(object : okhttp3.Callback {
            //请求错误回调方法
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e.toString())
                changecaidan.postValue("网络异常，请稍后重试")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    val string = response.body()!!.string()
                    if (!TextUtils.isEmpty(string)) {
                        try {
                            val jsonobj = JSONObject(string)
                            if (jsonobj.getInt("code") == 0) {
                                changecaidan.postValue(string)
                            } else if (retry) {
                                // Type 3 carries str rather than id, so the replay sends the same
                                // menuIds value.
                                getUserToken(3, 0, str)
                            } else {
                                changecaidan.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e(e.toString())
                        }
                    }
                    Timber.e("结果=》$string")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("异常=>" + e.toString())
                }
            }
        })
    }

    /**
     * POSTs to rest/dailywork/delete for one menu id and reports on deletecaidan. Its retry path
     * mirrors addRiChang, using type 4.
     */
    @JvmOverloads
    fun deleteRiChang(id: Int, retry: Boolean = true) {
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val token = SPUtils.getInstance().getString("token")
        val requestBody = RequestBody.create(JSON, JsonObject().toString())
        val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/dailywork/delete?menuId=" + id)
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer $token")
                .post(requestBody)
                .build()
        val client = OkHttpClient()
        val call: Call = client.newCall(request)
        //加入队列 异步操作
        //请求加入调度
        call.enqueue(object : okhttp3.Callback {
            //请求错误回调方法
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e.toString())
                deletecaidan.postValue("网络异常，请稍后重试")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    val string = response.body()!!.string()
                    if (!TextUtils.isEmpty(string)) {
                        try {
                            val jsonobj = JSONObject(string)
                            if (jsonobj.getInt("code") == 0) {
                                deletecaidan.postValue(string)
                            } else if (retry) {
                                getUserToken(4, id, "")
                            } else {
                                deletecaidan.postValue("网络异常，请稍后重试")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e(e.toString())
                        }
                    }
                    // As in the other methods, an empty or unparsable body leaves deletecaidan
                    // unchanged and is only logged.
                    Timber.e("结果=》$string")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e("异常=>" + e.toString())
                }
            }
        })
    }

}
