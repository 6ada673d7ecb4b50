/*
 * Shows a page from the app's bundled web assets in a ProgressWebView under a styled title bar.
 * onCreate reads the title, relative URL and params from the launching intent. It then sets up the
 * status bar and title bar, and setWebInfo configures the WebView, registers RequestHtmlData under
 * the JavaScript name "android" and loads the page. When loading finishes, the page's start()
 * function receives the params. An image picked through showOptions comes back in onActivityResult
 * and goes to the upload callback chosen by state_imageload.
 */
package com.dravevel.resource.resource.investigation.web;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.dravevel.provider.view.web.MWebChromeClient;
import com.dravevel.provider.view.web.MyWebViewClient;
import com.dravevel.provider.view.web.ProgressWebView;
import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.base.BaseActivityWeb;

/**
 * desplay webpager
 */
public class WebActivity extends BaseActivityWeb implements View.OnClickListener {
    /**
     * params
     */
    public static final String PARAMS_PARAMS = "params";
    /**
     * Intent extra keys; RequestHtmlData.href2app uses these to open this screen.
     */
    public static final String PARAMS_TITLE = "title";
    public static final String PARAMS_HTMLURL = "htmlUrl";
    public static final String PARAMS_SHARE = "share";
    /**
     * set title
     */
    private MTitleBar titleBar;
    private String strTitle = "";
    private boolean isShowBack = true;
    protected ProgressWebView mWebView;
    private ImageButton mToTop;
    /**
     * Load file url
     */
    private String strUrl = "";
    private String strParams = "";
    /**
     * These are the upload callbacks: mUploadMsg takes a single Uri and mUploadMsg5 takes an
     * array, and state_imageload (0 or 1) picks which one gets the picked image.
     */
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadMsg5;
    /**
     * Created with the activity, on the main thread, so posted runnables can safely update views.
     */
    private Handler handler = new Handler();

    private int state_imageload = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, and prepareData must run before doInit,
        // because doInit checks strUrl for city.html and setWebInfo loads it.
        setContentView(R.layout.activity_web);
        titleBar = findViewById(R.id.web_ll_title);
        prepareData();
        doInit();
    }

    /**
     * applyDimension multiplies by display density and the cast truncates: 10dp at density 2.0
     * gives 20px, and 3dp at 1.5 gives 4.5, which becomes 4.
     */
    public static int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    private void prepareData() {
        Intent intent = getIntent();
        strTitle = intent.getStringExtra(PARAMS_TITLE);
        strUrl = intent.getStringExtra(PARAMS_HTMLURL);
        strParams = intent.getStringExtra(PARAMS_PARAMS);
        if (strUrl != null) {
            strUrl = "file:///android_asset/web/" + strUrl;
        }
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 初始化title
     */
    private void doInit() {
        boolean setImmersive = false;
        // On KitKat only, a translucent status bar is used. From Lollipop on, the content is laid
        // out behind a transparent status bar. Below KitKat neither applies, and setImmersive
        // stays false for the title bar.
        if (hasKitKat() && !hasLollipop()) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setImmersive = true;
        } else if (hasLollipop()) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            setImmersive = true;
        }
        titleBar.setImmersive(setImmersive);
        titleBar.setBackgroundColor(Color.parseColor("#2799ea"));
        titleBar.setLeftImageResource(R.mipmap.notice_detail_back_normal);
        titleBar.setLeftTextColor(Color.WHITE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setSubTitleColor(Color.WHITE);
        titleBar.setDividerColor(Color.WHITE);
        titleBar.setActionTextColor(Color.WHITE);
        // The city.html page gets a text action that calls the page's getcityP() function; every
        // other page has its actions removed. The null check covers launches without a URL.
        if (strUrl != null && strUrl.contains("city.html")) {
            titleBar.addAction(new MTitleBar.TextAction("成都", R.mipmap.citysearch) {
                @Override
                public void performAction(View view) {
                    mWebView.loadUrl("javascript:getcityP()");
                }
            });
        } else {
            titleBar.removeAllActions();
        }
        mToTop = findViewById(R.id.ib_web_activity_totop);
        mToTop.setOnClickListener(this);
        mWebView = findViewById(R.id.wv_web_activity);
        // Published statically so other code can reach the most recently created page's view.
        RequestHtmlData.currentWebView = mWebView;
        mToTop.setVisibility(View.GONE);
        setWebInfo();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Sets the app cache limit to 1024 * 1024 * 8 = 8,388,608 bytes (8 MB).
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
    }

    protected void setWebInfo() {
        initWebView();
        mWebView.requestFocus();
        // The page reaches the bridge as window.android. The title listener posts to the
        // main-thread handler with a 100 ms delay, and it shows the app name instead of any title
        // that contains one of the error phrases.
        mWebView.addJavascriptInterface(new RequestHtmlData().setOnGetWebTitle(new RequestHtmlData.OnGetWebTitle() {
            @Override
            public void setTitle(final String title) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        titleBar.setTitle((title.contains("找不到网页") || title.contains("无法访问") || title.contains("服务器")) ? getString(R.string.app_name) : title);
                    }
                }, 100);
            }
        }), "android");

        mWebView.setWebViewClient(MyWebViewClient.getInstance(new MyWebViewClient.OnWebviewPageFinished() {
            @Override
            public void onFinished() {
                // Runs after each page finish. A null strParams is concatenated as the text
                // 'null', so start() then receives the string "null".
                mWebView.loadUrl("javascript:start('" + strParams + "')");
            }
        }));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocusFromTouch();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        }
        mWebView.getSettings().setUseWideViewPort(true);//加载手机版，增加对屏幕的适配
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        String userAgentString = mWebView.getSettings().getUserAgentString();
        // Adds a fixed marker to the default user agent so the pages can recognise they run inside
        // the app.
        mWebView.getSettings().setUserAgentString(userAgentString + " mobile dravevel.com");
        CookieManager.getInstance().setAcceptCookie(true);
        mWebView.setWebChromeClient(new MWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles containing "undefined" are ignored, and the previous title stays shown.
                if(title.contains("undefined")){
                    return;
                }

                titleBar.setTitle((title.contains("找不到网页") || title.contains("无法访问") || title.contains("服务器")) ? getString(R.string.app_name) : title);
                // Any exception from the superclass is swallowed so a title update cannot crash
                // the activity.
                try {
                    super.onReceivedTitle(view, title);
                } catch (Exception e) {
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Drives the progress bar built into ProgressWebView.
                mWebView.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        // Lets pages use localStorage and sessionStorage.
        mWebView.getSettings().setDomStorageEnabled(true);
        // webview的cache 路径
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        //设置webview缓存的路径
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAllowFileAccess(true);
        //开启Application Cache功能
        mWebView.getSettings().setAppCacheEnabled(true);
        //设置webview支持大屏幕适应
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true);
        //设置布局自动缩放，内容自适应屏幕布局
        mWebView.getSettings().setLoadWithOverviewMode(true);


        // Returning true consumes long presses, so the WebView's default long-press selection and
        // menu never appear.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Loaded last so the first load already uses every setting, the bridge and the clients
        // above, including the onFinished hook.
        mWebView.loadUrl(strUrl);
    }

    /**
     * 返回键：网页可后退时直接关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When there is no history, the key falls through to default handling, which ends in
            // onBackPressed.
            if (mWebView.canGoBack()) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onDestroy() {
        // Clears and destroys the WebView, ignoring any failure, so super.onDestroy always runs.
        try {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearMatches();
            mWebView.destroy();

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * onBackPressed
     */
    @Override
    public void onBackPressed() {
        finish();
        // Must come right after finish() so the exit animation replaces the default one.
        overridePendingTransition(R.anim.exit_right_in, R.anim.exit_right_out);
        super.onBackPressed();
    }

    public void showOptions() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data under code 100 is handled; a cancel or other request is
        // ignored.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            Uri cameraUri = data.getData();

            String[] imgs = {MediaStore.Images.Media.DATA};
            // 获得游标
            Cursor cursor = this.getContentResolver()
                    .query(cameraUri, imgs, null, null, null);
            // 索引
            cursor.moveToFirst();
            cursor.getString(cursor
                    .getColumnIndex(imgs[0]));
            // 关闭游标
            cursor.close();
            Uri[] resultUris = new Uri[]{cameraUri};
            // Mode 0 passes the single Uri only when mUploadMsg is set; mode 1 passes a
            // one-element array.
            if (state_imageload == 0 && mUploadMsg != null) {
                mUploadMsg.onReceiveValue(cameraUri);
            } else if (state_imageload == 1) {
                mUploadMsg5.onReceiveValue(resultUris);
            }
        }
    }
}
