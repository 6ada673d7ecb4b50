/*
 * Shows a web page whose URL, title and share label arrive as launch-intent extras, inside a
 * pull-to-refresh frame under a themed title bar, and lets page script call back into the
 * activity. onCreate reads the extras, then doInit sets up the window, title bar and views, and
 * initData configures the refresh frame and calls setWebInfo. setWebInfo registers the script
 * bridge, clients and settings, then uses the shared counter count to choose between a first
 * loadUrl and a reload. Token requests from the page go through getH5Token, reLogin and reLogin2,
 * which store tokens in SPUtils and push them into the page through javascript:setToken. The
 * file-chooser callbacks keep a pending ValueCallback, and state_imageload tells onActivityResult
 * which kind of callback to answer.
 */
package com.dravevel.resource.resource.investigation.web;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.base.BaseActivityWeb;
import com.dravevel.resource.resource.investigation.bean.TokenBean;
import com.dravevel.resource.resource.investigation.newutils.ProgressWebViewForX5;
import com.dravevel.resource.resource.investigation.newutils.ShareUtils;
import com.dravevel.resource.resource.investigation.newutils.WebChromeClientForX5;
import com.dravevel.resource.resource.investigation.newutils.WebViewClientForX5WLY;
import com.dravevel.resource.resource.investigation.webview.PtrClassicFrameLayout;
import com.dravevel.resource.resource.investigation.webview.PtrDefaultHandler;
import com.dravevel.resource.resource.investigation.webview.PtrFrameLayout;
import com.dravevel.resource.resource.investigation.webview.PtrHandler;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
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

/**
 * Implements the chooser callback interface so the chrome client built in setWebInfo can hand
 * upload requests to this activity, which answers them in onActivityResult.
 */
public class WebActivity2 extends BaseActivityWeb implements View.OnClickListener, WebChromeClientForX5.OpenFileChooserCallBack {

    /**
     * Intent extra keys read by prepareData; the share extra is later overwritten by the
     * more-action before each share.
     */
    public static final String PARAMS_TITLE = "title";
    public static final String PARAMS_HTMLURL = "htmlUrl";
    public static final String PARAMS_PARAMS = "params";
    public static final String PARAMS_SHARE = "share";
    private boolean isShowBack = true;
    private MTitleBar titleBar;
    /**
     * prepareData replaces these defaults with the extras. doInit and setWebInfo call methods on
     * strUrl, so the URL extra has to be supplied.
     */
    private String strTitle = "", strUrl = "", strParams = "", strShare = "";

    protected ProgressWebViewForX5 mWebView;

    private ImageButton mToTop;
    /**
     * Sequence number for setWebInfo: doInit sets it to 1 and each setWebInfo call is followed by
     * an increment, so 1 means first load and 2 or more means a refresh.
     */
    private int count = 0;
    private Handler handler = new Handler();

    String myShareData = "";
    /**
     * Set by openFileChooserCallBack (0, single Uri) or openFileChooserCallBack5 (1, Uri array) so
     * onActivityResult answers the matching callback.
     */
    private int state_imageload = 0; // 0或1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: titleBar must be found before doInit styles it, and doInit finds
        // mWebView and mPtrFrame before initData and setWebInfo use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web2);

        titleBar = findViewById(R.id.web_ll_title);

        prepareData();
        doInit();
        initData();

    }


    /**
     * dp to px
     */
    public static int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    private void prepareData() {
        // getStringExtra yields null for any extra that was not put into the intent.
        Intent intent = getIntent();
        strTitle = intent.getStringExtra(PARAMS_TITLE);
        strUrl = intent.getStringExtra(PARAMS_HTMLURL);
        strParams = intent.getStringExtra(PARAMS_PARAMS);
        strShare = intent.getStringExtra(PARAMS_SHARE);
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private PtrClassicFrameLayout mPtrFrame;

    /**
     * 初始化
     */
    private void doInit() {

        // KitKat only gets a translucent status bar. Lollipop and later get a transparent bar that
        // the app draws under. In both cases immersive tells the title bar that content now
        // extends behind the status bar.
        boolean immersive = false;
        if (hasKitKat() && !hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            immersive = true;
        } else if (hasLollipop()) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // This second call replaces the flags set just above, so the final flags are
            // LAYOUT_FULLSCREEN plus LIGHT_STATUS_BAR (dark icons for the white title bar), and
            // LAYOUT_STABLE no longer applies.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            immersive = true;
        }

        titleBar.setImmersive(immersive);
        titleBar.setBackgroundColor(Color.WHITE);

        // The centre-left control closes the screen at once, while the left control below steps
        // back through web history first.
        titleBar.setCenterLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setLeftImageResource(R.mipmap.nav_button_back);
        titleBar.setLeftTextColor(Color.BLACK);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack())
                    mWebView.goBack();
                else
                    finish();
            }
        });
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setSubTitleColor(Color.WHITE);
        titleBar.setDividerColor(Color.GRAY);


        // URLs matching these patterns get a reload action in the title bar; every other URL gets
        // the share action.
        if (strUrl.contains("stoa.tourism.example") || strUrl.contains("web.widget.vendor.example/manage/mobile/preview.html")
                || strUrl.equals("https://site.activity.example/#/activity")) {
            titleBar.setActionTextColor(Color.WHITE);
            titleBar.addAction(new MTitleBar.TextAction("", R.mipmap.dl_shuaxin) {
                @Override
                public void performAction(View view) {
                    mWebView.reload();
                }
            });

        } else {
            titleBar.setActionTextColor(Color.WHITE);

            titleBar.addAction(new MTitleBar.TextAction("", R.mipmap.nav_button_more) {
                @Override
                public void performAction(View view) {

                    String title;

                    // On this one page the share title is the server-supplied shareName, unless it
                    // is null or equal to the default label; otherwise the current page title is
                    // used.
                    if (mWebView.getUrl().contains("http://web.widget.vendor.example/manage/mobile/project.html?pid=978164288231440384&sid=1332510729433120768&pageId=1332510871812964352")
                    ) {
                        if (shareName != null && !shareName.equals("文旅要闻")) {
                            title = shareName + "\n";
                            // The length is checked on shareName before the newline is added: a
                            // 21-character name becomes its first 20 characters plus "...\n".
                            if (shareName.length() > 20) {
                                title = shareName.substring(0, 20) + "...\n";
                            }
                        } else {
                            title = myShareData + "\n";
                            // Here the length check includes the appended newline: a 19-character
                            // title gives 20 characters and stays whole, while a 20-character
                            // title gives 21 and is cut to 19 characters of text plus "...\n".
                            if (title.length() > 20) {
                                title = title.substring(0, 20) + "...\n";
                            }
                        }
                    } else {
                        title = myShareData + "\n";
                        if (title.length() > 20) {
                            title = title.substring(0, 20) + "...\n";
                        }
                    }

                    // The label is reset on every tap, so the value passed in through the intent
                    // extra is not what gets shared from this menu.
                    strShare = "智游天府";
                    if (mWebView.getUrl().contains("http://web.widget.vendor.example/manage/mobile/project.html?pid=978164288231440384&sid=1332510729433120768&pageId=1332510871812964352")) {
                        strShare = "文旅要闻";
                    }

                    // The share text is the title followed by the stored "time" value. The refresh
                    // callback clears the loading state before reloading the page.
                    ShareUtils.ininShareDialog(WebActivity2.this, mWebView.getUrl(), strShare, "12", "",
                            title + SPUtils.getInstance().getString("time"), new ShareUtils.onWebRefresh() {
                                @Override
                                public void onRefresh() {
                                    mWebView.setLoading(false);
                                    mWebView.reload();
                                }
                            }).show();

                }
            });
        }


        //浮动按钮
        mToTop = findViewById(R.id.ib_web_activity_totop);
        mToTop.setOnClickListener(this);
        //WebView
        mWebView = findViewById(R.id.wv_web_activity);
        // The floating button starts hidden.
        mToTop.setVisibility(View.GONE);

        mPtrFrame = findViewById(R.id.rotate_header_web_view_frame);
        // Setting count to 1 makes the first setWebInfo call use loadUrl rather than reload.
        count = 1;
    }

    /**
     * Filled only by getShareTitle when the server answers with code 0; it stays null until then.
     */
    String shareName;

    /**
     * Uses the blocking execute(), so it must run off the main thread, where Android rejects
     * network calls. Any exception, a non-zero code or an empty body leaves shareName unchanged.
     */
    private void getShareTitle() {
        try {
            System.out.println("执行");
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("http://zhgl.tourism.example/push/culturalNews/showTitle")
                    .get()
                    .build();
            System.out.println("网络请求---" + request.url());
            Response response = okHttpClient.newCall(request).execute();
            String result = response.body().string();
            System.out.println("数据---" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("code") == 0) {
                    shareName = jsonObject.getString("data");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void initData() {

        // Each pull-to-refresh calls setWebInfo with the current count and then increments it, so
        // by then count is at least 2 and setWebInfo reloads instead of loading the URL again.
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setWebInfo(count);
                count++;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may only start when the web view is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mWebView, header);
            }
        });

        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setEnabled(false);
        // The first call runs with count 1, which loads strUrl (or asks for location first); count
        // is 2 afterwards.
        setWebInfo(count);
        count++;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Request code 1003 comes from setWebInfo. count == 2 means the prompt came from the first
        // setWebInfo, so strUrl has not been loaded yet; a higher count means a refresh, so the
        // page is reloaded. The page loads whether or not permission is granted; a denial only
        // adds a toast.
        if (requestCode == 1003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (count == 2)
                    mWebView.loadUrl(strUrl);
                else
                    mWebView.reload();

            } else {
                Toast.makeText(WebActivity2.this, "请到应用设置里面打开授权", Toast.LENGTH_SHORT).show();
                if (count == 2)
                    mWebView.loadUrl(strUrl);
                else
                    mWebView.reload();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initWebView() {
        // LOAD_NO_CACHE makes every load fetch from the network, even though app cache is enabled
        // later in setWebInfo.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }


    /**
     * Runs on the first load and again on every refresh, so the script bridge, clients and
     * settings are applied again each time. The parameter shadows the field of the same name.
     */
    protected void setWebInfo(final int count) {

        initWebView();
        mWebView.requestFocus();
        // The bridge object is exposed to page script as window.android. Its callbacks that touch
        // views are posted to handler, which was created with the activity on the main thread.
        mWebView.addJavascriptInterface(new RequestHtmlData().setOnGetWebTitle(new RequestHtmlData.OnGetWebTitle() {
            @Override
            public void setTitle(final String title) {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Titles containing any of the three error phrases are replaced by the app
                        // name. The same text is kept in myShareData for the share action.
                        myShareData = title.contains("找不到网页") || title.contains("无法访问") || title.contains("服务器") ? getString(R.string.app_name) : title;
                        titleBar.setTitle(title.contains("找不到网页") || title.contains("无法访问") || title.contains("服务器") ? getString(R.string.app_name) : title);

                    }
                }, 100);

            }
        }).setOnWebViewRefresh(new RequestHtmlData.OnWebViewRefresh() {
            @Override
            public void refreshToken() {
                // Passing 0 marks this as a page-initiated refresh: it is guarded against overlap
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
                        } else {
                            finish();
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
                            // 获取微信主页的intent
                            Intent intent = new Intent(getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                            startActivity(intent);

                        } catch (Exception e) {
                            // 抛出异常就提示用户
                            Toast.makeText(WebActivity2.this, "请先安装微信APP", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).setOnWebGoToDouYin(new RequestHtmlData.OnWebGoToDouYin() {
            @Override
            public void webGotoDy(final String uri) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // ACTION_VIEW on a custom-scheme URI opens whatever app handles it. If
                            // none does, the exception picks a toast by scheme prefix; any other
                            // scheme fails without a message.
                            Uri pageUri = Uri.parse(uri);
                            Intent intent = new Intent(Intent.ACTION_VIEW, pageUri);
                            startActivity(intent);
                        } catch (Exception e) {
                            if (uri.startsWith("sinaweibo://")) {
                                Toast.makeText(WebActivity2.this, "请先安装新浪微博APP", Toast.LENGTH_SHORT).show();
                            } else if (uri.startsWith("snssdk1128://")) {
                                Toast.makeText(WebActivity2.this, "请先安装抖音APP", Toast.LENGTH_SHORT).show();
                            } else if (uri.startsWith("kwai://")) {
                                Toast.makeText(WebActivity2.this, "请先安装快手APP", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }).setOnWebRefresh(new RequestHtmlData.OnWebRefresh() {
            @Override
            public void onWebRefresh() {
                mWebView.reload();
            }
        }).setOnWebShowHtml(new RequestHtmlData.OnWebShowHtml() {
            @Override
            public void showHtml(String html) {
            }
        }), "android");
        // When a page finishes, the refresh indicator is closed and the page's body HTML is sent
        // back through the window.android bridge registered above.
        mWebView.setWebViewClient(new WebViewClientForX5WLY(this, new WebViewClientForX5WLY.OnWebviewPageFinished() {
            @Override
            public void onFinished() {
                mPtrFrame.refreshComplete();
                // Each finished page sends its body HTML to window.android.show.
                mWebView.loadUrl("javascript:window.android.show(document.body.innerHTML);");
            }
        }));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocusFromTouch();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Stops file: pages from reading other file: URLs, while setAllowFileAccess below
            // still permits file: loads.
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http sub-resources, such as images.
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Geolocation permissions for pages are stored in the app's private "database" directory.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setGeolocationDatabasePath(dir);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        String userAgent = mWebView.getSettings().getUserAgentString();
        // Appends a marker to the default agent, so servers see requests from this container as
        // distinct from a plain browser.
        mWebView.getSettings().setUserAgentString(userAgent + " mobile vendor.example");
        CookieManager.getInstance().setAcceptCookie(true);
        mWebView.setWebChromeClient(new WebChromeClientForX5(this) {
            @Override
            public void onReceivedTitle(WebView view, final String title) {

                // Titles containing "undefined" are ignored and the previous title stays in place.
                if (title.contains("undefined")) {
                    return;
                }

                myShareData = title.contains("找不到网页") || title.contains("无法访问") || title.contains("服务器") ? getString(R.string.app_name) : title;
                titleBar.setTitle2(R.mipmap.nav_button_close, title.contains("找不到网页") || title.contains("无法访问") || title.contains("服务器") ? getString(R.string.app_name) : title);

                try {
                    // Failures in the base title handling are ignored, so the title already set
                    // above is kept.
                    super.onReceivedTitle(view, title);
                } catch (Exception e) {

                }
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Passes page load progress to the custom progress bar of the web view.
                mWebView.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                //设置加载视频默认的logo
                try {
                    Log.w("全网搜索", "   加载视频默认图片");
                    // Supplies the app's own poster image for video elements, falling back to the
                    // base poster if decoding throws.
                    return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.denglv_logo);

                } catch (Exception e) {
                    Log.w("全网搜索", "   加载视频默认图片失败,,,,,,,,,,,,,");
                    return super.getDefaultVideoPoster();
                }

            }
        });
        //启用DOM存储
        mWebView.getSettings().setDomStorageEnabled(true);
        //设置缓存路径
        String cacheDirPath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAllowFileAccess(true);
        //设置应用缓存可用
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);


        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves long-press handling to the web view's default behaviour.
                return false;
            }
        });

        // Only https URLs trigger the location-permission check. When the prompt is shown, loading
        // waits for onRequestPermissionsResult; http URLs load at once.
        if (strUrl.startsWith("https://")) {

            if (ContextCompat.checkSelfPermission(WebActivity2.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WebActivity2.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1003);
            } else {
                // count 1 is the first load, so the URL is loaded; any later call reloads the
                // current page, keeping where the user has navigated.
                if (count == 1)
                    mWebView.loadUrl(strUrl);
                else
                    mWebView.reload();
            }
        } else {
            if (count == 1)
                mWebView.loadUrl(strUrl);
            else
                mWebView.reload();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first and only falls through to the default handling when
        // there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            // 表示按返回键WebView.canGoBack()是用来判断当前WebView是否能返回上一页
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_web_activity_totop:


                break;
        }

    }

    @Override
    protected void onDestroy() {
        try {
            // Cache, history, find matches and SSL choices are cleared before destroy. Exceptions
            // are caught so super.onDestroy always runs.
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearMatches();
            mWebView.clearSslPreferences();
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the web view along with the activity; onResume resumes it.
        mWebView.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();

    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.exit_right_in, R.anim.exit_right_out);
        }
        super.onBackPressed();
    }

    public void showOptions() {
        // Lets the user pick any openable content of any MIME type; request code 100 is what
        // onActivityResult matches.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 100);
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Marks the single-Uri callback as the one to answer before the chooser opens.
        state_imageload = 0;
        this.mUploadMsg = uploadMsg;
        showOptions();

    }


    @Override
    public void openFileChooserCallBack5(ValueCallback<Uri[]> uploadMsg, String acceptType) {
        state_imageload = 1;
        // Any still-pending array callback is answered with null first, so the web view is not
        // left waiting before it is replaced.
        if (mUploadMsg5 != null) {
            mUploadMsg5.onReceiveValue(null);
        }
        this.mUploadMsg5 = uploadMsg;
        showOptions();

    }


    @Override
    protected void onActivityResult(int req, int res, Intent intent) {
        super.onActivityResult(req, res, intent);
        // React to the intent.
        if (req == 100) {
            if (res == RESULT_OK) {
                if (intent != null) {
                    Uri uri = intent.getData();
                    Uri[] uris = new Uri[]{uri};
                    if (state_imageload == 0) {
                        mUploadMsg.onReceiveValue(uri);
                    } else if (state_imageload == 1) {
                        mUploadMsg5.onReceiveValue(uris);
                        // Cleared after answering so openFileChooserCallBack5 does not answer the
                        // same callback a second time.
                        mUploadMsg5 = null;
                    }
                }
            } else if (state_imageload == 0) {
                mUploadMsg.onReceiveValue(null);
            } else if (state_imageload == 1) {
                mUploadMsg5.onReceiveValue(null);
                mUploadMsg5 = null;
            }
        }
    }

    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadMsg5;

    /**
     * isrefresh guards only page-initiated getH5Token calls (num 0); isHGRefresh guards reLogin2.
     * Both are reset in the network callbacks.
     */
    boolean isrefresh = false;
    boolean isHGRefresh = false;

    /**
     * num 0 comes from the page: it is skipped while one is running and may call reLogin on
     * failure. num 1 comes from reLogin: it is unguarded and never calls reLogin, so a failing
     * token endpoint cannot loop forever. For example, page call, code 1, reLogin, getH5Token(1),
     * code 1, stop.
     */
    public void getH5Token(final int num) {

        if (num == 0) {
            if (isrefresh) {
                return;
            }
            isrefresh = true;
        }

        System.out.println("geth5token");
        OkHttpClient client = new OkHttpClient();

        // Authorises with the stored "token" value that reLogin writes.
        Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/workbench/apply/token")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer " + SPUtils.getInstance().getString("token"))
                .get()
                .build();

        // OkHttp runs these callbacks on a background thread, so the web view is only touched
        // through handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Resets the guard so the page can request again after a network failure.
                isrefresh = false;
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                isrefresh = false;
                final String data = response.body().string();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("code") == 0) {
                            // The token under data.token is stored as "tokenw" and then passed to
                            // the page's setToken function on the main thread.
                            final String token = jsonObject.getJSONObject("data").getString("token");
                            SPUtils.getInstance().put("tokenw", token);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:setToken('" + token + "')");
                                }
                            }, 100);
                        } else if (num == 0) {
                            reLogin();
                        }
                    } catch (Exception e) {
                        // A body that is not JSON or is missing fields also triggers a relogin,
                        // but only for page-initiated calls.
                        if (num == 0) reLogin();
                    }
                }
            }

        });

    }

    /**
     * 请求登录
     */
    public void reLogin() {
        // Posts an empty form with the stored account in the query string. Network failures,
        // non-zero codes and parse errors all end silently.
        FormBody formBody = new FormBody.Builder().build();
        //okhttp构造请求，并调用post方法传递参数。
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") + "&verCode=VER_CODE_PLACEHOLDER")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(formBody)
                .build();
        //执行请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                final String data = response.body().string();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("code") == 0) {
                            String tokenData = jsonObject.getString("data");
                            // The login data is parsed into TokenBean. The raw JSON, access token,
                            // expiry and refresh token are saved before getH5Token(1) fetches a
                            // page token with the new "token".
                            TokenBean loginBean = new Gson().fromJson(tokenData, TokenBean.class);
                            SPUtils.getInstance().put("tokenData", tokenData);

                            SPUtils.getInstance().put("token", loginBean.getAccessToken().getToken());
                            SPUtils.getInstance().put("expireTime", loginBean.getAccessToken().getExp());
                            SPUtils.getInstance().put("refreshToken", loginBean.getRefreshToken().getToken());
                            getH5Token(1);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * 请求登录
     */
    public void reLogin2() {
        // Same login as reLogin, but instead of fetching a separate page token it passes the new
        // access token straight to setToken. The flag drops repeat calls while one is running.
        if (!isHGRefresh) {
            isHGRefresh = true;
            FormBody formBody = new FormBody.Builder().build();
            //okhttp构造请求，并调用post方法传递参数。
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") + "&verCode=VER_CODE_PLACEHOLDER")
                    .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                    .post(formBody)
                    .build();
            //执行请求
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isHGRefresh = false;
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // Cleared at the start of the response, so a later call is allowed even if
                    // parsing below fails.
                    isHGRefresh = false;
                    final String data = response.body().string();
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getInt("code") == 0) {
                                String tokenData = jsonObject.getString("data");
                                final TokenBean loginBean = new Gson().fromJson(tokenData, TokenBean.class);
                                SPUtils.getInstance().put("tokenData", tokenData);

                                SPUtils.getInstance().put("token", loginBean.getAccessToken().getToken());
                                SPUtils.getInstance().put("expireTime", loginBean.getAccessToken().getExp());
                                SPUtils.getInstance().put("refreshToken", loginBean.getRefreshToken().getToken());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the main thread through handler, using the
                                        // access token parsed from the login response.
                                        mWebView.loadUrl("javascript:setToken('" + loginBean.getAccessToken().getToken() + "')");
                                    }
                                }, 100);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }
    }


}
