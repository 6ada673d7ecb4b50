/*
 * Shows a web page in an X5 web view inside a pull-to-refresh frame, using the title, URL and
 * params extras from the launching Intent. onCreate reads the extras, sets up the status bar and
 * title bar, and pulls the "tfwl" query value into type. initData then either loads the page
 * directly or, when type is "dravevel", starts an automatic refresh whose handler does the load.
 * setWebInfo configures the view and registers a JavaScript bridge named "android" whose callbacks
 * navigate, dial, open other apps, reload, or fetch tokens over HTTP and pass them to the page's
 * setToken function. The count field is shared by setWebInfo, the refresh handler and the
 * location-permission result to tell the first load from later ones, and file-chooser callbacks
 * are held in fields until onActivityResult answers them.
 */
package com.dravevel.resource.resource.investigation.web;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.dravevel.resource.resource.investigation.newutils.WebViewClientForX5;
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
 * WebChromeClientForX5 is built with this activity, and through the OpenFileChooserCallBack
 * interface it hands page file-input requests to the two openFileChooserCallBack methods below.
 */
public class WebActivity4 extends BaseActivityWeb implements View.OnClickListener, WebChromeClientForX5.OpenFileChooserCallBack {
    public static final String PARAMS_TITLE = "title";
    public static final String PARAMS_HTMLURL = "htmlUrl";
    public static final String PARAMS_PARAMS = "params";
    public static final String PARAMS_TITLEBAR = "titleBar";
    private PtrClassicFrameLayout mPtrFrame;
    private boolean isShowBack = true;
    protected ProgressWebViewForX5 mWebView;
    private MTitleBar titleBar;
    private String strTitle = "";
    private String strUrl = "";
    private String strParams = "";
    /**
     * Load counter: initData sets it to 1 and each setWebInfo run is followed by an increment, so
     * 1 means the first loadUrl has not yet happened and any larger value means later calls should
     * reload instead.
     */
    private int count = 0;
    private ImageButton mToTop;
    /**
     * Created while the activity is constructed on the main thread, so posting to it moves bridge
     * and network callbacks back onto the UI thread.
     */
    private Handler handler = new Handler();
    private LinearLayout layout_view;
    /**
     * Value of the "tfwl" query parameter parsed in doInit; "dravevel" switches on the
     * pull-to-refresh flow, layout_view and the location-permission request.
     */
    private String type = "";
    /**
     * Latest page title, or the app name for error titles, used as the share text by the more
     * action.
     */
    private String myShareData = "";
    /**
     * Set while one of the two ValueAnimators runs and cleared in onAnimationEnd, so a second show
     * or close call during those 800 ms returns at once.
     */
    private boolean isAnimatorClose = false;
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadMsg5;
    /**
     * Records which chooser callback is pending: 0 for the single-Uri mUploadMsg, 1 for the
     * Uri-array mUploadMsg5; onActivityResult branches on it.
     */
    private int state_imageload = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web4);
        titleBar = findViewById(R.id.web_ll_title);
        layout_view = findViewById(R.id.layout_view);
        // Order matters: prepareData fills strUrl, which doInit reads, and doInit sets type, which
        // initData reads.
        prepareData();
        doInit();
        initData();
    }

    /**
     * The int cast truncates, e.g. 10 dp at density 2.75 gives 27.5 and returns 27.
     */
    public static int dpToPx(float dp, Resources res) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    private void prepareData() {
        Intent intent = getIntent();
        strTitle = intent.getStringExtra(PARAMS_TITLE);
        strUrl = intent.getStringExtra(PARAMS_HTMLURL);
        strParams = intent.getStringExtra(PARAMS_PARAMS);
    }

    /**
     * True on API 19 and later.
     */
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * True on API 21 and later.
     */
    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private void doInit() {
        // Stays false below API 19, where neither branch changes the window.
        boolean immersive = false;
        // Only API 19 and 20 take this branch, making the status bar translucent over the content.
        if (hasKitKat() && !hasLollipop()) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
            immersive = true;
        } else if (hasLollipop()) {
            // On API 21 and later the translucent flags are cleared and the bar is drawn by the
            // window itself with a transparent color, while the layout extends under it.
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setAttributes(winParams);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置状态栏字体颜色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            immersive = true;
        }

        // Lets the title bar know the content sits under the status bar when either branch above
        // ran.
        titleBar.setImmersive(immersive);
        titleBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleBar.setLeftImageResource(R.mipmap.nav_button_back);
        titleBar.setLeftTextColor(Color.WHITE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button steps back through web history first and closes the screen only
                // when there is none left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        // The center-left (close) icon skips history and finishes straight away.
        titleBar.setCenterLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setSubTitleColor(Color.BLACK);
        titleBar.setDividerColor(Color.GRAY);

        // The action button depends on the URL: for the fixed portal prefix it reloads the page,
        // for any other URL it opens the share dialog.
        if (strUrl.contains("http://oa.portal.example/x_desktop/portalmobile.html?id=2a35b1b4-29bb-4ffc-88bb-32825e7e89ab&page=29e5b4f3-cb29-4f15-8f19-fb5695a55068&categoryId=")) {
            titleBar.setActionTextColor(Color.WHITE);
            MTitleBar.Action textAction = new MTitleBar.TextAction("", R.mipmap.dl_shuaxin) {
                @Override
                public void performAction(View view) {
                    mWebView.reload();
                }
            };
            titleBar.addAction(textAction);
        } else {
            titleBar.setActionTextColor(Color.WHITE);
            MTitleBar.Action textAction = new MTitleBar.TextAction("", R.mipmap.nav_button_more) {
                @Override
                public void performAction(View view) {
                    String strShare = myShareData;
                    // Share text longer than 40 characters is cut to its first 30, e.g. a
                    // 41-character title becomes 30 characters, while a 35-character title is kept
                    // whole.
                    if (strShare.length() > 40) {
                        strShare = strShare.substring(0, 30);
                    }
                    // The refresh callback clears the view's loading state before reloading the
                    // page.
                    ShareUtils.ininShareDialog(WebActivity4.this, strUrl, "智游天府", "12", "", strShare, new ShareUtils.onWebRefresh() {
                        @Override
                        public void onRefresh() {
                            mWebView.setLoading(false);
                            mWebView.reload();
                        }
                    }).show();
                }
            };
            titleBar.addAction(textAction);
        }

        // Each id check is a separate if with no else, so when a URL holds more than one listed id
        // the last matching check sets the title.
        if (strUrl.contains("http://oa.portal.example/x_desktop/portalmobile.html?id=2a35b1b4-29bb-4ffc-88bb-32825e7e89ab&page=29e5b4f3-cb29-4f15-8f19-fb5695a55068&categoryId=")) {
            if (strUrl.contains("7b486fa8-444a-4315-bb45-c235991e5080")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "重大活动");
            }
            if (strUrl.contains("3d8b0f87-e211-4116-a97f-88f631b8b69b")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "精神文明建设");
            }
            if (strUrl.contains("42838ca1-694a-481c-a75b-696c261f5216")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "人才队伍建设");
            }
            if (strUrl.contains("a9abe28b-f61d-4f39-b3e9-10438d3e87e8")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "访惠聚");
            }
            if (strUrl.contains("a3b0cd53-483e-4ba1-b179-a47d76798c98")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "民族团结工作");
            }
            if (strUrl.contains("bc65a81c-4ab2-4db7-9595-5e8e48b64177")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "文化旅游规划");
            }
            if (strUrl.contains("d2fcd65b-0e1d-4008-94d9-8ebc239e81ef")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "旅游民宿和农家乐");
            }
            if (strUrl.contains("d32cf2a3-c5ac-4e28-96ba-684a897d9301")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "景区和滑雪场");
            }
            if (strUrl.contains("4a04680e-af06-49fd-a42b-31f35443f9ea")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "公共文化管理");
            }
            if (strUrl.contains("b658aad6-3212-4f37-9955-3ab7097b0c92")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "非遗管理");
            }
            if (strUrl.contains("1d698bb6-3df2-41b5-99ee-ed263d7c000c")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "文化和旅游消费");
            }
            if (strUrl.contains("22bc472d-a220-4d10-b7a6-7e3942cd24d8")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "基地园区和街区");
            }
            if (strUrl.contains("266170f3-1882-4bac-9f44-efcfe3050ae1")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "重大项目");
            }
            if (strUrl.contains("2094eae4-5939-43b9-abb8-2e9ea41b2a7f")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "旅游+");
            }
            if (strUrl.contains("0b5b9fb9-1003-4f7f-a2a0-87d8d2f61497")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "文创和纪念品");
            }
            if (strUrl.contains("21715e70-cb95-4d45-b485-ed4e5b488e9d")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "文艺作品审读审核");
            }
            if (strUrl.contains("1a692cdc-6489-4fed-8e5a-a02636e5c86b")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "艺术创作及演出");
            }
            if (strUrl.contains("588f534c-f327-42aa-b699-241d9b56da8a")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "节庆和公益性演出");
            }
            if (strUrl.contains("2208868a-961e-48b2-8fff-d0f390826a31")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "政策法规");
            }
            if (strUrl.contains("dfde99a3-eb24-433a-8df0-d6f71627d0eb")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "业务工作");
            }
            if (strUrl.contains("aeb317fd-51ec-40c9-a43a-e930e545272f")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "安全生产");
            }
            if (strUrl.contains("bc599583-2311-4a34-b47c-841f0a0ad95b")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "文化市场");
            }
            if (strUrl.contains("acf668d1-66fb-45a3-b2ce-ed8eff37f1ab")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "旅游市场");
            }
            if (strUrl.contains("0dd4c1a3-2869-4e19-9eda-47ff30496f1a")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "行业服务质量");
            }
            if (strUrl.contains("7cc1e235-bfaf-4261-b886-97b9e44adb88")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "办事指南");
            }
            if (strUrl.contains("a17cb2be-4549-4558-a059-99726df7ed23")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "旅游活动");
            }
            if (strUrl.contains("fde6178c-22db-47ff-bfba-911bd6ad3ad1")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "精品线路");
            }
            if (strUrl.contains("1b322e88-2cd1-4ff5-853d-78bd92671978")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "旅游推介");
            }
            if (strUrl.contains("3ba48f71-dbdc-4b00-9952-7434e2503e5c")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "政策法规");
            }
            if (strUrl.contains("014986db-1620-4f57-b98e-0c98f1481c6e")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "文物要闻");
            }
            if (strUrl.contains("18b6abcf-6b0c-471f-a17c-60dc81d53a4d")) {
                titleBar.setTitle2(R.mipmap.nav_button_close, "博物馆建设");
            }
            // The title bar is shown only for the portal prefix; for other URLs it stays hidden
            // until onReceivedTitle shows it in the "dravevel" flow.
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        // The to-top button starts hidden, and its click, like the imageview_back click, finishes
        // the activity.
        mToTop = findViewById(R.id.ib_web_activity_totop);
        mToTop.setVisibility(View.GONE);
        findViewById(R.id.imageview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = findViewById(R.id.wv_web_activity);

        mPtrFrame = findViewById(R.id.rotate_header_web_view_frame);
        type = "";
        try {
            if (strUrl.contains("?")) {
                String params = strUrl.split("\\?")[1];
                String[] pairs = params.split("\\&");
                for (int i = 0; i < pairs.length; i++) {
                    String pair = pairs[i];
                    String[] keyValue = pair.split("\\=");
                    // Every pair is checked, so if "tfwl" appears twice the last value wins.
                    if (keyValue[0].equals("tfwl")) {
                        type = keyValue[1];
                    }
                }
            }
        } catch (Exception e) {
            type = "";
        }
        // layout_view is visible only for type "dravevel".
        if (type.equals("dravevel")) {
            layout_view.setVisibility(View.VISIBLE);
        } else {
            layout_view.setVisibility(View.GONE);
        }
    }

    /**
     * Runs a ValueAnimator from 1 to 0 over 800 ms with an anticipate-overshoot curve; the flag
     * check keeps a second call from starting another animator while one is running.
     */
    public void closeImgClose() {
        if (isAnimatorClose) {
            return;
        }
        isAnimatorClose = true;
        ValueAnimator va = ValueAnimator.ofFloat(1, 0);
        va.setInterpolator(new AnticipateOvershootInterpolator());
        va.setDuration(800);
        va.setRepeatMode(ValueAnimator.REVERSE);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimatorClose = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.start();
    }

    /**
     * Same as closeImgClose but animates from 0 to 1, sharing the same isAnimatorClose guard, so a
     * show and a close cannot overlap.
     */
    public void showImgClose() {
        if (isAnimatorClose) {
            return;
        }
        isAnimatorClose = true;
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setInterpolator(new AnticipateOvershootInterpolator());
        va.setDuration(800);
        va.setRepeatMode(ValueAnimator.REVERSE);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimatorClose = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.start();
    }

    /**
     * Configures pull-to-refresh and starts the first load, either directly or through an
     * automatic refresh; setWebInfo is the single path that loads or reloads the page.
     */
    public void initData() {
        // Reset to 1 so the setWebInfo call triggered below does a loadUrl rather than a reload.
        count = 1;
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the web view, not the content argument, can be
                // pulled down, i.e. it is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mWebView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // setWebInfo runs before the increment, so it still sees the old count: the first
                // refresh sees 1 and loads the URL, later ones see 2 or more and reload.
                setWebInfo();
                count++;
            }
        });
        // Resistance 1.7 makes the header move slower than the finger, and a pull of 1.2 times the
        // header height is needed to trigger a refresh.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh fires on release rather than as soon as the
        // threshold is passed, and the header stays visible until refreshComplete is called.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Pulling starts disabled; onReceivedTitle turns it on only for one page title in the
        // "dravevel" flow.
        mPtrFrame.setEnabled(false);
        if (type.equals("dravevel")) {
            // For "dravevel" the first load goes through autoRefresh, posted 10 ms later, which
            // calls onRefreshBegin and so setWebInfo, showing the refresh header during the load.
            mWebView.setLoading(true);
            mPtrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.autoRefresh();
                }
            }, 10);
        } else {
            // Other types load immediately; count goes from 1 to 2 afterwards.
            setWebInfo();
            count++;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1003 is the one setWebInfo uses when it asks for fine location.
        if (requestCode == 1003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The result arrives after onRefreshBegin has already incremented count, so the
                // first request sees count 2 and performs the deferred loadUrl, while a request
                // from a later refresh sees 3 or more and reloads.
                if (count == 2) {
                    mWebView.loadUrl(strUrl);
                } else {
                    mWebView.reload();
                }
            } else {
                // On denial the page still loads the same way; only the prompt to grant the
                // permission in settings is added.
                Toast.makeText(this, "请到应用设置里面打开授权", Toast.LENGTH_SHORT).show();
                if (count == 2) {
                    mWebView.loadUrl(strUrl);
                } else {
                    mWebView.reload();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * High render priority and LOAD_NO_CACHE, so every load and reload fetches from the network.
     */
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Called for the first load and again on every pull-to-refresh, so the settings, bridge and
     * clients are installed again before each load or reload.
     */
    protected void setWebInfo() {
        initWebView();
        mWebView.requestFocus();
        // Exposes RequestHtmlData to page scripts as "android", built with the status bar height
        // in pixels; each listener below handles one kind of page request.
        mWebView.addJavascriptInterface(new RequestHtmlData(getStatusBarHeight(this)).setOnGetWebTitle(new RequestHtmlData.OnGetWebTitle() {
            @Override
            public void setTitle(final String title) {
                // Applied 100 ms later on the handler's thread, since title bar views must be
                // changed on the UI thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Titles containing any of the three error substrings are replaced by the
                        // app name for both the share text and the bar title.
                        myShareData = title.contains("找不到网页") || title.contains("无法访问") || title.contains("服务器") ? getString(R.string.app_name) : title;
                        titleBar.setTitle(title.contains("找不到网页") || title.contains("无法访问") || title.contains("服务器") ? getString(R.string
                                .app_name) : title);
                    }
                }, 100);
            }
        }).setOnWebGoBack(new RequestHtmlData.OnWebGoBack() {
            @Override
            public void goBack() {
                // Back from the page walks web history and closes the activity only when there is
                // none left, matching the title bar's left button.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            finish();
                        }
                    }
                });
            }
        }).setOnWebViewRefresh(new RequestHtmlData.OnWebViewRefresh() {
            @Override
            public void refreshToken() {
                // Source 0 marks a page-initiated request, which may fall back to reLogin if the
                // token request fails.
                getH5Token(0);
            }
        }).setOnWebViewRefreshHG(new RequestHtmlData.OnWebViewRefreshHG() {
            @Override
            public void refreshHGToken() {
                // Re-authenticates and hands the new access token straight to the page, without
                // the separate token request.
                reLogin2();
            }
        }).setOnWebViewCallPhone(new RequestHtmlData.OnWebCallPhone() {
            @Override
            public void onWebCallPhone(String phone) {
                // ACTION_DIAL opens the dialer with the number filled in; nothing is dialled until
                // the user confirms.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            }
        }).setOnWebGoToWeiXin(new RequestHtmlData.OnWebGoToWeiXin() {
            @Override
            public void webGotoWx() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PackageManager pm = getPackageManager();
                            // When the package is not installed, getLaunchIntentForPackage returns
                            // null and the Intent copy constructor throws, so the catch shows the
                            // install prompt.
                            Intent intent = new Intent(pm.getLaunchIntentForPackage("com.tencent.mm"));

                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(WebActivity4.this, "请先安装微信APP", Toast.LENGTH_SHORT).show();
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
                            Uri appUri = Uri.parse(uri);

                            Intent intent = new Intent(Intent.ACTION_VIEW, appUri);
                            startActivity(intent);
                        } catch (Exception e) {
                            // If no app handles the URI, startActivity throws and the toast is
                            // chosen by scheme prefix; a URI with any other scheme fails without a
                            // message.
                            if (uri.startsWith("sinaweibo://")) {
                                Toast.makeText(WebActivity4.this, "请先安装新浪微博APP", Toast.LENGTH_SHORT).show();
                            } else if (uri.startsWith("snssdk1128://")) {
                                Toast.makeText(WebActivity4.this, "请先安装抖音APP", Toast.LENGTH_SHORT).show();
                            } else if (uri.startsWith("kwai://")) {
                                Toast.makeText(WebActivity4.this, "请先安装快手APP", Toast.LENGTH_SHORT).show();
                            } else if (uri.startsWith("snssdk143://")) {
                                Toast.makeText(WebActivity4.this, "请先安装今日头条APP", Toast.LENGTH_SHORT).show();
                            } else if (uri.startsWith("cover://cn.thecover.www/")) {
                                Toast.makeText(WebActivity4.this, "请先安装封面新闻APP", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }).setOnWebRefresh(new RequestHtmlData.OnWebRefresh() {
            @Override
            public void onWebRefresh() {
                // Reload from the page reuses the current URL and state without touching count.
                mWebView.reload();
            }
        }), "android");

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocusFromTouch();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Blocks file-URL pages from reading other file URLs, on API 16 and later where the
            // setting exists.
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mixed content: compatibility mode
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setBlockNetworkImage(false);
        // Geolocation permissions are stored under the app-private "database" directory, which the
        // setting needs before geolocation is enabled.
        String databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setGeolocationDatabasePath(databasePath);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        String userAgentString = mWebView.getSettings().getUserAgentString();
        // Appends a fixed suffix to the default user agent so served pages can tell they run
        // inside this app.
        mWebView.getSettings().setUserAgentString(userAgentString + " mobile app-vendor.example");
        // Cookies are accepted so login sessions set by the pages are kept between loads.
        CookieManager.getInstance().setAcceptCookie(true);

        mWebView.setWebChromeClient(new WebChromeClientForX5(WebActivity4.this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles containing "undefined" are ignored entirely, including the super call, so
                // the bar keeps its previous title.
                if (title.contains("undefined")) {
                    return;
                }
                // While a "dravevel" page reports a title starting with the loading prefix,
                // pulling stays disabled and nothing else changes.
                if (title.startsWith("加载中") && type.equals("dravevel")) {
                    mPtrFrame.setEnabled(false);
                    return;
                } else {
                    // One exact title in the "dravevel" flow counts as the home page: pulling is
                    // enabled, layout_view replaces the title bar, and the light-status-bar flag
                    // is dropped so status icons turn light.
                    if (type.equals("dravevel") && title.equals("智游天府 Smart Sichuan Tours")) {
                        mPtrFrame.setEnabled(true);
                        layout_view.setVisibility(View.VISIBLE);
                        titleBar.setVisibility(View.GONE);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else if (type.equals("dravevel")) {
                        mPtrFrame.setEnabled(false);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        layout_view.setVisibility(View.GONE);
                        titleBar.setVisibility(View.VISIBLE);
                        myShareData = title.contains("找不到网页") || title.contains("无法访问") || title.contains("服务器") ? getString(R.string
                                .app_name) : title;
                        titleBar.setTitle2(R.mipmap.nav_button_close, title.contains("找不到网页") || title.contains("无法访问") || title.contains
                                ("服务器") ? getString(R.string.app_name) : title);
                    }
                }
                // Exceptions from the parent handler are swallowed so a title update cannot crash
                // the activity.
                try {
                    super.onReceivedTitle(view, title);
                } catch (Exception e) {

                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Forwards each progress value to ProgressWebViewForX5 before the parent handler
                // sees it.
                mWebView.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        // DOM storage and an application cache in the app's cache directory are enabled; wide
        // viewport with overview mode scales pages to fit the screen width.
        mWebView.getSettings().setDomStorageEnabled(true);
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // When a page finishes loading, the pull-to-refresh header is closed, ending both
        // automatic and manual refreshes.
        mWebView.setWebViewClient(new WebViewClientForX5(WebActivity4.this, new WebViewClientForX5.OnWebviewPageFinished() {
            @Override
            public void onFinished() {
                mPtrFrame.refreshComplete();
            }
        }));
        // Only the "dravevel" flow asks for fine location; when not yet granted, the load waits
        // for onRequestPermissionsResult.
        if (type.equals("dravevel")) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1003);
            } else {
                // count is 1 only on the first call from initData, so the first call loads strUrl
                // and later refreshes reload whatever page is current.
                if (count == 1) {
                    mWebView.loadUrl(strUrl);
                } else {
                    mWebView.reload();
                }
            }
        } else {
            if (count == 1) {
                mWebView.loadUrl(strUrl);
            } else {
                mWebView.reload();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks web history first and lets the activity handle the key only when no history
        // is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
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
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the web view together with the activity.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.exit_right_in, R.anim.exit_right_out);
        super.onBackPressed();
    }


    public void showOptions() {
        // Asks for any openable content of any MIME type through a chooser, with request code 100
        // matched in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 100);
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Older-style single-file request: the callback is stored and answered in
        // onActivityResult.
        state_imageload = 0;
        mUploadMsg = uploadMsg;
        showOptions();
    }

    @Override
    public void openFileChooserCallBack5(ValueCallback<Uri[]> uploadMsg, String acceptType) {
        state_imageload = 1;
        // An earlier array callback still pending is answered with null before being replaced, so
        // the page's previous request is closed out.
        if (mUploadMsg5 != null) {
            mUploadMsg5.onReceiveValue(null);
        }
        mUploadMsg5 = uploadMsg;
        showOptions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick is delivered as one Uri, or as an array holding that one Uri for the
        // newer callback, which is then cleared.
        if (requestCode == 100 && resultCode == RESULT_OK && null != data) {
            Uri result = data.getData();
            Uri[] results = {result};
            if (state_imageload == 0) {
                mUploadMsg.onReceiveValue(result);
            } else if (state_imageload == 1) {
                mUploadMsg5.onReceiveValue(results);
                mUploadMsg5 = null;
            }
        } else if (requestCode == 100) {
            if (state_imageload == 0) {
                mUploadMsg.onReceiveValue(null);
            } else if (state_imageload == 1) {
                mUploadMsg5.onReceiveValue(null);
                mUploadMsg5 = null;
            }
        }
    }

    /**
     * Looks up the platform "status_bar_height" dimen by name and returns it in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }


    /**
     * source 0 comes from the page bridge and source 1 from reLogin; only source 0 uses the
     * isrefresh guard and only source 0 can fall back to reLogin, so a failed retry cannot loop
     * back into another login.
     */
    public void getH5Token(final int source) {
        if (0 == source) {
            if (isrefresh) {
                return;
            }
            isrefresh = true;
        }
        System.out.println("geth5token");
        OkHttpClient okHttpClient = new OkHttpClient();
        // Authorised with the stored "token" value as a bearer token.
        final Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/workbench/apply/token")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .addHeader("Authorization", "Bearer " + SPUtils.getInstance().getString("token"))
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The guard is cleared on both failure and response so a later page request can
                // try again.
                isrefresh = false;
            }

            @Override
            public void onResponse(Call call, Response responseToken) throws IOException {
                // Cleared before the body is read, so a new request is possible even if parsing
                // below fails.
                isrefresh = false;
                String s = responseToken.body().string();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // On code 0 the token from data is stored under "tokenw" and then passed
                        // to the page.
                        if (jsonObject.getInt("code") == 0) {
                            final String token = jsonObject.getJSONObject("data").getString("token");
                            SPUtils.getInstance().put("tokenw", token);
                            // OkHttp calls back off the UI thread, so the script call to setToken
                            // is posted to the handler, 100 ms later.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:setToken('" + token + "')");
                                }
                            }, 100);
                        } else if (source == 0) {
                            // A non-zero code on a page-initiated request leads to
                            // re-authentication, which ends with getH5Token(1).
                            reLogin();
                        }
                    } catch (Exception e) {
                        // Malformed JSON or missing fields also trigger re-authentication for
                        // page-initiated requests; an empty body does nothing.
                        if (source == 0) reLogin();
                    }
                }
            }
        });
    }

    /**
     * Posts an empty form to the code-authentication endpoint with the stored account in the
     * query, and on success stores the parsed tokens and requests the page token again.
     */
    public void reLogin() {
        FormBody body = new FormBody.Builder()
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") + "&verCode=VER_CODE_PLACEHOLDER")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // On code 0 the raw data string and the access token, its expiry and the
                        // refresh token are saved, replacing the "token" that getH5Token sends
                        // next.
                        if (jsonObject.getInt("code") == 0) {
                            String dataString = jsonObject.getString("data");
                            TokenBean tokenEntity = new Gson().fromJson(dataString, TokenBean.class);
                            SPUtils.getInstance().put("tokenData", dataString);
                            SPUtils.getInstance().put("token", tokenEntity.getAccessToken().getToken());
                            SPUtils.getInstance().put("expireTime", tokenEntity.getAccessToken().getExp());
                            SPUtils.getInstance().put("refreshToken", tokenEntity.getRefreshToken().getToken());
                            // Source 1 skips the isrefresh guard and will not call reLogin again
                            // if it fails.
                            getH5Token(1);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * True while a page-initiated getH5Token request is in flight; only source 0 sets it.
     */
    boolean isrefresh = false;

    /**
     * Same authentication request as reLogin, guarded by isHGRefresh so overlapping page requests
     * start only one login.
     */
    public void reLogin2() {
        if (isHGRefresh) {
            return;
        }
        isHGRefresh = true;
        FormBody body = new FormBody.Builder()
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") + "&verCode=VER_CODE_PLACEHOLDER")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isHGRefresh = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Cleared before parsing so a failed parse still allows another attempt.
                isHGRefresh = false;
                String s = response.body().string();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getInt("code") == 0) {
                            String dataString = jsonObject.getString("data");
                            final TokenBean tokenEntity = new Gson().fromJson(dataString, TokenBean.class);
                            SPUtils.getInstance().put("tokenData", dataString);
                            SPUtils.getInstance().put("token", tokenEntity.getAccessToken().getToken());
                            SPUtils.getInstance().put("expireTime", tokenEntity.getAccessToken().getExp());
                            SPUtils.getInstance().put("refreshToken", tokenEntity.getRefreshToken().getToken());
                            // Passes the new access token itself to the page's setToken, posted to
                            // the handler 100 ms later because this callback is off the UI thread.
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
            }
        });
    }

    /**
     * True while a reLogin2 request is in flight; cleared in both its failure and response
     * callbacks.
     */
    boolean isHGRefresh = false;
}
