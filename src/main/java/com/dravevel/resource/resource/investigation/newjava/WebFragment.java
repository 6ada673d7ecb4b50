/*
 * Shows one web page in a pull-to-refresh X5 WebView and connects the page's JavaScript to native
 * actions and token requests. newInstance puts the URL in the argument bundle, initVariables reads
 * it back, initViews binds the views, and initData sets up the refresh frame before calling
 * setWebInfo. setWebInfo applies the WebView settings, registers a bridge object under the name
 * "android", and then either loads the URL or reloads. The page can ask for a new token through
 * getH5Token, which falls back to reLogin, or through reLogin2. Results from OkHttp and from the
 * bridge are posted back through the shared Handler before they touch the WebView.
 */
package com.dravevel.resource.resource.investigation.newjava;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.bean.TokenBean;
import com.dravevel.resource.resource.investigation.newutils.ProgressWebViewForX5;
import com.dravevel.resource.resource.investigation.newutils.WebChromeClientForX5;
import com.dravevel.resource.resource.investigation.newutils.WebViewClientForX5;
import com.dravevel.resource.resource.investigation.scan.CustomCaptureActivity;
import com.dravevel.resource.resource.investigation.web.RequestHtmlData;
import com.dravevel.resource.resource.investigation.webview.PtrClassicFrameLayout;
import com.dravevel.resource.resource.investigation.webview.PtrDefaultHandler;
import com.dravevel.resource.resource.investigation.webview.PtrFrameLayout;
import com.dravevel.resource.resource.investigation.webview.PtrHandler;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class WebFragment extends BaseFragment {
    /**
     * Argument key that newInstance writes and initVariables reads, so the URL survives when the
     * framework recreates the fragment from its arguments.
     */
    private static final String ARG_URL = "strurl";
    protected ProgressWebViewForX5 mWebView;
    private PtrClassicFrameLayout mPtrFrame;
    String strUrl;
    /**
     * Bound to the thread that constructed the fragment. Bridge callbacks and OkHttp callbacks
     * post through it so that WebView calls run on that thread.
     */
    Handler handler = new Handler();
    /**
     * Value passed to setWebInfo, where 1 means a first load and anything else means a reload.
     * initData sets it to 1 and increments it after the first call, so every pull refresh later
     * sees 2, 3, and so on.
     */
    private int count = 0;
    /**
     * Re-entry guard for page-triggered getH5Token(0) calls. It is set before the request and
     * cleared in onFailure or at the end of onResponse.
     */
    boolean isrefresh = false;
    /**
     * Re-entry guard for reLogin2, cleared the same way once its request fails or is answered.
     */
    boolean isHGRefresh = false;

    /**
     * Creates the fragment with the page URL stored in its arguments.
     */
    public static WebFragment newInstance(String strurl) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, strurl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initVariables(Bundle bundle) {
        strUrl = bundle.getString(ARG_URL);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        mWebView = view.findViewById(io.agora.yshare.R.id.mWebView);
        mPtrFrame = view.findViewById(R.id.rotate_header_web_view_frame);
        return view;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {
    }

    @Override
    protected void initData() {
        // Turns the loading state on before the first load, and the frame's auto refresh is
        // started below.
        mWebView.setLoading(true);
        count = 1;
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull gesture start only when the WebView's own state allows pulling
                // down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mWebView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // count is at least 2 here, because initData has already used 1 synchronously, so
                // a pull always reloads the current page instead of loading strUrl again.
                setWebInfo(count);
                count++;
            }
        });
        // Tuning for the pull gesture. Because the header is kept while refreshing, it stays
        // visible until onFinished calls refreshComplete.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // The 10 ms post makes autoRefresh run after initData returns, which is after
        // setWebInfo(1) below has configured the WebView. A refresh it begins reaches
        // onRefreshBegin with count 2, so it reloads.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 10);
        setWebInfo(count);
        count++;
    }


    public void refreshData(InfoEntity infoEntity) {
    }

    /**
     * Applies all settings, clients and a new bridge object on every call, not only the first.
     * type 1 loads strUrl and any other value reloads.
     */
    protected void setWebInfo(final int type) {
        initWebView();
        mWebView.requestFocus();
        mWebView.setDrawingCacheEnabled(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Each setter returns the same RequestHtmlData, so the listeners chain and the whole
        // object is exposed to page scripts under the name "android".
        mWebView.addJavascriptInterface(new RequestHtmlData()
                .setOnGetWebTitle(new RequestHtmlData.OnGetWebTitle() {
                    @Override
                    public void setTitle(String titlestr) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 100);
                    }
                })
                .setOnWebViewRefresh(new RequestHtmlData.OnWebViewRefresh() {
                    @Override
                    public void refreshToken() {
                        // type 0 means the call came from the page, so the isrefresh guard and the
                        // relogin fallback in getH5Token both apply.
                        getH5Token(0);
                    }
                })
                .setOnWebViewRefreshHG(new RequestHtmlData.OnWebViewRefreshHG() {
                    @Override
                    public void refreshHGToken() {
                        // reLogin2 logs in again and hands the new access token straight to the
                        // page, without the separate H5 token request.
                        reLogin2();
                    }
                })
                .setOnWebGoBack(new RequestHtmlData.OnWebGoBack() {
                    @Override
                    public void goBack() {
                        // Bridge calls do not arrive on the WebView's thread, so history
                        // navigation is posted to the Handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mWebView.canGoBack()) {
                                    mWebView.goBack();
                                }


                            }
                        });

                    }
                })
                .setOnWebGoToWeiXin(new RequestHtmlData.OnWebGoToWeiXin() {
                    @Override
                    public void webGotoWx() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // If the fixed package is not installed, its launch intent is
                                    // null, the Intent copy constructor then throws, and the catch
                                    // shows the install prompt.
                                    Intent intent = new Intent(getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "请先安装微信APP", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                })
                .setOnWebGoToDouYin(new RequestHtmlData.OnWebGoToDouYin() {
                    @Override
                    public void webGotoDy(final String uri) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Uri uri2 = Uri.parse(uri);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    if (uri.startsWith("sinaweibo://")) {
                                        Toast.makeText(getActivity(), "请先安装新浪微博APP", Toast.LENGTH_SHORT).show();
                                    } else if (uri.startsWith("snssdk1128://")) {
                                        Toast.makeText(getActivity(), "请先安装抖音APP", Toast.LENGTH_SHORT).show();
                                    } else if (uri.startsWith("kwai://")) {
                                        Toast.makeText(getActivity(), "请先安装快手APP", Toast.LENGTH_SHORT).show();
                                    } else if (uri.startsWith("snssdk143://")) {
                                        Toast.makeText(getActivity(), "请先安装今日头条APP", Toast.LENGTH_SHORT).show();
                                    } else if (uri.startsWith("cover://cn.thecover.www/")) {
                                        Toast.makeText(getActivity(), "请先安装封面新闻APP", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }).setOnWebUserCenter(new RequestHtmlData.OnWebUserCenter() {
                    @Override
                    public void onWebUserCenter() {
                        ((MainActivity) getActivity()).openDraw();
                    }
                }).setOnWebScan(new RequestHtmlData.OnWebScan() {
                    @Override
                    public void onWebScan() {
                        // Opens the custom QR-only scanner with camera 0 and a beep. The result
                        // comes back with IntentIntegrator.REQUEST_CODE, which onActivityResult
                        // below checks.
                        new IntentIntegrator(getActivity())
                                .setCaptureActivity(CustomCaptureActivity.class)
                                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                                .setPrompt("请对准二维码")
                                .setCameraId(0)
                                .setBeepEnabled(true)
                                .setBarcodeImageEnabled(false)
                                .initiateScan();
                    }
                }).setOnWebRefresh(new RequestHtmlData.OnWebRefresh() {
                    @Override
                    public void onWebRefresh() {
                        //请求网络
                        mWebView.reload();
                    }
                }), "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Allows third-party cookies on API 21 and up. The hardware layer set here is replaced
            // by the line after this block.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }
        // Runs after the version check, so the final layer type is NONE on every API level.
        mWebView.setLayerType(WebView.LAYER_TYPE_NONE, null);
        mWebView.setWebViewClient(new WebViewClientForX5(getActivity(), new WebViewClientForX5.OnWebviewPageFinished() {
            @Override
            public void onFinished() {
                // Compares the fragment's configured strUrl, not the URL that just finished, so
                // loadOther runs after every page finishes in a fragment created with that
                // address. The host activity must be MainActivity for this cast.
                if (strUrl.equals(BaseApplication.baseUrl + "timpui/#/home-travel")) {
                    ((MainActivity) getActivity()).loadOther();
                }

                // Ends the refresh header that setKeepHeaderWhenRefresh kept visible, whether the
                // finish came from the first load or from a pull.
                mPtrFrame.refreshComplete();
            }
        }));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocusFromTouch();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From API 16 on, pages loaded from file URLs may not read other file URLs or other
            // origins.
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        CookieManager.getInstance().setAcceptCookie(true);
        mWebView.setWebChromeClient(new WebChromeClientForX5() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title containing "undefined" is ignored entirely: the frame keeps its current
                // enabled state and super is not called.
                if(title.contains("undefined")){
                    return;
                }
                // A title starting with 加载中 ("loading") disables the pull and returns before
                // super. The 景区详情 title disables it but still reaches super, and any other title
                // enables it again.
                if (title.startsWith("加载中")) {
                    mPtrFrame.setEnabled(false);
                    return;
                }else if(title.equals("景区详情")){
                    mPtrFrame.setEnabled(false);
                }  else {
                    mPtrFrame.setEnabled(true);
                }
                // Keeps an exception from the base title handling from escaping the callback.
                try {
                    super.onReceivedTitle(view, title);
                }catch (Exception e){

                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Passes page load progress to the WebView's own progress bar before the default
                // handling.
                mWebView.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            /**
             * 全网搜索视频默认缩略图
             */
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Decodes the app logo as the video poster. If this throws, for example when
                // getActivity() is null after the fragment is detached, it falls back to the
                // superclass's poster.
                Bitmap imageBitmap = null;
                try {
                    Log.w("全网搜索", "   加载视频默认图片");
                    imageBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.denglv_logo);
                } catch (Exception e) {
                    Log.w("全网搜索", "   加载视频默认图片失败,,,,,,,,,,,,,");
                    imageBitmap = super.getDefaultVideoPoster();
                }
                return imageBitmap;
            }

        });


        mWebView.getSettings().setDomStorageEnabled(true);
        // The app cache lives in the activity's cache directory. Several settings below repeat
        // values already set above and leave them unchanged.
        String appCacheDir = getActivity().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCacheDir);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true);
        // 屏蔽长按
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });

        // Only the first call from initData passes 1. Refresh callbacks pass higher counts and
        // reload whatever page is currently shown.
        if (type == 1) {
            mWebView.loadUrl(strUrl);
        } else {
            mWebView.reload();
        }


    }

    /**
     * LOAD_DEFAULT lets HTTP cache headers decide cache use. The app cache limit is 8 × 1024 ×
     * 1024 = 8,388,608 bytes.
     */
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setAppCacheMaxSize(8 * 1024 * 1024);
    }

    @Override
    public void onDestroy() {
        // Clears cache, history, form data and find matches, then destroys the WebView. The catch
        // makes sure super.onDestroy still runs if any of these throws.
        try {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
            mWebView.clearMatches();
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Same teardown as onDestroy, run when the view hierarchy goes away. The catch keeps
        // super.onDestroyView on the normal path.
        try {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
            mWebView.clearMatches();
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * type 0 comes from the page and is guarded by isrefresh, and on a non-zero code or parse
     * error it falls back to reLogin. type 1 comes from reLogin and does neither, so a failed
     * chain stops after one login. For example: getH5Token(0) returns code 1, reLogin succeeds,
     * getH5Token(1) returns code 1, and nothing more happens.
     */
    public void getH5Token(int type) {
        if (type == 0) {
            if (isrefresh) {
                return;
            }
            isrefresh = true;
        }

        System.out.println("geth5token");

        final OkHttpClient okHttpClient = new OkHttpClient();
        // Uses the stored "token" as the Bearer value. reLogin writes a new one before calling
        // back here with type 1, so the retry carries the fresh token.
        final Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/workbench/apply/token")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer " + SPUtils.getInstance().getString("token"))
                .get()
                .build();


        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only clears the guard, and no relogin is tried.
                isrefresh = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 请求成功
                final String result = response.body().string();
                // An empty body skips parsing entirely, but isrefresh is still cleared below.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // 将返回的json字符串转换为JSONObject
                        JSONObject jsonData = new JSONObject(result);
                        // 从中提取data
                        if (jsonData.getInt("code") == 0) {
                            // Stores the page token as "tokenw", then after 100 ms on the
                            // Handler's thread calls the page's setToken function with the token
                            // quoted inside the script.
                            String token = jsonData.getJSONObject("data").getString("token");
                            SPUtils.getInstance().put("tokenw", token);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:setToken('" + token + "')");
                                }
                            }, 100);
                        } else if (type == 0) {

                            // Any code other than 0 on a page-triggered request falls back to a
                            // fresh login.
                            reLogin();
                        }


                    } catch (Exception e) {
                        // A malformed body, missing fields included, is treated like a non-zero
                        // code for type 0.
                        if (type == 0) {
                            reLogin();
                        }
                    }

                }
                // Cleared after every answered request, whatever the code or type, so a later page
                // request can run again.
                isrefresh = false;
            }
        });
    }


    /**
     * Posts an empty form with the stored account in the query. This path has no re-entry guard,
     * and network or parse failures are dropped without any retry.
     */
    public void reLogin() {
        FormBody formBody = new FormBody.Builder()
                .build();

        final OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") + "&verCode=YOUR_VER_CODE")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(formBody)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 请求成功
                final String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // 将返回的json字符串转换为JSONObject
                        JSONObject jsonData = new JSONObject(result);

                        if (jsonData.getInt("code") == 0) {
                            String data = jsonData.getString("data");
                            Gson gson = new Gson();
                            TokenBean tokenEntity = gson.fromJson(data, TokenBean.class);

                            // All four values are written before getH5Token(1), so that request
                            // reads the new access token from storage.
                            SPUtils.getInstance().put("tokenData", data);
                            SPUtils.getInstance().put("token", tokenEntity.getAccessToken().getToken());
                            SPUtils.getInstance().put("expireTime", tokenEntity.getAccessToken().getExp());
                            SPUtils.getInstance().put("refreshToken", tokenEntity.getRefreshToken().getToken());

                            getH5Token(1);
                        }

                    } catch (Exception e) {

                    }


                }
            }
        });
    }

    /**
     * Runs only while no earlier reLogin2 request is outstanding, and a second call during that
     * time is ignored.
     */
    public void reLogin2() {
        if (isHGRefresh == false) {
            isHGRefresh = true;
            FormBody formBody = new FormBody.Builder()
                    .build();

            final OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") + "&verCode=YOUR_VER_CODE")
                    .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                    .post(formBody)
                    .build();

            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isHGRefresh = false;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // 请求成功
                    final String result = response.body().string();
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            // 将返回的json字符串转换为JSONObject
                            JSONObject jsonData = new JSONObject(result);

                            if (jsonData.getInt("code") == 0) {
                                String data = jsonData.getString("data");
                                Gson gson = new Gson();
                                final TokenBean tokenEntity = gson.fromJson(data, TokenBean.class);

                                SPUtils.getInstance().put("tokenData", data);
                                SPUtils.getInstance().put("token", tokenEntity.getAccessToken().getToken());
                                SPUtils.getInstance().put("expireTime", tokenEntity.getAccessToken().getExp());
                                SPUtils.getInstance().put("refreshToken", tokenEntity.getRefreshToken().getToken());
                                // The callback runs off the Handler's thread, so the script call
                                // is posted and pushes the access token to the page's setToken
                                // after 100 ms.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.loadUrl("javascript:setToken('" + tokenEntity.getAccessToken().getToken() + "')");
                                    }
                                }, 100);

                            }

                        } catch (Exception e) {

                        }


                    }
                    // Reached whatever the code was or whether parsing failed. Only an empty body
                    // and a parse error leave the page token untouched.
                    isHGRefresh = false;
                }
            });
        }

    }

    /**
     * Returns false when it has used the back press to go one page back in WebView history, and
     * true when there is no history, meaning the caller may handle back itself.
     */
    public boolean myFragmentGoBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starts empty and changes only when the scan was confirmed and returned contents, so a
        // cancelled scan or a null result shows no toast.
        String result = "";
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            //处理扫描结果（在界面上显示）
            if (resultCode == Activity.RESULT_OK) {
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (scanResult != null) {

                    if (scanResult.getContents() != null) {
                        result = scanResult.getContents();
                    }
                }
            }

            if (result != null && !result.equals("")) {
                Toast.makeText(getActivity(), "扫描成功", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
