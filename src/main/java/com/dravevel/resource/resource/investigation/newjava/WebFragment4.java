/*
 * Hosts one web page in a WebView inside a pull-to-refresh frame, with a title bar and a
 * JavaScript bridge registered under the name "android". initData relies on strUrl and the views
 * already being set by initVariables and initViews; it wires the refresh handler and triggers an
 * automatic refresh, whose onRefreshBegin calls setWebInfo with a running counter. setWebInfo
 * configures the WebView, registers the bridge and both clients, then loads or reloads the page.
 * Bridge callbacks start token requests over OkHttp, and the results reach the page through a
 * setToken JavaScript call posted on the handler. File-chooser callbacks wait in two fields until
 * onActivityResult or the cancel listener answers and clears them.
 */
package com.dravevel.resource.resource.investigation.newjava;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.Window;
import android.view.WindowManager;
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
import com.dravevel.resource.resource.investigation.newutils.ShareUtils;
import com.dravevel.resource.resource.investigation.newutils.WebChromeClientForDaq;
import com.dravevel.resource.resource.investigation.newutils.WebViewClientForDaq2;
import com.dravevel.resource.resource.investigation.scan.CustomCaptureActivity;
import com.dravevel.resource.resource.investigation.utils.BitmapUtil;
import com.dravevel.resource.resource.investigation.utils.FileUtils;
import com.dravevel.resource.resource.investigation.web.MTitleBar;
import com.dravevel.resource.resource.investigation.web.RequestHtmlData;
import com.dravevel.resource.resource.investigation.webview.PtrClassicFrameLayout2;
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

public class WebFragment4 extends BaseFragment {
    /**
     * Bundle key written by newInstance and read by initVariables; both must use this key, or
     * strUrl stays null and the first strUrl.contains in initData throws.
     */
    private static final String ARG_URL = "strurl";

    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper. Bridge and
     * OkHttp callbacks post WebView work through it so that work runs on that looper rather than
     * on the calling thread.
     */
    Handler handler = new Handler();

    protected ProgressWebViewForDaq mWebView;
    /**
     * Single-Uri upload callback handed over by openFileChooserCallBack; answered with a Uri or
     * null and then nulled in onActivityResult or ReOnCancelListener.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Multi-Uri upload callback from openFileChooserCallBack5; every branch that consumes it sets
     * it back to null so a later chooser request starts clean.
     */
    private ValueCallback<Uri[]> mValueCallback;

    /**
     * Page address from the arguments; initData matches it by substring for the title-bar layout,
     * and onFinished compares it exactly to choose a MainActivity loader.
     */
    String strUrl;

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener listener;

    /**
     * Latest page title from onReceivedTitle, used as the share text when shareName is null or
     * equals the news label.
     */
    String myShareData = "";

    private PtrClassicFrameLayout2 mPtrFrame;

    private MTitleBar titleBar;
    /**
     * Refresh counter: initData sets it to 1, and each onRefreshBegin passes the current value and
     * then increments it. The first refresh therefore gets 1 and loads strUrl, and the later ones
     * get 2, 3, … and reload.
     */
    private int count = 0;

    /**
     * Puts the URL into the argument bundle instead of a field, because the framework restores a
     * fragment's arguments when it recreates the fragment.
     */
    public static WebFragment4 newInstance(String url) {
        WebFragment4 fragment = new WebFragment4();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initVariables(Bundle bundle) {
        // Expects the bundle filled by newInstance; a missing key leaves strUrl null.
        strUrl = bundle.getString(ARG_URL);

    }


    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web4, container, false);
        // This id is looked up in a different package's R class than the other two views, so the
        // inflated layout must contain a view carrying that id.
        mWebView = view.findViewById(io.agora.yshare.R.id.mWebView);

        mPtrFrame = view.findViewById(R.id.rotate_header_web_view_frame);
        titleBar = view.findViewById(R.id.web_ll_title);
        return view;
    }


    @Override
    protected void initData() {


        mWebView.setLoading(true);

        // Reset here so the first refresh after each initData loads the URL instead of reloading.
        count = 1;

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes mWebView instead of content, so whether a pull may start is decided by
                // the WebView's own scroll state.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mWebView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header closes when onFinished in setWebInfo calls refreshComplete, not when
                // this method returns.
                setWebInfo(count);
                count++;
            }
        });
        // Pull tuning handed straight to the frame. Because the header is kept while refreshing,
        // it stays visible until the page-finished callback completes the refresh.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Posted 10 ms later instead of called directly, so the first load goes through
        // onRefreshBegin with count 1, the same path as a manual pull.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 10);

        // The title bar is shown only when the URL contains the to-be-issued route under baseUrl
        // or the fixed widget page address; because the match is a substring, longer URLs that
        // contain either one also qualify.
        if (strUrl.contains(BaseApplication.baseUrl + "timpui/#/toBbeIssued")
                || strUrl.contains("http://widget.example/manage/mobile/project.html?pid=978164288231440384&sid=1332510729433120768&pageId=1332510871812964352")
        ) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        //适配安卓5.0以上

        boolean immersive = false;
        // Three cases by API level: below 19 nothing changes and immersive stays false; 19–20 gets
        // a translucent status bar; 21 and up clears the translucent flags and draws a transparent
        // status bar over a full-screen layout.
        if (hasKitKat() && !hasLollipop()) {
            //透明状态栏
            getActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            immersive = true;
        } else if (hasLollipop()) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // This call replaces the flags set a few lines above, so the final state is
            // full-screen layout with light status-bar icons and LAYOUT_STABLE is dropped; the
            // light flag only takes effect from API 23.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            immersive = true;
        }

        // Tells the title bar whether the content now extends under the status bar, which is true
        // only when one of the two branches above ran.
        titleBar.setImmersive(immersive);
        titleBar.setBackgroundColor(Color.WHITE);

        titleBar.setCenterLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Every page except the fixed widget page gets a back handler. Pages under the baseUrl
        // timpui route get no back icon, and their click does nothing because the listener checks
        // the WebView's current URL.
        if (!strUrl.contains("http://widget.example/manage/mobile/project.html?pid=978164288231440384&sid=1332510729433120768&pageId=1332510871812964352")) {

            if (!strUrl.contains(BaseApplication.baseUrl + "timpui")) {
                titleBar.setLeftImageResource(R.mipmap.nav_button_back);
            }
            titleBar.setLeftTextColor(Color.BLACK);
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the URL currently shown rather than strUrl, so going back is blocked
                    // as soon as navigation reaches a timpui page, even if it started elsewhere.
                    if (!mWebView.getUrl().contains(BaseApplication.baseUrl + "timpui")) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        }
                    }
                }
            });
        }
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setSubTitleColor(Color.WHITE);
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setActionTextColor(Color.WHITE);
        // Builds share text from shareName, or from the page title when shareName is null or
        // equals the news label. shareName is cut only when it is longer than 20 characters. The
        // title is cut after "\n" is appended, so a title of exactly 20 characters becomes 21 long
        // and gets its 20 characters plus "...\n".
        titleBar.addAction(new MTitleBar.TextAction("", R.mipmap.nav_button_more) {
            @Override
            public void performAction(View view) {
                String shareContent;
                if (shareName != null && !shareName.equals("文旅要闻")) {
                    shareContent = shareName + "\n";
                    if (shareName.length() > 20) {
                        shareContent = shareName.substring(0, 20) + "...\n";
                    }
                } else {
                    shareContent = myShareData + "\n";
                    if (shareContent.length() > 20) {
                        shareContent = shareContent.substring(0, 20) + "...\n";
                    }
                }
                // The stored "time" string is appended after the text. The dialog's refresh
                // callback turns loading off before reloading the current URL.
                ShareUtils.ininShareDialog(getActivity(), mWebView.getUrl(), "文旅要闻", "12", "", shareContent + SPUtils.getInstance().getString("time"), new ShareUtils.onWebRefresh() {
                    @Override
                    public void onRefresh() {
                        mWebView.setLoading(false);
                        mWebView.reload();
                    }
                }).show();

            }
        });
    }

    /**
     * Static SDK checks; initData combines the two to tell 19–20 apart from 21 and up.
     */
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    /**
     * Blocking request via execute(), so it must run off the main thread; setUserVisibleHint
     * starts a thread for it. shareName changes only when the body is non-empty JSON with code 0;
     * any exception is printed and the previous value is kept.
     */
    private void getShareTitle() {
        try {
            System.out.println("执行");
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("http://zhgl.portal.example/push/culturalNews/showTitle")
                    .get()
                    .build();
            System.out.println("网络请求---" + request.url());
            Response response = client.newCall(request).execute();

            // string() reads the whole body and closes it, so the body can be read only once.
            String body = response.body().string();
            System.out.println("数据---" + body);
            if (!TextUtils.isEmpty(body)) {
                JSONObject jsonObject = new JSONObject(body);
                if (jsonObject.getInt("code") == 0) {
                    shareName = jsonObject.getString("data");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Starts a new thread on each change to visible. Overlapping requests can finish in any
        // order, and the last one to set shareName wins.
        if (isVisibleToUser) {
            new Thread(() -> getShareTitle()).start();
        }

    }

    /**
     * Null until getShareTitle gets its first successful response; the share action treats null
     * like the news label.
     */
    String shareName;

    /**
     * @param page 刷新次数，为 1 时加载地址，否则重新加载
     */
    protected void setWebInfo(int page) {

        initWebView();
        mWebView.requestFocus();
        mWebView.setDrawingCacheEnabled(false);
        WebSettings settings = mWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        // The chained setters all configure one RequestHtmlData instance, which is exposed to page
        // scripts under the name given as the second argument below.
        mWebView.addJavascriptInterface(new RequestHtmlData().setOnGetWebTitle(new RequestHtmlData.OnGetWebTitle() {
            @Override
            public void setTitle(String title) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100L);
            }
        }).setOnWebViewRefresh(new RequestHtmlData.OnWebViewRefresh() {
            @Override
            public void refreshToken() {
                // Uses type 0, the guarded path that can fall back to reLogin when the workbench
                // token request fails.
                getH5Token(0);
            }
        }).setOnWebViewRefreshHG(new RequestHtmlData.OnWebViewRefreshHG() {
            @Override
            public void refreshHGToken() {
                // Logs in again and pushes the new access token straight to the page, without
                // asking for a workbench token.
                reLogin2();
            }
        }).setOnWebViewCallPhone(new RequestHtmlData.OnWebCallPhone() {
            @Override
            public void onWebCallPhone(String phone) {
                // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            }
        }).setOnWebGoBack(new RequestHtmlData.OnWebGoBack() {


            @Override
            public void goBack() {
                // Bridge methods are called on a WebView background thread, so WebView access is
                // posted to the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The mail route may go back even though it is under the portal; every
                        // other page follows the same timpui rule as the title-bar back button.
                        if (mWebView.getUrl().contains("http://zhgl.portal.example/app/#/mail")) {
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                            }
                        } else {
                            if (!mWebView.getUrl().contains(BaseApplication.baseUrl + "timpui")) {
                                if (mWebView.canGoBack()) {
                                    mWebView.goBack();
                                }
                            }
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
                            // getLaunchIntentForPackage returns null when the package is not
                            // installed, and copying a null Intent throws. The catch is therefore
                            // what shows the install-first toast.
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
            public void webGotoDy(String url) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // startActivity throws when no app handles the scheme. The catch then
                            // picks a toast by URL prefix, and schemes not in the list fail
                            // silently.
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {

                            if (url.startsWith("sinaweibo://")) {
                                Toast.makeText(getActivity(), "请先安装新浪微博APP", Toast.LENGTH_SHORT).show();
                            } else if (url.startsWith("snssdk1128://")) {
                                Toast.makeText(getActivity(), "请先安装抖音APP", Toast.LENGTH_SHORT).show();
                            } else if (url.startsWith("kwai://")) {
                                Toast.makeText(getActivity(), "请先安装快手APP", Toast.LENGTH_SHORT).show();
                            } else if (url.startsWith("snssdk143://")) {
                                Toast.makeText(getActivity(), "请先安装今日头条APP", Toast.LENGTH_SHORT).show();
                            } else if (url.startsWith("cover://cn.thecover.www/")) {
                                Toast.makeText(getActivity(), "请先安装封面新闻APP", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }).setOnWebUserCenter(new RequestHtmlData.OnWebUserCenter() {
            @Override
            public void onWebUserCenter() {
                // Assumes the host activity is MainActivity; any other host throws
                // ClassCastException here.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.openDraw();

            }
        }).setOnWebScan(new RequestHtmlData.OnWebScan() {
            @Override
            public void onWebScan() {
                //   初始化二维码扫描
                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.setCaptureActivity(CustomCaptureActivity.class);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                integrator.setPrompt("请对准二维码");
                integrator.setCameraId(0); // Use a specific camera of the device
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan();
            }
        }).setOnWebRefresh(new RequestHtmlData.OnWebRefresh() {
            @Override
            public void onWebRefresh() {
                mWebView.reload();
            }
        }), "android");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are enabled only where the API exists, from level 21.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Runs unconditionally after the branch above, so the final layer type is NONE on every
        // API level.
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        // Each finished page may trigger a MainActivity loader, but only when strUrl equals one of
        // two exact addresses. Exceptions, such as a different host activity, are swallowed.
        // refreshComplete runs after the try, so it is reached even when the loader call throws.
        mWebView.setWebViewClient(new WebViewClientForDaq2(getActivity(), new WebViewClientForDaq2.OnWebviewPageFinished() {
            @Override
            public void onFinished() {
                try {
                    if (strUrl.equals(BaseApplication.baseUrl + "timpui/#/home-travel")) {
                        MainActivity activity = (MainActivity) getActivity();
                        activity.loadOther();
                    } else if (strUrl.equals(BaseApplication.baseUrl + "timpui/#/alreadyIssued")) {

                        MainActivity activity = (MainActivity) getActivity();
                        activity.loadOther2();
                    }
                } catch (Exception e) {

                }
                System.out.println("zb------?" + strUrl);
                mPtrFrame.refreshComplete();
            }
        }));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocusFromTouch();

        // Blocks script access from file URLs on API 16 and up, while general file access stays
        // enabled below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        mWebView.getSettings().setUseWideViewPort(true);//让html网页自适应屏幕大小
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        CookieManager.getInstance().setAcceptCookie(true);

        // The older single-Uri callback is only stored here; it is answered later in
        // onActivityResult or by the cancel listener.
        mWebView.setWebChromeClient(new WebChromeClientForDaq(new WebChromeClientForDaq.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMsg = uploadMsg;
            }

            @Override
            public void openFileChooserCallBack5(ValueCallback<Uri[]> uploadMsg, String acceptType) {
                Timber.e("接收类型--" + acceptType);
                mValueCallback = uploadMsg;
                // Picker routing: a brand matching this literal, compared ignoring case, gets an
                // image document picker with request 4. Other devices get a video pick with
                // request 3 when acceptType contains "video", and an image pick with request 2
                // otherwise.
                if (Build.BRAND.equalsIgnoreCase("vivo")) {
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    // GET_CONTENT below API 19, where OPEN_DOCUMENT does not exist.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    } else {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    }
                    startActivityForResult(intent, 4);
                } else {
                    if (acceptType.contains("video")) {
                        Timber.e("视频选择器");
                        Intent pickIntent = new Intent();
                        pickIntent.setType("video/*");
                        pickIntent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(pickIntent, 3);
                    } else {

                        Intent pickIntent = new Intent();
                        pickIntent.setType("image/*");
                        pickIntent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(pickIntent, 2);
                    }
                }

            }
        }) {
            @Override
            public void onReceivedTitle(WebView view, final String title) {
                // Saves the raw title for sharing first. Titles that look like error pages (page
                // not found, cannot access, server) are replaced by the app name, both in the
                // title bar and in the share text.
                myShareData = title;
                if (title.contains("找不到网页")
                        || title.contains("无法访问")
                        || title.contains("服务器")) {
                    myShareData = getString(R.string.app_name);
                    titleBar.setTitle(getString(R.string.app_name));
                } else {
                    titleBar.setTitle(title);
                }
                // Titles containing "undefined" return before the pull-to-refresh toggle, so the
                // previous enabled state is kept.
                if (title.contains("undefined")) {
                    return;
                }

                // While the title starts with the loading text, pulling is disabled; a later real
                // title runs the branch below and enables it again, unless it is the scenic-detail
                // title.
                if (title.startsWith("加载中")) {
                    mPtrFrame.setEnabled(false);
                    return;
                }

                if (title.equals("景区详情")) {
                    mPtrFrame.setEnabled(false);
                } else {
                    mPtrFrame.setEnabled(true);
                }
                // Exceptions from the super call are swallowed, so the title-bar changes above
                // always stand.
                try {
                    super.onReceivedTitle(view, title);
                } catch (Exception e) {

                }
            }

            public void onProgressChanged(WebView view, int newProgress) {
                // Drives the custom view's own progress bar with the 0–100 progress value.
                mWebView.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                Bitmap bitmap = null;
                try {
                    Log.w("全网搜索", "   加载视频默认图片");
                    bitmap = BitmapFactory
                            .decodeResource(getActivity().getResources(), R.mipmap.denglv_logo);
                } catch (Exception e) {
                    Log.w("全网搜索", "   加载视频默认图片失败,,,,,,,,,,,,,");
                    bitmap = super.getDefaultVideoPoster();
                }
                return bitmap;
            }
        });
        mWebView.getSettings().setDomStorageEnabled(true);
        String cacheDirPath = getActivity().getCacheDir().getAbsolutePath();
        // App cache is stored under the activity's cache directory, with the 8 MiB cap set in
        // initWebView.
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mWebView.getSettings().setUseWideViewPort(true);

        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as text selection, never starts.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        // The page value comes from count: 1 on the first refresh after initData, larger
        // afterwards.
        if (page == 1) {
            mWebView.loadUrl(strUrl);
        } else {
            mWebView.reload();
        }

    }


    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // Fixes text zoom at 100%, so the system font-size setting does not rescale page text.
        settings.setTextZoom(100);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Cap of 1024*1024*8 = 8,388,608 bytes, 8 MiB.
        settings.setAppCacheMaxSize(1024*1024*8);

    }

    public void refreshData(InfoEntity infoEntity) {

    }

    @Override
    public void onDestroy() {
        try {
            // onDestroyView runs before onDestroy, so this WebView has normally already been
            // through these calls; the try keeps any resulting exception from escaping the
            // lifecycle method.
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
            // Tears down the view's WebView. initViews binds a fresh one if the view is created
            // again.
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


    @Override
    protected void setDefaultFragmentTitle(String title) {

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
     * Guards getH5Token against overlapping type-0 calls. Type 1 skips the check but still clears
     * the flag when its response is handled.
     */
    boolean isrefresh = false;

    /**
     * GETs the workbench token using the stored bearer token. On code 0 it saves the token as
     * "tokenw" and passes it to the page's setToken after 100 ms. With type 0, a non-zero code or
     * a parse error calls reLogin. reLogin calls back with type 1, which never logs in again, so a
     * failure chain stops after one login.
     */
    public void getH5Token(int type) {

        if (type == 0) {
            if (isrefresh) {
                return;
            }
            isrefresh = true;
        }

        System.out.println("geth5token");
        OkHttpClient client = new OkHttpClient();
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
                // A network failure only releases the guard; no login is attempted.
                isrefresh = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                // An empty body skips parsing and login, and the guard is still cleared below.
                if (!TextUtils.isEmpty(string)) {
                    try {
                        JSONObject object = new JSONObject(string);
                        if (object.getInt("code") == 0) {
                            JSONObject data = object.getJSONObject("data");
                            String token = data.getString("token");
                            SPUtils.getInstance().put("tokenw", token);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // JSONObject.quote turns the token into a quoted, escaped
                                    // JavaScript string literal: abc becomes "abc" and ab"c
                                    // becomes "ab\"c", so the script stays valid.
                                    mWebView.loadUrl("javascript:setToken(" + JSONObject.quote(token) + ")");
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
                // Runs on the OkHttp callback thread after any parse path, including the failure
                // paths that started reLogin.
                isrefresh = false;
            }
        });
    }

    /**
     * POSTs an empty form to the code login endpoint with the stored account in the query. On code
     * 0 it saves the whole token JSON plus the access token, its expiry and the refresh token,
     * then fetches the workbench token with type 1. Network failures and parse errors are ignored.
     */
    public void reLogin() {

        FormBody body = new FormBody.Builder()
                .build();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") + "&verCode=VER_CODE_PLACEHOLDER")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                if (!TextUtils.isEmpty(string)) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        if (jsonObject.getInt("code") == 0) {
                            String data = jsonObject.getString("data");
                            // Parses the "data" string a second time into TokenBean; the raw
                            // string is stored unchanged as tokenData.
                            TokenBean tokenEntity = new Gson().fromJson(data, TokenBean.class);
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
     * Allows only one reLogin2 request at a time; cleared on failure and after every response,
     * whatever its code.
     */
    boolean isHGRefresh = false;

    /**
     * Same login request as reLogin, but on success it injects the new access token into the page
     * directly instead of calling getH5Token.
     */
    public void reLogin2() {

        if (isHGRefresh) {
            return;
        }
        isHGRefresh = true;

        FormBody body = new FormBody.Builder()
                .build();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + SPUtils.getInstance().getString("account") + "&verCode=VER_CODE_PLACEHOLDER")
                .addHeader("Accept-Language", "zh-cn,zh;q=0.9")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isHGRefresh = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                if (!TextUtils.isEmpty(string)) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        if (jsonObject.getInt("code") == 0) {
                            String data = jsonObject.getString("data");
                            TokenBean tokenEntity = new Gson().fromJson(data, TokenBean.class);
                            SPUtils.getInstance().put("tokenData", data);
                            SPUtils.getInstance().put("token", tokenEntity.getAccessToken().getToken());
                            SPUtils.getInstance().put("expireTime", tokenEntity.getAccessToken().getExp());
                            SPUtils.getInstance().put("refreshToken", tokenEntity.getRefreshToken().getToken());

                          handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The runnable reads the token from the parsed bean when it
                                    // runs, 100 ms after the preferences were written.
                                    mWebView.loadUrl("javascript:setToken(" + JSONObject.quote(tokenEntity.getAccessToken().getToken()) + ")");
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

    /**
     * Returns false when it moved back in the WebView history, meaning the back press was used
     * here. It returns true when the current page is under timpui or there is no history left,
     * leaving the press to the caller. Example: a non-timpui page with history goes back and
     * returns false.
     */
    public boolean myFragmentGoBack() {

        if (!mWebView.getUrl().contains(BaseApplication.baseUrl + "timpui")) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Answers both pending upload callbacks with null, which cancels the request on the page side
     * and frees the fields for the next chooser.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled result for any request code, including a cancelled scan, answers both
        // callbacks with null and stops.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
            return;
        }

        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            String content = "";
            // content stays empty unless the result is OK and the scan produced contents.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (result != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (result.getContents() != null) {
                        content = result.getContents();
                    }
                }
            }


        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Request 2 is the image pick. Below API 21 it answers the single-Uri callback with
            // the original content Uri, once a real file path exists. From 21 it wraps the real
            // path in a FileProvider Uri, and a missing or nonexistent path answers null.
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (mUploadMsg == null) {
                        return;
                    }
                    Uri result;
                    String realFilePath = FileUtils.getRealFilePath(getActivity(), intent.getData());
                    if (TextUtils.isEmpty(realFilePath) || !new File(realFilePath).exists()) {
                        return;
                    }
                    result = Uri.fromFile(new File(realFilePath));
                    mUploadMsg.onReceiveValue(intent.getData());
                    mUploadMsg = null;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mValueCallback == null) {
                        return;
                    }
                    Uri result;
                    String realFilePath = FileUtils.getRealFilePath(getActivity(), intent.getData());
                    if (TextUtils.isEmpty(realFilePath) || !new File(realFilePath).exists()) {
                        mValueCallback.onReceiveValue(null);
                        mValueCallback = null;
                        return;
                    }

                    // The authority must match a provider declared by the app, and the file must
                    // lie under its configured paths; otherwise getUriForFile throws, and the
                    // catch answers null.
                    result = FileProvider.getUriForFile(getActivity(), "com.dravevel.hbew.thetravelcloudwithculture.fileprovider", new File(realFilePath));
                    mValueCallback.onReceiveValue(new Uri[]{result});
                    mValueCallback = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mValueCallback != null) {
                    mValueCallback.onReceiveValue(null);
                    mValueCallback = null;
                }
            }


        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) { //视频文件选择
            // Request 3 is the video pick: it reads the file path from the media DATA column of
            // the returned Uri and wraps it in a FileProvider Uri.
            Uri uri = intent.getData();
            String[] PROJECTION = new String[]{MediaStore.Video.Media.DATA};
            //查询用户想要获取的数据
            Cursor cursor = getActivity().getContentResolver().query(uri, PROJECTION, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(PROJECTION[0]);
            Uri uri2 = FileProvider.getUriForFile(getActivity(), "com.dravevel.hbew.thetravelcloudwithculture.fileprovider", new File(cursor.getString(columnIndex)));
            cursor.close();
            mValueCallback.onReceiveValue(new Uri[]{uri2});
            mValueCallback = null;
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            try {
                if (mValueCallback == null) {

                    return;
                }
                // Request 4: a path ending in mp4 or mpeg, matched case-sensitively, takes the
                // media lookup; anything else is compressed first. Example: ".../a.jpg" is
                // compressed and its copy is returned, while ".../CLIP.MP4" also goes to
                // compression.
                String path = FileUtils.getPath(getActivity(), intent.getData());
                if (!path.endsWith("mp4") && !path.endsWith("mpeg")) {
                    // The compressed copy is sent instead of the original; an empty or missing
                    // result answers null.
                    String compressImageUpload = BitmapUtil.compressImageUpload(path);
                    if (TextUtils.isEmpty(compressImageUpload) || !new File(compressImageUpload).exists()) {
                        mValueCallback.onReceiveValue(null);
                        mValueCallback = null;
                        return;
                    }
                    Uri result = FileProvider.getUriForFile(getActivity(), "com.dravevel.hbew.thetravelcloudwithculture.fileprovider", new File(compressImageUpload));
                    mValueCallback.onReceiveValue(new Uri[]{result});

                    mValueCallback = null;
                } else {
                    Uri uri = intent.getData();
                    String[] PROJECTION = new String[]{MediaStore.Video.Media.DATA};
                    //查询用户想要获取的数据
                    Cursor cursor = getActivity().getContentResolver().query(uri, PROJECTION, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(PROJECTION[0]);
                    Uri uri2 = FileProvider.getUriForFile(getActivity(), "com.dravevel.hbew.thetravelcloudwithculture.fileprovider", new File(cursor.getString(columnIndex)));
                    cursor.close();
                    mValueCallback.onReceiveValue(new Uri[]{uri2});
                    mValueCallback = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mValueCallback != null) {
                    mValueCallback.onReceiveValue(null);
                    mValueCallback = null;
                }
            }
        }
    }

    /**
     * The dialog has a title and a cancel listener only, so dismissing it is what clears any
     * pending upload callbacks.
     */
    public void showOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setOnCancelListener(new ReOnCancelListener());
        builder.setTitle("选择照片");
        builder.show();
    }
}
