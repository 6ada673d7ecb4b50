/*
 * Bridges page JavaScript to the app: an instance is registered on a WebView, and the page calls
 * its @JavascriptInterface methods. Each call takes one of three routes: it forwards to an
 * optional listener set through chained setters, it reads or writes values in SPUtils, or it
 * starts an activity from the application context. The statics statusHeight and currentWebView are
 * shared by every instance and are written from outside the page calls. download checks the file
 * name against the download folder before parsing the header and starting Download, whose Handler
 * turns status codes into toasts.
 */
package com.dravevel.resource.resource.investigation.web;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravevel.baselib.base.AppManager;
import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.base.MyApplication;
import com.dravevel.resource.resource.investigation.download.net.Download;
import com.dravevel.resource.resource.investigation.newjava.ActivityUtils;
import com.dravevel.resource.resource.investigation.newjava.ClearUtils;
import com.dravevel.resource.resource.investigation.newutils.ShareUtils;
import com.dravevel.resource.resource.investigation.utils.MUtils;
import com.dravevel.resource.resource.investigation.view.DowloadActivity;
import com.dravevel.resource.resource.investigation.view.PictureActivity;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RequestHtmlData {

    /**
     * Shared by all instances and written only by the int constructor, so the last value set wins;
     * it stays 0 until then, and getStatusBarHeight returns it to the page.
     */
    static int statusHeight;
    public static AlertDialog alertDialog;
    private static String errorData = "{\"total\":0,\"rows\":[]}";
    /**
     * Assigned by WebActivity.doInit, so it holds the view of the most recently initialised
     * WebActivity.
     */
    public static WebView currentWebView;
    /**
     * Every listener stays null until its setter runs; the bridge methods that forward check for
     * null, so a page call with no listener set does nothing.
     */
    OnGetWebTitle onGetWebTitle;
    OnWebGoBack onWebGoBack;
    OnWebViewRefresh onWebViewRefresh;
    OnWebViewRefreshHG onWebViewRefreshHG;
    OnWebCallPhone onWebCallPhone;
    OnWebGoToWeiXin onWebGoToWeiXin;
    OnWebGoToDouYin onWebGoToDouYin;
    OnWebUserCenter onWebUserCenter;
    OnWebScan onWebScan;
    OnWebRefresh onWebRefresh;
    OnWebShowHtml onWebShowHtml;
    OnWebCanRefresh onWebCanRefresh;


    /**
     * Leaves the shared statusHeight as it is.
     */
    public RequestHtmlData() {
    }

    public RequestHtmlData(int statusHeight) {
        RequestHtmlData.statusHeight = statusHeight;
    }

    /**
     * Setters return this so registration can be chained in one expression, as
     * WebActivity.setWebInfo does.
     */
    public RequestHtmlData setOnGetWebTitle(final OnGetWebTitle onGetWebTitle) {
        this.onGetWebTitle = onGetWebTitle;
        return this;
    }

    public RequestHtmlData setOnWebGoBack(OnWebGoBack onWebGoBack) {
        this.onWebGoBack = onWebGoBack;
        return this;
    }

    public RequestHtmlData setOnWebViewRefresh(OnWebViewRefresh onWebViewRefresh) {
        this.onWebViewRefresh = onWebViewRefresh;
        return this;
    }

    public RequestHtmlData setOnWebViewRefreshHG(OnWebViewRefreshHG onWebViewRefreshHG) {
        this.onWebViewRefreshHG = onWebViewRefreshHG;
        return this;
    }


    public RequestHtmlData setOnWebViewCallPhone(OnWebCallPhone onWebCallPhone) {
        this.onWebCallPhone = onWebCallPhone;
        return this;
    }

    public RequestHtmlData setOnWebGoToWeiXin(OnWebGoToWeiXin onWebGoToWeiXin) {
        this.onWebGoToWeiXin = onWebGoToWeiXin;
        return this;
    }

    public RequestHtmlData setOnWebGoToDouYin(OnWebGoToDouYin onWebGoToDouYin) {
        this.onWebGoToDouYin = onWebGoToDouYin;
        return this;
    }

    public RequestHtmlData setOnWebUserCenter(OnWebUserCenter onWebUserCenter) {
        this.onWebUserCenter = onWebUserCenter;
        return this;
    }

    public RequestHtmlData setOnWebScan(OnWebScan onWebScan) {
        this.onWebScan = onWebScan;
        return this;
    }

    public RequestHtmlData setOnWebRefresh(OnWebRefresh onWebRefresh) {
        this.onWebRefresh = onWebRefresh;
        return this;
    }

    public RequestHtmlData setOnWebShowHtml(OnWebShowHtml onWebShowHtml) {
        this.onWebShowHtml = onWebShowHtml;
        return this;
    }

    /**
     * Closes the shared static dialog, if one is set.
     */
    private static void hideDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @JavascriptInterface
    public void setWebTitle(final String title) {
    }

    @JavascriptInterface
    public void goBack() {
        if (onWebGoBack != null) {
            onWebGoBack.goBack();
        }
    }

    /**
     * @return 本地保存的 extend
     */
    @JavascriptInterface
    public String getRegion() {
        // Returns the string stored under the "extend" key in SPUtils.
        return SPUtils.getInstance().getString("extend");
    }

    /**
     * 从h5打开新的网页页面
     */
    @JavascriptInterface
    public static void href2app(String htmlUrl, String params) {
        System.out.println("12");

        //从Application或Service中启动
        Intent intent = new Intent(MyApplication.context, WebActivity.class);
        // htmlUrl is a path relative to the bundled web assets; WebActivity.prepareData adds the
        // asset prefix to it.
        intent.putExtra(WebActivity.PARAMS_TITLE,"掌上管");
        intent.putExtra(WebActivity.PARAMS_HTMLURL,htmlUrl);
        // WebActivity passes these params to the page's start() function once loading finishes.
        intent.putExtra(WebActivity.PARAMS_PARAMS,params);
        // The start comes from the application context rather than an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);

    }

    @JavascriptInterface
    public static void href2Pageapp(String id) {
    }

    @JavascriptInterface
    public static int getStatusBarHeight() {
        return statusHeight;
    }

    @JavascriptInterface
    public static String getZSGToken() {
        System.out.println("token = " + SPUtils.getInstance().getString("tokenw"));
        // Reads the "tokenw" key, while getHGToken reads "token"; the two tokens are stored
        // separately.
        return SPUtils.getInstance().getString("tokenw");
    }

    @JavascriptInterface
    public void refreshToken() {
        if (onWebViewRefresh != null) {
            onWebViewRefresh.refreshToken();
        }
    }


    @JavascriptInterface
    public static String getHGToken() {
        System.out.println("token = " + SPUtils.getInstance().getString("token"));
        return SPUtils.getInstance().getString("token");
    }

    @JavascriptInterface
    public void refreshHGToken() {
        if (onWebViewRefreshHG != null) {
            onWebViewRefreshHG.refreshHGToken();
        }
    }

    @JavascriptInterface
    public void callPhone(String phone) {
        if (onWebCallPhone != null) {
            onWebCallPhone.onWebCallPhone(phone);
        }
    }

    @JavascriptInterface
    public void gotoWX() {
        if (onWebGoToWeiXin != null) {
            onWebGoToWeiXin.webGotoWx();
        }
    }

    @JavascriptInterface
    public void gotoDY(String url) {
        if (onWebGoToDouYin != null) {
            onWebGoToDouYin.webGotoDy(url);
        }
    }

    @JavascriptInterface
    public String getSpField(String spField) {
        return "";
    }

    @JavascriptInterface
    public void openUserCenter() {
        if (onWebUserCenter != null) {
            onWebUserCenter.onWebUserCenter();
        }
    }

    @JavascriptInterface
    public void enterPersonal() {
        // Clears the saved account and password, opens the login route through ARouter, and only
        // then exits the app through AppManager.
        SPUtils.getInstance().put("account", "");
        SPUtils.getInstance().put("pwd", "");
        ARouter.getInstance().build("/main/LoginActivity").navigation();
        AppManager.getInstance().exitApp(MyApplication.context);
    }

    @JavascriptInterface
    public void share(String url, String title, String content) {
        // The suffix begins with "&", so it joins a query string already on url; the saved "time"
        // value is appended to the content on a new line.
        ShareUtils.ininShareDialog(AppManager.getInstance().currentActivity(), url + "&oa=fujian", title, "12", "", content + "\n" + SPUtils.getInstance().getString("time"), null).show();
    }

    @JavascriptInterface
    public void scan() {
        if (onWebScan != null) {
            onWebScan.onWebScan();
        }
    }

    @JavascriptInterface
    public void loginOut() {
        SPUtils.getInstance().put("account", "");
        // Unlike enterPersonal, this clears only the account and keeps the password; the saved
        // phone is passed to the login screen as "phoneNum".
        ARouter.getInstance().build("/main/LoginActivity").withString("phoneNum", SPUtils.getInstance().getString("phone")).navigation();
        ActivityUtils.exit();
    }

    @JavascriptInterface
    public void viewImage(Integer index, String list) {
        // index is boxed so the page can pass null, which falls back to the first image.
        if (index == null) {
            index = 0;
        }
        if (MUtils.isEmpty(list)) {
            return;
        }
        // Splits on commas with String.split semantics: "a,,b," gives ["a", "", "b"], keeping
        // inner empty entries and dropping trailing ones.
        String[] imgArray = list.split("\\,");
        ArrayList<String> imgList = new ArrayList<>();
        for (String url : imgArray) {
            imgList.add(url);
        }
        Intent intent = new Intent(MyApplication.context, PictureActivity.class);
        // The viewer receives the start position as an int, plus the URL list.
        intent.putExtra("position", (int) index);
        intent.putStringArrayListExtra("imgList", imgList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);

    }

    @JavascriptInterface
    public void loadFileLocal(String url) {
        // Hands the URL to DowloadActivity under the "fileUrl" extra.
        Intent intent = new Intent(MyApplication.context, DowloadActivity.class);
        intent.putExtra("fileUrl", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);


    }

    @JavascriptInterface
    public String getLocalStorage() {
        try {
            // Returns the cache size string from ClearUtils; if that throws, the page gets "".
            return ClearUtils.getTotalCacheSize(MyApplication.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public void clearLocalStorage() {
        try {
            // Failures are printed and swallowed, so the page gets no error.
            ClearUtils.clearAllCache(MyApplication.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void selCanRefresh(String json) {
    }

    @JavascriptInterface
    public void webReload() {
        if (onWebRefresh != null) {
            onWebRefresh.onWebRefresh();
        }
    }

    @JavascriptInterface
    public void loadApp(String json) {
        System.out.println(json);
    }

    @JavascriptInterface
    public void show(final String text) {
        if (onWebShowHtml != null) {
            onWebShowHtml.showHtml(text);
        }
    }

    /**
     * 下载文件到 download 目录，成功后打开
     */
    @JavascriptInterface
    public void download(final String filename, final String url, final String header) {
        // Target folder: a "download" folder under external storage; the file is saved and later
        // opened from this same location.
        String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download";
        // A name such as "../x.pdf" resolves outside the folder, so the call shows the failure
        // toast and returns before it parses the token or touches the network.
        if (!isInsideFolder(downloadDir, filename)) {
            Toast.makeText(MyApplication.context, "查看失败，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // header must be a JSON object with a string "token" member; if it is not JSON, or the
        // member is missing, this line throws before any download starts.
        String token = new JsonParser().parse(header).getAsJsonObject().get("token").getAsString();

        Download download = new Download(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The status codes reported through the Handler, as the toasts show: 0 means
                // started, 1 means finished, 2 means failed.
                switch (msg.what) {
                    case 1:
                        Toast.makeText(MyApplication.context, "下载成功", Toast.LENGTH_SHORT).show();
                        // On success, opens the file at the same download folder and file name
                        // passed to Download below.
                        NoticeFileUtils.openFileUtils(MyApplication.context, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download/" + filename);
                        break;
                    case 0:

                        Toast.makeText(MyApplication.context, "下载开始", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(MyApplication.context, "查看失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });


        download.download(url, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download", filename, token);
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links. For folder /sdcard/download, "a.pdf"
     * becomes /sdcard/download/a.pdf, which starts with "/sdcard/download/" and passes, while
     * "../a.pdf" becomes /sdcard/a.pdf and fails. Requiring the separator also rejects a sibling
     * such as /sdcard/download2 and the folder itself. A null name, an empty name or an
     * IOException all give false.
     */
    private static boolean isInsideFolder(String folder, String filename) {
        if (filename == null || filename.isEmpty()) {
            return false;
        }
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, filename).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each interface below is a single-method callback that the host implements and registers
     * through the matching setter.
     */
    public interface OnGetWebTitle {
        void setTitle(String title);
    }

    public interface OnWebGoBack {
        void goBack();
    }

    public interface OnWebViewRefresh {
        void refreshToken();
    }

    public interface OnWebViewRefreshHG {
        void refreshHGToken();
    }

    public interface OnWebCallPhone {
        void onWebCallPhone(String phone);
    }

    public interface OnWebGoToWeiXin {
        void webGotoWx();
    }

    public interface OnWebGoToDouYin {
        void webGotoDy(String url);
    }

    public interface OnWebUserCenter {
        void onWebUserCenter();
    }

    public interface OnWebScan {
        void onWebScan();
    }

    public interface OnWebRefresh {
        void onWebRefresh();
    }

    public interface OnWebShowHtml {
        void showHtml(String html);
    }

    public interface OnWebCanRefresh {
        void canRefresh(int status);
    }

    @JavascriptInterface
    public void goPayController(String phone,final int index) {
    }
}
