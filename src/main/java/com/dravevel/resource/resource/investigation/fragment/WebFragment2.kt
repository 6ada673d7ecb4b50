/*
 * Shows a web page in a WebView, sets it up, and exposes a JavaScript bridge that lets the page
 * ask the fragment to refresh tokens, close the activity or open other apps. Token refresh runs as
 * asynchronous HTTP calls. Their callbacks store results through SPUtils and return a token to the
 * page by posting a javascript:setToken call through handler. getH5Token and reLogin2 use flags to
 * drop repeated bridge requests while one is pending. reLogin hands off to getH5Token(1), so a
 * second failure ends the chain.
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
import kotlinx.android.synthetic.main.fragment_web.*
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class WebFragment2: BaseFragment<FragmentWebBinding, WebFragmentViewModel>() {
    /**
     * This is the start page that setWebInfo loads at its end.
     */
    var strUrl = "http://203.0.113.20:8080/tfwl-app/#/home-travel"
    /**
     * Set while a reLogin2 request is pending and cleared in both of its callbacks.
     */
    var isHgRefresh = false//华工刷新


    override fun getLayout(): Int = R.layout.fragment_web

    override fun initView() {
        setWebInfo()
    }

    override fun initData() {
    }

    //设置JS交互参数
    protected fun setWebInfo() {
        // Cache settings are applied first, so they are in place before the loadUrl call at the
        // end of this method.
        initWebView()
        mWebView.requestFocus()
        // Registers the bridge under the name "android", so page script calls these callbacks as
        // window.android. The app launches are posted through handler instead of running inside
        // the bridge call.
        mWebView.addJavascriptInterface(RequestHtmlData().setOnGetWebTitle {
            //获取标题
            handler.postDelayed({ }, 100)
        }.setOnWebViewRefresh {
            //刷新token
            getH5Token(0)
        }.setOnWebViewRefreshHG {
            //刷新token
            reLogin2()
        }.setOnWebGoBack {
            activity?.finish()
        }.setOnWebGoToWeiXin {
            handler.post(WeChatLauncher(this))
        }.setOnWebGoToDouYin {
            handler.post {
                try {
                    startActivity(activity!!.getPackageManager().getLaunchIntentForPackage("com.ss.android.ugc.aweme"))
                } catch (e: Exception) {
                }
            }
        }, "android")
        // Script must be enabled, or neither the bridge nor the javascript:setToken calls further
        // down can work.
        mWebView.getSettings().setJavaScriptEnabled(true)
        mWebView.requestFocusFromTouch()

        // File access from file URLs is turned off only on API 16 and above. General file access
        // stays on through the calls below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false)
        mWebView.getSettings().setUseWideViewPort(true)
        mWebView.getSettings().setAllowFileAccess(true)
        var uaString = mWebView.getSettings().getUserAgentString()
        // Appends a suffix to the existing user agent instead of replacing it, so the page still
        // receives the default string.
        mWebView.getSettings().setUserAgentString("$uaString mobile vendor.example")
        CookieManager.getInstance().setAcceptCookie(true)
        mWebView.getSettings().setDomStorageEnabled(true)//开启本地DOM存储
        // Requires the fragment to be attached. With no activity, the cast of null to String
        // throws.
        mWebView.getSettings().setAppCachePath(activity?.getCacheDir()?.getAbsolutePath() as String)
        mWebView.getSettings().setAllowFileAccess(true)
        mWebView.getSettings().setAppCacheEnabled(true)
        mWebView.getSettings().setUseWideViewPort(true);//将图片调整到适应webview的大小
        mWebView.getSettings().setLoadWithOverviewMode(true);

        // Returning true consumes every long press, so the view's default long-press handling
        // never runs.
        mWebView.setOnLongClickListener { true }

        mWebView.loadUrl(strUrl)
    }

    private fun initWebView(){
        val settings: WebSettings = mWebView.getSettings()
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        // The offline cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes.
        settings.setAppCacheMaxSize((8 * 1024 * 1024).toLong()) // 8M 离线存储最大空间
    }

    override fun onDestroy() {
        try{
            // Clears cache, history, form data and find matches before destroying the view. Any
            // exception is printed, and super still runs.
            mWebView.clearCache(true)
            mWebView.clearHistory()
            mWebView.clearFormData()
            mWebView.clearMatches()
            mWebView.destroy()
        }catch (exp: Exception){
            exp.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        try{
            mWebView.clearCache(true)
            mWebView.clearHistory()
            mWebView.clearFormData()
            mWebView.clearMatches()
            mWebView.destroy()
        }catch (exp: Exception){
            exp.printStackTrace()
        }
        super.onDestroyView()

    }

    var isload = false

    /**
     * Builds and loads the page only on the first call. Later calls do nothing while isload stays
     * true.
     */
    fun loadData() {
        if (!isload) {
            setWebInfo()
            isload = true
        }
    }

    //申请临时token
    var isrefresh = false
    /**
     * Type 0 means a refresh triggered from the bridge. It is dropped while another type 0 call is
     * pending, and it may fall back to reLogin. Type 1 skips both the guard and the fallback.
     * Example: the page asks for a refresh and the server answers with a non-zero code. reLogin
     * then succeeds and calls getH5Token(1). If that call also gets a non-zero code, nothing
     * further happens.
     */
    fun getH5Token(type: Int) {
        // The else binds to the inner if, so only type 0 reads or sets isrefresh.
        if (type == 0)
            if (isrefresh)
                return
            else
                isrefresh = true
        println("geth5token")
        var request: Request = Request.Builder()
            .url(BaseApplication.baseUrl + "rest/workbench/apply/token")
            .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
            .addHeader("Authorization", "Bearer " + SPUtils.getInstance().getString("token"))
            .get().build()
        // Each call creates a new client. The callbacks run on an OkHttp worker thread, so WebView
        // work is posted through handler.
        okhttp3.OkHttpClient().newCall(request)
            .enqueue(object : okhttp3.Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    isrefresh = false
                }

                override fun onResponse(call: okhttp3.Call, response: Response) {
                    // The flag is cleared before parsing, so even a malformed reply lets the next
                    // type 0 request through.
                    isrefresh = false
                    var result = response.body()!!.string()
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            var resultObject = JSONObject(result)
                            // Code 0 marks success. A missing data or token field throws into the
                            // catch below, which also triggers reLogin for type 0.
                            if (resultObject.getInt("code") == 0) {
                                var tokenw = resultObject.getJSONObject("data").getString("token")
                                SPUtils.getInstance().put("tokenw", tokenw)
                                // The token is placed inside single quotes in the script, and the
                                // call runs 100 ms later on handler's thread.
                                handler.postDelayed(Runnable {
                                    if (mWebView != null)
                                        mWebView.loadUrl("javascript:setToken('" + tokenw + "')")
                                }, 100)
                            } else if (type == 0) {
                                //token登录还是错误，则重新登录（重新登录后仍错误则不再登录）
                                reLogin()
                            }
                        } catch (exp: Exception) {
                            //token登录失败，则重新登录
                            if (type == 0) reLogin()
                        }
                    }
                }
            })
    }

    //token登录还是失败,进行账号登录
    fun reLogin() {
        // The body is an empty form, and the account is read from stored preferences into the
        // query string.
        val body = FormBody.Builder().build()
        val request = Request.Builder()
            .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") + "&verCode=YOUR_VER_CODE")
            .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
            .post(body).build()
        // There is no pending flag here, so each call sends its own request. Network failures and
        // unparsable replies are ignored.
        okhttp3.OkHttpClient().newCall(request)
            .enqueue(object : okhttp3.Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {

                }

                override fun onResponse(call: okhttp3.Call, response: Response) {
                    val result = response.body()!!.string()
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            val resultObject = JSONObject(result)
                            // On success, stores the raw data, the access token, its expiry and
                            // the refresh token. It then requests a page token as type 1, so a
                            // repeated failure cannot loop back into reLogin.
                            if (resultObject.getInt("code") == 0) {
                                val dataString = resultObject.getString("data")
                                val bean = Gson().fromJson(dataString, TokenBean::class.java)
                                SPUtils.getInstance().put("tokenData", dataString);
                                SPUtils.getInstance()
                                    .put("token", bean.getAccessToken().getToken());
                                SPUtils.getInstance()
                                    .put("expireTime", bean.getAccessToken().getExp());
                                SPUtils.getInstance()
                                    .put("refreshToken", bean.getRefreshToken().getToken());
                                getH5Token(1)
                            }
                        } catch (exp: Exception) {

                        }
                    }
                }
            })
    }

    /*  强制账号登录刷新 */
    fun reLogin2() {
        // Only one forced login can be pending. Bridge calls made before a callback clears the
        // flag are dropped.
        if (!isHgRefresh) {
            isHgRefresh = true
            val body = FormBody.Builder().build()
            val request = Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") + "&verCode=YOUR_VER_CODE")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(body).build()
            okhttp3.OkHttpClient().newCall(request)
                .enqueue(object : okhttp3.Callback {
                    override fun onFailure(call: okhttp3.Call, e: IOException) {
                        isHgRefresh = false
                    }

                    override fun onResponse(call: okhttp3.Call, response: Response) {
                        isHgRefresh = false
                        val result = response.body()!!.string()
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                val resultObject = JSONObject(result)
                                if (resultObject.getInt("code") == 0) {
                                    val dataString = resultObject.getString("data")
                                    val bean = Gson().fromJson(dataString, TokenBean::class.java)
                                    SPUtils.getInstance().put("tokenData", dataString);
                                    SPUtils.getInstance()
                                        .put("token", bean.getAccessToken().getToken());
                                    SPUtils.getInstance()
                                        .put("expireTime", bean.getAccessToken().getExp());
                                    SPUtils.getInstance()
                                        .put("refreshToken", bean.getRefreshToken().getToken());
                                    // Unlike reLogin, this passes the new access token itself to
                                    // the page instead of requesting a separate page token.
                                    handler.postDelayed(Runnable {
                                        if (mWebView != null)
                                            mWebView.loadUrl("javascript:setToken('"+bean.accessToken.token+"')")
                                    }, 100)
                                }
                            } catch (exp: Exception) {

                            }
                        }
                    }
                })
        }
    }

    override fun injectVm(): Class<WebFragmentViewModel> {
        return WebFragmentViewModel::class.java
    }
    //返回事件的监听
    public fun myFragmentGoBack(): Boolean {
        // Returns false when the WebView handled back by going to its previous page, and true when
        // the caller should handle back itself.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
            return false
        }
        return true
    }
    /**
     * Handler() binds to the looper of the thread that constructs the fragment. The bridge
     * callbacks and network callbacks post through it.
     */
    val handler = Handler()

}
