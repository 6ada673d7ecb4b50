/*
 * Hosts one web view that loads strUrl and links the page to native token handling. setWebInfo
 * configures the view, registers a RequestHtmlData bridge under the JavaScript name "android"
 * whose callbacks route page requests back into this fragment, then loads the page. getH5Token
 * fetches a page token using the stored "token" as bearer. If that fails on a type 0 call, it
 * calls reLogin, which stores fresh credentials in SPUtils and retries with type 1. reLogin2 also
 * re-authenticates, then pushes the new access token into the page's setToken function; results
 * reach the main thread through the shared handler.
 */
package com.dravevel.resource.resource.investigation.fragment

import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.webkit.CookieManager
import com.dravevel.baselib.base.BaseFragment
import com.dravevel.baselib.base.BaseApplication
import com.dravevel.baselib.utils.SPUtils
import com.dravevel.resource.resource.investigation.R
import com.dravevel.resource.resource.investigation.bean.TokenBean
import com.dravevel.resource.resource.investigation.databinding.FragmentWebBinding
import com.dravevel.resource.resource.investigation.model.WebFragmentViewModel
import com.dravevel.resource.resource.investigation.newutils.ProgressWebViewForX5
import com.dravevel.resource.resource.investigation.web.RequestHtmlData
import com.google.gson.Gson
import com.tencent.smtt.sdk.WebSettings
import java.io.IOException
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class WebFragment(baseUrl: String) : BaseFragment<FragmentWebBinding, WebFragmentViewModel>() {
    /**
     * Page opened by setWebInfo; being a var, it can be reassigned before that call.
     */
    var strUrl = "http://203.0.113.54:8080/h5-app/#/home-travel"


    override fun initView() {
        setWebInfo()
    }

    /**
     * Needs the fragment's view to exist (view!!) and an attached activity (cacheDir cast below),
     * so call it only between view creation and onDestroyView.
     */
    protected fun setWebInfo() {
        initWebView()
        view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).requestFocus()
        // The page reaches these callbacks through the name "android". setTitle ignores its
        // argument and posts WebTitleRunnable after 100 ms. refreshToken starts a guarded type 0
        // token fetch, and refreshHGToken goes to reLogin2.
        view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).addJavascriptInterface(
            RequestHtmlData().setOnGetWebTitle(object : RequestHtmlData.OnGetWebTitle {
                override fun setTitle(title: String?) {
                    handler.postDelayed(WebTitleRunnable(), 100)
                }
            }).setOnWebViewRefresh(object : RequestHtmlData.OnWebViewRefresh {
                override fun refreshToken() {
                    getH5Token(0)
                }
            }).setOnWebViewRefreshHG(object : RequestHtmlData.OnWebViewRefreshHG {
                override fun refreshHGToken() {
                    reLogin2()
                }
            }).setOnWebGoBack(WebGoBackListener(this@WebFragment))
                .setOnWebGoToWeiXin(WebWeixinListener(this@WebFragment))
                .setOnWebGoToDouYin(WebDouyinListener(this@WebFragment)), "android"
        )
        val webSettings = view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).settings
        webSettings.javaScriptEnabled = true //允许使用js
        view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).requestFocusFromTouch()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs cannot read other file URLs, while allowFileAccess below
            // still lets the view open file URLs.
            webSettings.setAllowFileAccessFromFileURLs(false)
        }
        //自适应屏幕
        webSettings.useWideViewPort = true

        webSettings.allowFileAccess = true

        val userAgent = webSettings.userAgentString
        // Keeps the default agent and appends a fixed suffix, so the page sees both.
        webSettings.userAgentString = "$userAgent mobile dravevel.com"

        CookieManager.getInstance().setAcceptCookie(true)
        webSettings.domStorageEnabled = true

        // The cast throws if activity is null, since null cannot be cast to a non-null String.
        val dir: String = activity?.cacheDir?.absolutePath as String
        webSettings.setAppCachePath(dir)
        webSettings.allowFileAccess = true
        // The app cache lives in the activity's cache directory, capped by the 8 MB limit that
        // initWebView set first.
        webSettings.setAppCacheEnabled(true)


        //自适应屏幕
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView)
            .setOnLongClickListener(WebLongClickListener())

        view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).loadUrl(strUrl)
    }

    private fun initWebView() {
        val webSettings: WebSettings = view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).settings
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        // 1024 * 1024 * 8 = 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8.toLong())
    }

    /**
     * Created with no looper argument, so it posts to the thread that built the fragment; OkHttp
     * callbacks use it to get back there.
     */
    val handler = Handler()

    /**
     * Repeats the cleanup from onDestroyView. Any exception, including one from view!! when no
     * view exists, is printed, and super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).clearCache(true)
            view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).clearHistory()
            view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).clearFormData()
            view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).clearMatches()
            view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * The clear calls come before destroy because the web view cannot be used once destroyed.
     */
    override fun onDestroyView() {
        try {
            view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).clearCache(true)
            view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).clearHistory()
            view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).clearFormData()
            view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).clearMatches()
            view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroyView()
    }

    /**
     * Set only by loadData, so repeated loadData calls configure and load the page once.
     */
    var isload = false

    /**
     * 加载需要的数据
     */
    fun loadData() {
        if (!isload) {
            //只有未加载过 加载全部
            setWebInfo()
            isload = true
        }
    }

    /**
     * 刷新 token
     */
    var isrefresh = false
    /**
     * Type 0 calls from the page are deduplicated and may fall back to reLogin. Type 1 calls come
     * from reLogin, skip the guard and never log in again, so the two methods cannot loop.
     */
    fun getH5Token(type: Int) { //type 0 调用token，1  token 过期
        if (type == 0) {
            // While a type 0 request is pending, further type 0 calls return at once; both
            // callbacks clear the flag.
            if (isrefresh) { //同一时间只刷新一次
                return
            } else {
                isrefresh = true
            }
        }
        println("geth5token")
        val client = OkHttpClient()
        // Sends a GET to BaseApplication.baseUrl + "rest/workbench/apply/token" with the stored
        // login token as a Bearer header; a new client is built on each call.
        val request: Request = Request.Builder()
            .url(BaseApplication.baseUrl + "rest/workbench/apply/token")
            .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
            .addHeader(
                "Authorization",
                "Bearer " + SPUtils.getInstance().getString("token")
            )
            .get()
            .build()
        // 创建一个Call
        val call: okhttp3.Call = client.newCall(request)
        // 执行Call
        call.enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                isrefresh = false
            }
            @Throws(IOException::class)
            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                isrefresh = false
                // Runs on an OkHttp thread, so it must not touch views directly.
                val str: String = response.body()!!.string()
                if (!TextUtils.isEmpty(str)) {
                    try {
                        val jsonObject = JSONObject(str)
                        // On code 0, data.token is saved as "tokenw" and handed to
                        // TokenDelayRunnable 100 ms later. For example, a page refresh calls
                        // getH5Token(0); a nonzero code leads to reLogin, then getH5Token(1); if
                        // that also returns nonzero, nothing more happens.
                        if (jsonObject.getInt("code") == 0) {
                            val data = jsonObject.getJSONObject("data")
                            val strToken = data.getString("token")
                            SPUtils.getInstance().put("tokenw", strToken)
                            handler.postDelayed(TokenDelayRunnable(this@WebFragment, strToken), 100)
                        } else if (type == 0) {
                            reLogin()
                        }
                    } catch (e: java.lang.Exception) {
                        // Malformed JSON or missing keys trigger the same re-login, but only for
                        // type 0.
                        if (type == 0) reLogin()
                    }
                }
            }
        })
    }

    /**
     * Set while a reLogin2 request is pending, so overlapping page requests are dropped.
     */
    var isHgRefresh = false
    /**
     * 重新登陆
     */
    fun reLogin() {
        // Empty POST body; the stored "account" and the verification code travel in the query
        // string.
        val body = FormBody.Builder()
            .build()
        val client = OkHttpClient()
        val request: Request = Request.Builder()
            .url(
                    BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") +
                        "&verCode=YOUR_VER_CODE"
            )
            .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
            .post(body)
            .build()
        val call: okhttp3.Call = client.newCall(request)
        // 执行Call
        call.enqueue(object : okhttp3.Callback {
            // Network failures are dropped silently and no retry is made.
            override fun onFailure(call: okhttp3.Call, e: IOException) {}
            @Throws(IOException::class)
            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                val str: String = response.body()!!.string()
                if (!TextUtils.isEmpty(str)) {
                    try {
                        val jsonObject = JSONObject(str)
                        // Saves the raw data JSON plus the access token, its exp value and the
                        // refresh token, so later requests use the new bearer.
                        if (jsonObject.getInt("code") == 0) {
                            val strData = jsonObject.getString("data")
                            val bean: TokenBean = Gson().fromJson(
                                strData,
                                TokenBean::class.java
                            )
                            SPUtils.getInstance().put("tokenData", strData)
                            SPUtils.getInstance().put("token", bean.accessToken.token)
                            SPUtils.getInstance().put("expireTime", bean.accessToken.exp)
                            SPUtils.getInstance().put("refreshToken", bean.refreshToken.token)
                            // Type 1 bypasses the isrefresh guard and does not call reLogin again
                            // on failure.
                            getH5Token(1)
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
        })
    }

    /**
     * 重新登陆并把新 token 传给网页
     */
    fun reLogin2() {
        if (!isHgRefresh) {
            isHgRefresh = true
            val body = FormBody.Builder()
                .build()
            val client = OkHttpClient()
            val request: Request = Request.Builder()
                .url(
                       BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") +
                            "&verCode=YOUR_VER_CODE"
                )
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(body)
                .build()
            val call: okhttp3.Call = client.newCall(request)
            // 执行Call
            call.enqueue(object : okhttp3.Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    isHgRefresh = false
                }
                @Throws(IOException::class)
                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    // Cleared before parsing, so a later request can start even if this response
                    // is unusable.
                    isHgRefresh = false
                    val str: String = response.body()!!.string()
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            val jsonObject = JSONObject(str)
                            if (jsonObject.getInt("code") == 0) {
                                val strData = jsonObject.getString("data")
                                var bean: TokenBean =
                                    Gson().fromJson(strData, TokenBean::class.java)
                                SPUtils.getInstance().put("tokenData", strData)
                                SPUtils.getInstance().put("token", bean.accessToken.token)
                                SPUtils.getInstance()
                                    .put("expireTime", bean.accessToken.exp)
                                SPUtils.getInstance().put("refreshToken", bean.refreshToken.token)


                                // Moves to the handler's thread. The view check skips the call if
                                // the fragment has lost its view during the request.
                                handler.postDelayed(object : Runnable {
                                    override fun run() {
                                        if (view?.findViewById<ProgressWebViewForX5>(R.id.mWebView) != null) {
                                            view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView)
                                                .loadUrl("javascript:setToken('" + bean.accessToken.token + "')")
                                        }
                                    }
                                }, 100)
                            }
                        } catch (e: java.lang.Exception) {
                        }
                    }
                }
            })
        }
    }

    /**
     * Returns false when the web view consumed back by going to its previous page, and true when
     * it has no history and the caller should handle back itself.
     */
    fun myFragmentGoBack(): Boolean {
        return if (view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).canGoBack()) {
            view!!.findViewById<ProgressWebViewForX5>(R.id.mWebView).goBack() // goBack()表示返回WebView的上一页面
            false
        } else {
            true
        }
    }

    override fun getLayout() = R.layout.fragment_web

    override fun injectVm() = WebFragmentViewModel::class.java

    override fun initData() {

    }

}
