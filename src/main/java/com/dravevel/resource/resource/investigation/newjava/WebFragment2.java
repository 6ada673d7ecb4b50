/*
 * Shows one web page in a WebView inside a fragment and gives the page's script a native bridge
 * for back navigation, app launching, QR scanning, reload, opening the host activity's drawer and
 * token refresh. setWebInfo configures the view, registers the bridge and the page and chrome
 * clients, and loads strUrl last, so the first load already has every setting. Token refresh goes
 * through OkHttp on background threads: getH5Token fetches a page token and, on failure, reLogin
 * signs in again and fetches once more. reLogin2 signs in and passes the new access token to the
 * page directly. Each result reaches the page through handler as a call to setToken, and the
 * isrefresh and isHGRefresh flags drop repeat requests while one is in flight.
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
import com.dravevel.resource.resource.investigation.newutils.WebChromeClientForX5;
import com.dravevel.resource.resource.investigation.newutils.WebViewClientForX5;
import com.dravevel.resource.resource.investigation.scan.CustomCaptureActivity;
import com.dravevel.resource.resource.investigation.web.RequestHtmlData;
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

public class WebFragment2 extends BaseFragment {
    /**
     * Created when the fragment object is built and bound to that thread's looper; OkHttp and
     * bridge callbacks post here before they touch mWebView.
     */
    Handler handler = new Handler();
    private static final String ARG_URL = "strurl";

    /**
     * Default page, which initVariables replaces with the URL stored by newInstance; a bundle
     * without that key leaves strUrl null.
     */
    String strUrl = BaseApplication.baseUrl + "timpui/#/toBbeIssued";

    /**
     * Stores the URL in the fragment arguments under ARG_URL rather than in a field, so the value
     * is kept in the arguments bundle and later read back by initVariables.
     */
    public static WebFragment2 newInstance(String strurl) {
        WebFragment2 fragment = new WebFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_URL, strurl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initVariables(Bundle bundle) {
        strUrl = bundle.getString(ARG_URL);
    }


    /**
     * Set in initViews and used by every later step, so initViews must run before initData, the
     * bridge callbacks and the destroy methods.
     */
    protected ProgressWebView1 mWebView;

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        // The view id comes from another module's R class, so the fragment_web layout must contain
        // a view with that id.
        mWebView = view.findViewById(io.agora.yshare.R.id.mWebView);
        return view;
    }


    @Override
    protected void setDefaultFragmentTitle(String msg) {
    }

    @Override
    protected void initData() {
        // All WebView setup and the first page load happen here, after initViews has assigned
        // mWebView.
        setWebInfo();
    }


    protected void setWebInfo() {


        // Applies render priority, cache mode and the app cache size before the bridge and clients
        // are attached.
        initWebView();
        mWebView.requestFocus();
        //h5回调获取title
        mWebView.addJavascriptInterface(new RequestHtmlData()
                .setOnGetWebTitle(new RequestHtmlData.OnGetWebTitle() {
                    @Override
                    public void setTitle(String title) {
                        // The title is received but not used; the posted runnable is empty.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 100);
                    }
                }).setOnWebViewRefresh(new RequestHtmlData.OnWebViewRefresh() {
            @Override
            public void refreshToken() {
                // Type 0 marks a request from the page, so getH5Token applies the isrefresh guard
                // and may fall back to reLogin.
                getH5Token(0);
            }
        }).setOnWebViewRefreshHG(new RequestHtmlData.OnWebViewRefreshHG() {
            @Override
            public void refreshHGToken() {
                reLogin2();
            }
        }).setOnWebGoBack(new RequestHtmlData.OnWebGoBack() {
            @Override
            public void goBack() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mWebView.canGoBack()) {
                            mWebView.goBack(); // goBack()表示返回WebView的上一页面
                        }
                    }
                });

            }
        }).setOnWebGoToWeiXin(new RequestHtmlData.OnWebGoToWeiXin() {
            @Override
            public void webGotoWx() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // getLaunchIntentForPackage returns null when that package is not
                            // installed; any failure that follows is caught below, so the tap does
                            // nothing.
                            Intent intent = new Intent(getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }).setOnWebGoToDouYin(new RequestHtmlData.OnWebGoToDouYin() {
            @Override
            public void webGotoDy(final String strurl) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The URL comes from page script; a parse failure or no activity able
                            // to handle the intent is swallowed, so nothing happens.
                            Uri uri = Uri.parse(strurl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {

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
                // Starts ZXing through the host activity with the custom capture screen, QR codes
                // only, camera 0, a beep and no saved barcode image; the result comes back with
                // IntentIntegrator.REQUEST_CODE, which onActivityResult matches.
                new IntentIntegrator(getActivity()).setCaptureActivity(CustomCaptureActivity.class).setDesiredBarcodeFormats(IntentIntegrator.QR_CODE).setPrompt("请对准二维码").setCameraId(0)
                        .setBeepEnabled(true)
                        .setBarcodeImageEnabled(false)
                        .initiateScan();

            }
        }).setOnWebRefresh(new RequestHtmlData.OnWebRefresh() {
            @Override
            public void onWebRefresh() {

                mWebView.reload();
            }
        }), "android");


        // The page-finished callback calls loadOther only when strUrl is exactly baseUrl plus
        // timpui/#/home-travel; any other page, including a null strUrl, which throws in equals,
        // skips it.
        mWebView.setWebViewClient(WebViewClientForX5.getInstance(getActivity(),
                new WebViewClientForX5.OnWebviewPageFinished() {
                    @Override
                    public void onFinished() {

                        if (strUrl.equals(BaseApplication.baseUrl + "timpui/#/home-travel")) {

                            ((MainActivity) getActivity()).loadOther();

                        }

                    }
                }));
        //设置js可调用
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocusFromTouch();
        // The call is only made on JELLY_BEAN (API 16) and later, so older devices keep the
        // platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);

        }

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        String userAgent = mWebView.getSettings().getUserAgentString();
        // Appends the two extra tokens to the existing user agent, each preceded by a space, so
        // the page can tell this app's WebView apart from a plain browser.
        mWebView.getSettings().setUserAgentString(userAgent + " " + "mobile" + " " + "vendor.example");


        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);


        mWebView.setWebChromeClient(new WebChromeClientForX5() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles containing undefined are dropped before they reach the base client, and
                // exceptions from the base class are swallowed so a bad title cannot crash the
                // page.
                if (title.contains("undefined")) {
                    return;
                }


                try {
                    super.onReceivedTitle(view, title);

                } catch (Exception e) {
                }
            }

            @Override
            public void onProgressChanged(WebView view,
                                          int newProgress) {
                // Drives the progress indicator of ProgressWebView1 from the load percentage, 0 to
                // 100.
                mWebView.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                Bitmap bitmap;

                try {
                    Log.w("全网搜索", "   加载视频默认图片");

                    // Uses the app logo as the video placeholder; if decoding or getActivity
                    // fails, the base client's poster is returned instead.
                    bitmap = BitmapFactory.decodeResource(getActivity()
                            .getResources(), R.mipmap.denglv_logo);
                } catch (Exception e) {
                    Log.w("全网搜索", "   加载视频默认图片失败,,,,,,,,,,,,,");

                    bitmap = super.getDefaultVideoPoster();
                }


                return bitmap;

            }

        });
        mWebView.getSettings().setDomStorageEnabled(true);
        // The app cache is stored in the activity's cache directory, with the 8 MiB limit set in
        // initWebView.
        String cacheDirPath = getActivity().getCacheDir()
                .getAbsolutePath();
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // 消费长按事件，屏蔽默认的长按菜单
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the default WebView context menu
                // never appears.
                return true;
            }
        });
        // Loading is the final step, so the page's first request uses every setting, the bridge
        // and both clients set above.
        mWebView.loadUrl(strUrl);
    }

    private void initWebView() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 8 * 1024 * 1024 = 8,388,608 bytes, the app cache limit.
        webSetting.setAppCacheMaxSize(8 * 1024 * 1024);

    }


    @Override
    public void onDestroy() {
        try {
            // Clearing with true also removes cached files on disk; the try block keeps a failure
            // here from stopping super.onDestroy.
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
        try {
            // Same teardown as onDestroy, run when the view goes away; errors are only printed, so
            // super.onDestroyView always runs.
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
     * True while a page-started (type 0) token request is in flight, so duplicate requests from
     * the page are dropped; every handled response or network failure clears it.
     */
    boolean isrefresh = false;

    public void refreshData(InfoEntity infoEntity) {
    }

    boolean isHGRefresh = false;

    /**
     * Type 0 comes from the page and may fall back to reLogin; type 1 comes from reLogin and never
     * calls it again, so a failing token endpoint cannot start an endless login loop.
     */
    public void getH5Token(final int type) {

        if (type == 0) {
            if (isrefresh) {
                return;
            }
            isrefresh = true;
        }
        System.out.println("geth5token");

        OkHttpClient client = new OkHttpClient();
        // Authenticates with the stored access token under key token, which reLogin and reLogin2
        // overwrite after a new sign-in.
        Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/workbench/apply/token")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer " + SPUtils.getInstance().getString("token"))

                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure clears the flag without a fallback login, so the page may ask
                // again later.
                isrefresh = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // This callback runs on an OkHttp thread; any WebView work must be posted to
                // handler.
                String content = response.body().string();
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        final int code = jsonObject.getInt("code");

                        if (code == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            final String token = data.getString("token");

                            // The page token is saved under tokenw, separate from the access token
                            // kept under token.
                            SPUtils.getInstance().put("tokenw", token);

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The token is quoted and escaped by toJsStringLiteral, so the
                                    // URL always runs setToken with one string literal, whatever
                                    // characters the token has.
                                    mWebView.loadUrl("javascript:setToken(" + toJsStringLiteral(token) + ")");
                                }
                            }, 100);
                        } else if (type == 0) {
                            reLogin();

                        }

                    } catch (Exception e) {
                        if (type == 0) {
                            reLogin();
                        }


                    }

                }
                isrefresh = false;

            }
        });

    }

    //信息平台重新登录
    public void reLogin() {
        // Sends a POST with an empty form; the account and code go in the query string, with the
        // account read from storage under key account.
        FormBody formBody = new FormBody.Builder()
                .build();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") + "&verCode=YOUR_VER_CODE")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(formBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String content = response.body().string();
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int code = jsonObject.getInt("code");

                        if (code == 0) {
                            // data is kept as raw JSON under tokenData, and its access token,
                            // expiry and refresh token are stored separately for later requests.
                            String data = jsonObject.getString("data");
                            Gson gson = new Gson();
                            TokenBean tokenEntity = gson.fromJson(data, TokenBean.class);
                            SPUtils.getInstance().put("tokenData", data);
                            SPUtils.getInstance().put("token", tokenEntity.getAccessToken().getToken());
                            SPUtils.getInstance().put("expireTime", tokenEntity.getAccessToken().getExp());
                            SPUtils.getInstance().put("refreshToken", tokenEntity.getRefreshToken().getToken());


                            // Fetches a new page token with the new access token; type 1 skips the
                            // isrefresh guard and never calls reLogin again.
                            getH5Token(1);


                        }

                    } catch (Exception e) {


                    }

                }

            }
        });

    }

    //信息平台重新登录
    public void reLogin2() {

        // Drops the call while an earlier one is in flight; a failed request and every handled
        // response clear the flag.
        if (isHGRefresh) {
            return;
        }
        isHGRefresh = true;

        FormBody formBody = new FormBody.Builder()
                .build();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") + "&verCode=YOUR_VER_CODE")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(formBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isHGRefresh = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String content = response.body().string();
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int code = jsonObject.getInt("code");

                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            Gson gson = new Gson();
                            final TokenBean tokenEntity = gson.fromJson(data, TokenBean.class);
                            SPUtils.getInstance().put("tokenData", data);
                            SPUtils.getInstance().put("token", tokenEntity.getAccessToken().getToken());
                            SPUtils.getInstance().put("expireTime", tokenEntity.getAccessToken().getExp());
                            SPUtils.getInstance().put("refreshToken", tokenEntity.getRefreshToken().getToken());
                            // Unlike reLogin, the new access token itself goes to the page through
                            // setToken, with no second request to the token endpoint.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:setToken(" + toJsStringLiteral(tokenEntity.getAccessToken().getToken()) + ")");
                                }
                            }, 100);

                        }

                    } catch (Exception e) {


                    }

                }
                isHGRefresh = false;

            }
        });

    }

    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '-' || c == '_') {
                sb.append(c);
            } else {
                sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * Returns false when it used the back press to step back in WebView history, and true when
     * there is no history, so the caller handles back itself.
     */
    public boolean myFragmentGoBack() {

        if (mWebView.canGoBack()) { // 返回键退回
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // Stays empty unless the scan returned RESULT_OK with non-null contents, so a
            // cancelled scan shows no toast.
            String contents = "";
            //扫描二维码的监听
            if (resultCode == Activity.RESULT_OK) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    if (result.getContents() != null) {
                        contents = result.getContents();
                    }
                }
            }
            // The scanned text is only checked for being non-empty, then a success toast is shown;
            // it is not passed to the page.
            if (contents != null && !contents.equals("")) {
                Toast.makeText(getActivity(), "扫描成功", Toast.LENGTH_SHORT).show();

            }

        }


    }
}
