package com.dravevel.resource.resource.investigation.newjava;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.TestSupport;
import com.dravevel.resource.resource.investigation.web.RequestHtmlData;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Test helpers for the web screens: a login in SPUtils, and the system WebView behind an X5 or webkit view. */
public final class Pages {
    private Pages() {
    }

    /** Logs the account in at the stand-in (the app's re-login call) and stores it as the app does; returns the access token. */
    public static String login() throws Exception {
        return login("13800000001");
    }

    /** The same for another seed account (13700000003 has no right to the H5 token or the menus). */
    public static String login(String account) throws Exception {
        // The server is set up before BaseApplication.baseUrl is read to build the login URL.
        TestSupport.server();
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + account + "&verCode=YOUR_VER_CODE")
                .post(RequestBody.create(null, "")).build()).execute().body().string();
        // The token sits at data.accessToken.token. getJSONObject throws if any level is missing,
        // so a refused login fails here and stores nothing.
        String token = new JSONObject(body).getJSONObject("data").getJSONObject("accessToken").getString("token");
        SPUtils.getInstance().put("account", account);
        SPUtils.getInstance().put("token", token);
        return token;
    }

    /** The account may log in but not fetch the H5 token: a refresh makes one re-login and one retry, then stops. */
    public static void refreshLogsInOnce(RequestHtmlData bridge) throws Exception {
        int logins = TestSupport.server().hits("POST rest/authenticateByCode");
        int tokens = TestSupport.server().hits("GET rest/workbench/apply/token");
        bridge.refreshToken();
        // Two H5 token fetches are awaited: the first try and the single retry after the re-login.
        until(() -> TestSupport.server().hits("GET rest/workbench/apply/token") >= tokens + 2);
        // Real time for any third fetch or second login to arrive, so the exact counts below can
        // catch a loop.
        Thread.sleep(1500);
        org.junit.Assert.assertEquals(logins + 1, TestSupport.server().hits("POST rest/authenticateByCode"));
        org.junit.Assert.assertEquals(tokens + 2, TestSupport.server().hits("GET rest/workbench/apply/token"));
    }

    /** Runs the main looper, its clock moving on, until the condition holds (for posted and delayed work). */
    public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each moving the looper clock 50 ms and sleeping 20 ms. That is 10 s
        // of looper time and about 4 s of wall time for background work, then "timed out".
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
    }

    /** The android.webkit.WebView that shows the page: the view itself, or the one an X5 view wraps. */
    public static android.webkit.WebView system(View view) {
        if (view instanceof com.tencent.smtt.sdk.WebView) {
            // The cast assumes the X5 view runs on the system WebView. Any other inner view throws
            // ClassCastException.
            return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) view).getView();
        }
        return (android.webkit.WebView) view;
    }

    public static RequestHtmlData bridge(View view) {
        // "android" is the name the page object is registered under. This is null until
        // registration, which is why callers wait on it with until.
        return (RequestHtmlData) shadowOf(system(view)).getJavascriptInterface("android");
    }

    public static String lastUrl(View view) {
        return shadowOf(system(view)).getLastLoadedUrl();
    }

    /** The page reports it has loaded, as the WebView would. */
    public static void finished(View view) {
        android.webkit.WebView web = system(view);
        // Passes the last loaded URL, which is null if nothing has been loaded yet.
        shadowOf(web).getWebViewClient().onPageFinished(web, lastUrl(view));
    }
}
