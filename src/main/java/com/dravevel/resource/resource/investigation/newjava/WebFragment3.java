/*
 * Hosts a pull-to-refresh web view that loads a URL given at creation and gives the page a
 * JavaScript bridge named "android". Through that bridge the page can ask for token refreshes,
 * back navigation, launching other apps, a QR scan or a reload. Control starts in initData, which
 * auto-refreshes the frame; each refresh calls setWebInfo, which loads the URL the first time and
 * reloads after that. Token handling chains getH5Token, reLogin and reLogin2 through OkHttp
 * callbacks, and each step posts page updates through handler. The file-chooser callbacks from the
 * web view are stored in mUploadMsg or mValueCallback and answered in onActivityResult by request
 * code.
 */
package com.dravevel.resource.resource.investigation.newjava;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.bean.TokenBean;
import com.dravevel.resource.resource.investigation.newutils.ProgressWebViewForDaq;
import com.dravevel.resource.resource.investigation.newutils.WebChromeClientForDaq;
import com.dravevel.resource.resource.investigation.newutils.WebViewClientForDaq;
import com.dravevel.resource.resource.investigation.scan.CustomCaptureActivity;
import com.dravevel.resource.resource.investigation.utils.BitmapUtil;
import com.dravevel.resource.resource.investigation.utils.FileUtils;
import com.dravevel.resource.resource.investigation.web.RequestHtmlData;
import com.dravevel.resource.resource.investigation.webview.PtrClassicFrameLayout;
import com.dravevel.resource.resource.investigation.webview.PtrDefaultHandler;
import com.dravevel.resource.resource.investigation.webview.PtrFrameLayout;
import com.dravevel.resource.resource.investigation.webview.PtrHandler;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Overrides the BaseFragment hooks initVariables, initViews and initData to build the page; the
 * remaining lifecycle overrides only call super.
 */
public class WebFragment3 extends BaseFragment {


    /**
     * Built with no arguments, so it posts to the looper of the thread that created the fragment.
     * Bridge and network callbacks go through it before they touch mWebView.
     */
    Handler handler = new Handler();
    /**
     * Refresh counter passed to setWebInfo. initData sets it to 1, and onRefreshBegin increments
     * it after each use. The automatic first refresh therefore gets 1 and does loadUrl, and a
     * later pull gets 2, 3 and so on and does reload.
     */
    private int count = 0;
    private PtrClassicFrameLayout mPtrFrame;
    private AudioManager audioManager;
    /**
     * Guard for getH5Token(0). It is set when a type-0 request starts and cleared in onFailure or
     * at the end of onResponse, so a second bridge request arriving meanwhile returns at once.
     */
    boolean isrefresh = false;
    /**
     * Same kind of guard for reLogin2, cleared on failure or after any response.
     */
    boolean isHGRefresh = false;
    private AudioManager.OnAudioFocusChangeListener listener;

    /**
     * Page URL read back from the arguments. It is loaded on the first refresh and compared
     * against two routes when a page finishes.
     */
    String strUrl;
    private static final String ARG_URL = "strurl";

    /**
     * Progress-capable web view; setWebInfo reconfigures it fully on every refresh.
     */
    protected ProgressWebViewForDaq mWebView;
    /**
     * Pending single-file callback from the older chooser path. It is answered with null on
     * cancel, or with the picked Uri for request 2 below Lollipop.
     */
    private ValueCallback<Uri> mUploadMsg;

    public WebFragment3() {
        // Required empty public constructor
    }

    /**
     * Stores the URL in the argument bundle under ARG_URL so it survives fragment recreation;
     * initVariables reads it back from the bundle it is given.
     */
    public static WebFragment3 newInstance(String strurl) {
        WebFragment3 fragment = new WebFragment3();
        Bundle args = new Bundle();
        args.putString(ARG_URL, strurl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initVariables(Bundle bundle) {
        // Uses the same key newInstance wrote. If the key is absent, strUrl is null.
        strUrl = bundle.getString(ARG_URL);

    }

    public void refreshData(InfoEntity infoEntity) {
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned for the caller to attach rather
        // than added to container here.
        View v = inflater.inflate(R.layout.fragment_web3, container, false);
        // The web view's id comes from a different R class than the frame's id on the next line.
        mWebView = v.findViewById(io.agora.yshare.R.id.mWebView);
        mPtrFrame = v.findViewById(R.id.rotate_header_web_view_frame);
        return v;
    }

    @Override
    protected void initData() {
        // Puts the view into its loading state before the first refresh triggers the page load.
        mWebView.setLoading(true);
        // Resetting to 1 makes the next setWebInfo call do a full loadUrl instead of a reload.
        count = 1;
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start a refresh only when the library's default check on mWebView as
                // the content view passes.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mWebView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The call uses count before the increment, which is what makes the very first
                // refresh see 1.
                setWebInfo(count);
                count++;
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // Passing false makes the refresh start when the header is released past the trigger
        // height, not as soon as it reaches it.
        mPtrFrame.setPullToRefresh(false);
        // The header stays shown while refreshing until refreshComplete is called from the
        // page-finished callback.
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // autoRefresh is posted, not called directly, so it runs after the current pass. It
        // triggers the first onRefreshBegin, and so the first page load.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 10L);
    }


    /**
     * Reapplies settings, the JavaScript bridge and both clients on every refresh, then loads or
     * reloads based on the count argument. count here shadows the field, so it is the value from
     * before the increment.
     */
    protected void setWebInfo(int count) {
        initWebView();
        mWebView.requestFocus();
        mWebView.setDrawingCacheEnabled(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Registered under the name "android". Callbacks that touch mWebView or start activities
        // first go through handler.
        mWebView.addJavascriptInterface(new RequestHtmlData()
                .setOnGetWebTitle(new RequestHtmlData.OnGetWebTitle() {
                    @Override
                    public void setTitle(String title) {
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
                        // Type 0 turns on the isrefresh guard and lets a failed token response
                        // fall back to reLogin.
                        getH5Token(0);
                    }
                })
                .setOnWebViewRefreshHG(new RequestHtmlData.OnWebViewRefreshHG() {
                    @Override
                    public void refreshHGToken() {
                        // Ignored while an earlier reLogin2 request is still outstanding.
                        reLogin2();
                    }
                })
                .setOnWebGoBack(new RequestHtmlData.OnWebGoBack() {
                    @Override
                    public void goBack() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checks history first so that nothing happens when there is no
                                // earlier page.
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
                                    // getLaunchIntentForPackage returns null when the package is
                                    // not installed. The Intent copy constructor then throws
                                    // NullPointerException, and the catch turns that into an
                                    // install prompt toast.
                                    Intent intent = new Intent(getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "请先安装微信APP", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).setOnWebGoToDouYin(new RequestHtmlData.OnWebGoToDouYin() {
                    @Override
                    public void webGotoDy(String uri) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Uri uri1 = Uri.parse(uri);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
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
                        // The scan is started from the host activity, so its result arrives at the
                        // activity under IntentIntegrator.REQUEST_CODE. The matching branch in
                        // this fragment's onActivityResult runs only if the activity forwards it.
                        new IntentIntegrator(getActivity())
                                .setCaptureActivity(CustomCaptureActivity.class) // 设置自定义的activity是CustomCaptureActivity
                                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE) //扫描的类型为二维码，条形码则为：ONE_D_CODE_TYPES
                                .setPrompt("请对准二维码") //设置提示语
                                .setCameraId(0) //前置或者后置摄像头
                                .setBeepEnabled(true)//扫描成功的是否有声音
                                .setBarcodeImageEnabled(false)//扫描成功后是否保存图片
                                .initiateScan(); //初始化扫描

                    }
                }).setOnWebRefresh(new RequestHtmlData.OnWebRefresh() {
                    @Override
                    public void onWebRefresh() {
                        // Reloads directly without going through the pull frame, so count is not
                        // incremented.
                        mWebView.reload();
                    }
                }), "android");
        //设置Cookies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, third-party cookies are off by default and must be enabled for
            // each WebView.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // This runs after the version block on every version, so the web view ends up with no
        // layer type.
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        // When a page finishes, the fixed strUrl (not the current page) is compared with two
        // routes under BaseApplication.baseUrl, and the matching MainActivity loader is called.
        // Any exception, such as a different host activity or a null strUrl, is swallowed so that
        // refreshComplete still runs.
        mWebView.setWebViewClient(new WebViewClientForDaq(getActivity(), new WebViewClientForDaq.OnWebviewPageFinished() {
            @Override
            public void onFinished() {
                try {
                    if (strUrl.equals(BaseApplication.baseUrl + "timpui/#/home-travel")) {
                        ((MainActivity) getActivity()).loadOther();
                    } else if (strUrl.equals(BaseApplication.baseUrl + "timpui/#/alreadyIssued")) {
                        ((MainActivity) getActivity()).loadOther2();
                    }
                } catch (Exception e) {
                }
                System.out.println("zb------?" + strUrl);
                // Ends the refresh begun by autoRefresh or a pull; without it the header stays
                // visible and no new refresh can start.
                mPtrFrame.refreshComplete();
            }
        }));
        // Required both for the "android" bridge and for the javascript:setToken calls made after
        // token fetches.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocusFromTouch();
        // 不允许文件页面的脚本读取其他文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        mWebView.getSettings().setUseWideViewPort(true);
        // 设置可以访问文件
        mWebView.getSettings().setAllowFileAccess(true);
        //设置支持自动适配大小
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置Cookies
        CookieManager.getInstance().setAcceptCookie(true);
        // Stores the pending callback, then starts a picker whose request code selects the branch
        // in onActivityResult: 4 for the brand-specific document picker, 3 for video and 2 for
        // image.
        mWebView.setWebChromeClient(new WebChromeClientForDaq(new WebChromeClientForDaq.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                // Only records the callback; it is answered later in onActivityResult or by a
                // cancel.
                mUploadMsg = uploadMsg;
            }

            @Override
            public void openFileChooserCallBack5(ValueCallback<Uri[]> filePathCallback,
                                                 String acceptType) {
                Timber.e("接收类型--" + acceptType);
                mValueCallback = filePathCallback;
                // Compared case-insensitively with one fixed Build.BRAND value. Those devices get
                // an openable image document picker, and request 4 later also accepts videos by
                // path suffix.
                if (Build.BRAND.equalsIgnoreCase("vivo")) {
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    } else {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    }
                    startActivityForResult(intent, 4);
                } else if (acceptType.contains("video")) {
                    Timber.e("视频选择器");
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(intent, 3);
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(intent, 2);
                }
            }
        }) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles containing "undefined" are ignored entirely. A title with the loading
                // prefix disables pulling and skips super. One fixed detail-page title disables
                // pulling but still reaches super, and any other title re-enables pulling.
                if (title.contains("undefined")) {
                    return;
                }
                if (title.startsWith("加载中")) {
                    mPtrFrame.setEnabled(false);
                    return;
                } else if (title.equals("景区详情")) {
                    mPtrFrame.setEnabled(false);
                } else {
                    mPtrFrame.setEnabled(true);
                }
                try {
                    // Exceptions from the base handler are swallowed, so a failing title update
                    // never reaches the web view.
                    super.onReceivedTitle(view, title);
                } catch (Exception e) {
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Forwards progress to the progress web view's own indicator before the base
                // handling.
                mWebView.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                try {
                    Log.w("全网搜索", "   加载视频默认图片");
                    // If decoding fails, for example when getActivity() returns null after detach,
                    // the catch falls back to the base poster.
                    return BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.denglv_logo);
                } catch (Exception e) {
                    Log.w("全网搜索", "   加载视频默认图片失败,,,,,,,,,,,,,");
                    return super.getDefaultVideoPoster();
                }
            }
        });

        mWebView.getSettings().setDomStorageEnabled(true);
        // The activity's cache directory is used as the app cache location set on the next lines.
        String cacheDirPath = getActivity().getCacheDir().getAbsolutePath();
        // 设置应用缓存路径
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        //设置可以访问文件
        mWebView.getSettings().setAllowFileAccess(true);
        //设置支持缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        //设置支持自动适配大小
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //将图片调整到适合webview的大小
        mWebView.getSettings().setUseWideViewPort(true);
        // Returning true consumes every long press, so the web view's default long-press handling
        // does not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // reload re-requests the page currently shown, which may differ from strUrl after in-page
        // navigation.
        if (count == 1) {
            mWebView.loadUrl(strUrl);
        } else {
            mWebView.reload();
        }
    }

    /**
     * WebView的初始化 设置
     */
    private void initWebView() {
        // Shared settings applied at the start of every setWebInfo call.
        WebSettings settings = mWebView.getSettings();
        //字体显示正常
        settings.setTextZoom(100);
        // setTextZoom(100) above keeps page text at its own size whatever the system font scale.
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置应用缓存的最大尺寸
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * type 0 comes from the page bridge: it is guarded by isrefresh and falls back to reLogin on a
     * non-zero code or a parse error. type 1 comes from reLogin: it skips the guard and never
     * calls reLogin, so the two cannot loop. Trace: refreshToken with isrefresh false sets it
     * true; the server returns a non-zero code, so reLogin runs; on success reLogin calls
     * getH5Token(1), which stores the page token under "tokenw" and passes it to setToken.
     */
    public void getH5Token(int type) {
        if (type == 0) {
            if (isrefresh) {
                return;
            } else {
                isrefresh = true;
            }
        }
        System.out.println("geth5token");

        // A new client is built for each call; requests share no connection pool or settings.
        OkHttpClient client = new OkHttpClient();
        // The bearer token comes from the stored "token" value, which reLogin and reLogin2
        // overwrite.
        Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/workbench/apply/token")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer " + SPUtils.getInstance().getString("token"))
                .get()
                .build();

        // enqueue runs the callbacks on an OkHttp worker thread, which is why the page update is
        // posted through handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isrefresh = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once. An empty body skips both the success and the
                // reLogin paths but still reaches the flag reset below.
                String string = response.body().string();
                if (!TextUtils.isEmpty(string)) {
                    try {
                        JSONObject jb = new JSONObject(string);
                        int code = jb.getInt("code");
                        if (code == 0) {
                            JSONObject data = jb.getJSONObject("data");
                            String token = data.getString("token");
                            SPUtils.getInstance().put("tokenw", token);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs 100 ms later on the handler's thread and calls the
                                    // page's setToken function with the token as a quoted string
                                    // argument.
                                    mWebView.loadUrl("javascript:setToken('" + token + "')");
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
                // Reached after any response, including type 1 requests that never set the flag.
                isrefresh = false;
            }
        });

    }


    /**
     * Posts an empty form to authenticateByCode with the stored account URI-encoded in the query.
     * On code 0 it stores the raw token JSON, the access token, its expiry and the refresh token,
     * then fetches a page token with getH5Token(1). It has no reentry guard, and network and parse
     * failures end silently.
     */
    public void reLogin() {
        FormBody b = new FormBody.Builder().build();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + Uri.encode(SPUtils.getInstance().getString("account")) + "&verCode=YOUR_VER_CODE")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(b)
                .build();

        client.newCall(request).enqueue(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                if (!TextUtils.isEmpty(string)) {
                    try {
                        JSONObject jb = new JSONObject(string);
                        int code = jb.getInt("code");
                        if (code == 0) {
                            String data = jb.getString("data");
                            TokenBean tokenEntity = new Gson().fromJson(data, TokenBean.class);
                            SPUtils.getInstance().put("tokenData", data);

                            // The access token is saved before getH5Token(1) runs, so that
                            // request's Authorization header already carries the new token.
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
     * Repeats reLogin's login request under the isHGRefresh guard. It passes the new access token
     * straight to the page's setToken instead of fetching a separate page token.
     */
    public void reLogin2() {
        if (isHGRefresh) {
            return;
        } else {
            isHGRefresh = true;
        }
        FormBody b = new FormBody.Builder().build();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + Uri.encode(SPUtils.getInstance().getString("account")) + "&verCode=YOUR_VER_CODE")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(b)
                .build();

        client.newCall(request).enqueue(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                isHGRefresh = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                if (!TextUtils.isEmpty(string)) {
                    try {
                        JSONObject jb = new JSONObject(string);
                        int code = jb.getInt("code");
                        if (code == 0) {
                            String data = jb.getString("data");
                            TokenBean tokenEntity = new Gson().fromJson(data, TokenBean.class);
                            SPUtils.getInstance().put("tokenData", data);
                            SPUtils.getInstance().put("token", tokenEntity.getAccessToken().getToken());
                            SPUtils.getInstance().put("expireTime", tokenEntity.getAccessToken().getExp());
                            SPUtils.getInstance().put("refreshToken", tokenEntity.getRefreshToken().getToken());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // tokenEntity is effectively final, so the delayed runnable
                                    // reads the same parsed object.
                                    mWebView.loadUrl("javascript:setToken('" + tokenEntity.getAccessToken().getToken() + "')");
                                }
                            }, 100);
                        }
                    } catch (Exception e) {

                    }
                }
                // Cleared after any response, whether the code was 0, non-zero or unparsable.
                isHGRefresh = false;
            }
        });
    }

    /**
     * Returns false when it used up the back press by going back in the web history, and true when
     * there is no history and the caller should handle back itself.
     */
    public boolean myFragmentGoBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        } else {
            return true;
        }
    }

    //申明mValueCallback
    private ValueCallback<Uri[]> mValueCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A result of 1000 for request 100 reloads the current page, if the view still exists.
        if (requestCode == 100 && resultCode == 1000) {
            if (mWebView != null) {
                mWebView.reload();
            }
        }

        // A cancelled result, whatever the request code, answers both pending chooser callbacks
        // with null and clears them. This lets the page's file input finish without a file.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (null != mUploadMsg) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
        }
        // The scanned text is read only on RESULT_OK with a non-null result; otherwise content
        // stays empty.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            String content = "";
            if (resultCode == Activity.RESULT_OK) {
                IntentResult re = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (re != null && re.getContents() != null) {
                    content = re.getContents();
                }
            }
            if (content != null && !content.equals("")) {

            }
        } else if (requestCode == 2) {
            // Image pick from request 2. Below Lollipop the picked Uri goes to mUploadMsg, and the
            // method returns without answering if the file path cannot be resolved or the file
            // does not exist. From Lollipop on, the resolved file is wrapped by FileProvider and
            // passed to mValueCallback, or null is passed when the file is missing.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String path;
                    // 这里是针对从文件中选图片
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // 小于5.0版本的
                        if (null == mUploadMsg) {
                            return;
                        }
                        path = FileUtils.getRealFilePath(getActivity(), intent.getData());
                        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                            return;
                        }
                        File file = new File(path);
                        Uri uri1 = Uri.fromFile(file);

                        mUploadMsg.onReceiveValue(intent.getData());
                        mUploadMsg = null;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (null == mValueCallback) {
                            return;
                        }
                        //判断系统获取照片
                        path = FileUtils.getRealFilePath(getActivity(), intent.getData());
                        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                            mValueCallback.onReceiveValue(null);
                            mValueCallback = null;
                            return;
                        }
                        File file = new File(path);
                        // getUriForFile throws IllegalArgumentException when no provider with this
                        // authority covers the file. The catch below then answers the callback
                        // with null.
                        Uri uri = FileProvider.getUriForFile(getActivity(), "com.dravevel.hbew.thetravelcloudwithculture.fileprovider", file);
                        Uri[] uris = new Uri[]{uri};
                        mValueCallback.onReceiveValue(uris);
                        mValueCallback = null;
                    }
                } catch (Exception e) {
                    // Only mValueCallback is answered here; a pending mUploadMsg is left as it is.
                    e.printStackTrace();
                    if (mValueCallback != null) {
                        mValueCallback.onReceiveValue(null);
                        mValueCallback = null;
                    }
                }
            }
        } else if (requestCode == 3) {
            // Video pick from request 3. The real file path is read from the MediaStore DATA
            // column of the picked Uri, then exposed through the same FileProvider authority.
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = intent.getData();
                String[] proj = new String[]{MediaStore.Images.Media.DATA};
                ContentResolver contentResolver = getActivity().getContentResolver();
                Cursor actualimagecursor = contentResolver.query(uri, proj, null, null, null);
                actualimagecursor.moveToFirst();
                int actual_image_column_index = actualimagecursor.getColumnIndex(proj[0]);
                String img_path = actualimagecursor.getString(actual_image_column_index);
                actualimagecursor.close();
                File file = new File(img_path);
                //转换成uri
                Uri uri1 = FileProvider.getUriForFile(getActivity(), "com.dravevel.hbew.thetravelcloudwithculture.fileprovider", file);
                Uri[] uris = new Uri[]{uri1};
                mValueCallback.onReceiveValue(uris);
                mValueCallback = null;
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (null == mValueCallback) return;
                    //判断系统获取照片
                    String path = FileUtils.getPath(getActivity(), intent.getData());
                    if (path.endsWith("mp4") || path.endsWith("mpeg")) {
                        Uri uri = intent.getData();
                        String[] proj = new String[]{MediaStore.Images.Media.DATA};
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        Cursor actualimagecursor = contentResolver.query(uri, proj, null, null, null);
                        actualimagecursor.moveToFirst();
                        int actual_image_column_index = actualimagecursor.getColumnIndex(proj[0]);
                        String img_path = actualimagecursor.getString(actual_image_column_index);
                        actualimagecursor.close();
                        File file = new File(img_path);
                        //转换成uri
                        Uri uri1 = FileProvider.getUriForFile(getActivity(), "com.dravevel.hbew.thetravelcloudwithculture.fileprovider", file);
                        Uri[] uris = new Uri[]{uri1};
                        mValueCallback.onReceiveValue(uris);
                        mValueCallback = null;
                    } else {
                        //拿到图片地址进行自定义压缩
                        path = BitmapUtil.compressImageUpload(path);
                        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                            mValueCallback.onReceiveValue(null);
                            mValueCallback = null;
                            return;
                        }
                        File file = new File(path);
                        Uri uri = FileProvider.getUriForFile(getActivity(), "com.dravevel.hbew.thetravelcloudwithculture.fileprovider", file);
                        Uri[] uris = new Uri[]{uri};
                        mValueCallback.onReceiveValue(uris);
                        mValueCallback = null;
                    }
                } catch (Exception e) {
                    // Any failure in this branch answers the pending callback with null and clears
                    // it.
                    e.printStackTrace();
                    if (mValueCallback != null) {
                        mValueCallback.onReceiveValue(null);
                        mValueCallback = null;
                    }
                }
            }
        }


    }

    /**
     * Answers both pending chooser callbacks with null when the dialog is cancelled, for example
     * by back or an outside tap, so neither request stays open.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (null != mUploadMsg) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }

        }
    }

    /**
     * Shows a titled dialog; cancelling it clears any pending file request through
     * ReOnCancelListener.
     */
    public void showOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setOnCancelListener(new ReOnCancelListener());
        builder.setTitle("选择照片");

        builder.show();
    }


}
