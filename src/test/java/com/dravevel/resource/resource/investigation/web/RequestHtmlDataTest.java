package com.dravevel.resource.resource.investigation.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.TestSupport;
import com.dravevel.resource.resource.investigation.newjava.Pages;
import com.dravevel.resource.resource.investigation.view.DowloadActivity;
import com.dravevel.resource.resource.investigation.view.PictureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import server.StandInServer;

/** The page's calls, made on the bridge object WebActivity2 registered. */
@RunWith(RobolectricTestRunner.class)
public class RequestHtmlDataTest {
    /**
     * These four fields are set again by setUp before every test.
     */
    private StandInServer server;
    private WebActivity2 activity;
    private RequestHtmlData bridge;
    private ShadowWebView web;

    /** FileProvider keeps its roots in a static cache; Robolectric gives each test new folders. */
    @org.junit.Before
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() {
        server = TestSupport.server();
        activity = WebTests.start(WebActivity2.class, "http://example.com/app");
        bridge = WebTests.bridge(activity);
        web = WebTests.web(activity);
    }

    /** The screen hands the token over 100 ms later; the X5 view runs a javascript: URL through evaluateJavascript. */
    private boolean pageGotToken(String token) {
        // waitFor calls this repeatedly, and each call moves the looper clock on by another 100
        // ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        String js = "setToken('" + token + "')";
        return js.equals(web.getLastEvaluatedJavascript()) || ("javascript:" + js).equals(web.getLastLoadedUrl());
    }

    @Test
    public void refreshTokenFetchesTheH5Token() throws Exception {
        Pages.login("13800000001");
        // tokenw is emptied so the wait can only pass once a new H5 token has been stored and
        // handed to the page.
        SPUtils.getInstance().put("tokenw", "");
        bridge.refreshToken();
        TestSupport.waitFor(() -> pageGotToken(SPUtils.getInstance().getString("tokenw")));
    }

    @Test
    public void refreshTokenWithAStaleTokenLogsInAgainFirst() throws Exception {
        String old = Pages.login("13800000001");
        SPUtils.getInstance().put("tokenw", "");
        server.expireTokens();
        bridge.refreshToken();
        TestSupport.waitFor(() -> pageGotToken(SPUtils.getInstance().getString("tokenw")));
        assertNotEquals(old, SPUtils.getInstance().getString("token"));
    }

    @Test
    public void refreshHGTokenLogsInAgainAndHandsTheNewTokenToThePage() throws Exception {
        // A different seed account. The wait needs the stored token to change and the page to
        // receive the new value.
        String old = Pages.login("13900000002");
        bridge.refreshHGToken();
        TestSupport.waitFor(() -> !old.equals(SPUtils.getInstance().getString("token"))
                && pageGotToken(SPUtils.getInstance().getString("token")));
    }

    @Test
    public void gettersReturnTheStoredValues() {
        SPUtils.getInstance().put("extend", "510000");
        SPUtils.getInstance().put("tokenw", "h5-token");
        SPUtils.getInstance().put("token", "access-token");
        assertEquals("510000", bridge.getRegion());
        assertEquals("h5-token", RequestHtmlData.getZSGToken());
        assertEquals("access-token", RequestHtmlData.getHGToken());
    }

    @Test
    public void goBackAndWebReload() {
        int reloads = web.getReloadInvocations();
        bridge.webReload();
        assertEquals(reloads + 1, web.getReloadInvocations());
        // There is no page history here, so goBack, once posted work runs, finishes the activity.
        bridge.goBack();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gotoWXWithoutWeChatToasts() {
        bridge.gotoWX();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请先安装微信APP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gotoDYOpensTheAppOrToastsWhenMissing() {
        // By default Robolectric records startActivity even when nothing handles the intent, so
        // the ACTION_VIEW intent is seen. With checkActivities(true), the second link cannot start
        // and the toast appears instead.
        bridge.gotoDY("snssdk1128://user/profile/1");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("snssdk1128://user/profile/1", view.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bridge.gotoDY("kwai://profile/1");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请先安装快手APP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareShowsTheShareDialogOnTheCurrentScreen() {
        // On WebActivity2, share shows an AlertDialog titled with the second argument.
        bridge.share("http://example.com/a?id=1", "标题", "内容");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("标题", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void viewImageOpensPictureActivityWithTheList() {
        // The second argument is split on commas into imgList, and the first becomes the position
        // extra.
        bridge.viewImage(1, "http://example.com/a.png,http://example.com/b.png");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(Arrays.asList("http://example.com/a.png", "http://example.com/b.png"), intent.getStringArrayListExtra("imgList"));
    }

    @Test
    public void loadFileLocalOpensDowloadActivity() {
        bridge.loadFileLocal("http://example.com/f.pdf");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DowloadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://example.com/f.pdf", intent.getStringExtra("fileUrl"));
    }

    @Test
    public void downloadSavesTheFileAndOpensIt() throws Exception {
        String token = Pages.login("13800000001");
        File file = new File(Environment.getExternalStorageDirectory(), "download/report.txt");
        bridge.download("report.txt", BaseApplication.baseUrl + "rest/file/download?name=report.txt", "{\"token\":\"" + token + "\"}");
        TestSupport.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file.length() > 0);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void downloadWithABadTokenFails() throws Exception {
        // The first toast appears once the looper idles. The failure toast comes later, after the
        // server refuses "nope".
        bridge.download("report.txt", BaseApplication.baseUrl + "rest/file/download?name=report.txt", "{\"token\":\"nope\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("下载开始", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> "查看失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadRefusesANameOutsideTheDownloadFolder() {
        // A name with a parent-directory segment is refused at once, without idling. Exactly one
        // toast, the failure text, is shown and no download is started.
        bridge.download("../evil.txt", BaseApplication.baseUrl + "rest/file/download?name=report.txt", "{\"token\":\"x\"}");
        assertEquals("查看失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void localStorageSizeAndClear() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.cache");
        // A 4096-byte file in the cache folder makes getLocalStorage report a size starting with
        // "4". clearLocalStorage must then delete that file.
        Files.write(cached.toPath(), new byte[4096]);
        String size = bridge.getLocalStorage();
        assertTrue(size, size.startsWith("4"));
        bridge.clearLocalStorage();
        assertFalse(cached.exists());
    }

    @Test
    public void href2appOpensWebActivityWithItsExtras() {
        // href2app is static and starts WebActivity from the application, not from an activity.
        // The intent carries FLAG_ACTIVITY_NEW_TASK and a fixed title extra.
        RequestHtmlData.href2app("city.html", "{\"id\":1}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("city.html", intent.getStringExtra("htmlUrl"));
        assertEquals("{\"id\":1}", intent.getStringExtra("params"));
        assertEquals("掌上管", intent.getStringExtra("title"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void enterPersonalAndLoginOutClearTheStoredLogin() {
        // enterPersonal clears both account and pwd, and loginOut clears account. Only the stored
        // values are checked here.
        SPUtils.getInstance().put("account", "13800000001");
        SPUtils.getInstance().put("pwd", "Passw0rd1");
        try {
            bridge.enterPersonal();
        } catch (RuntimeException navigationFailure) {
            // ARouter keeps its first Application: the landing on login is checked in RoutesNavTest
        }
        assertEquals("", SPUtils.getInstance().getString("account"));
        assertEquals("", SPUtils.getInstance().getString("pwd"));

        SPUtils.getInstance().put("account", "13800000001");
        try {
            bridge.loginOut();
        } catch (RuntimeException navigationFailure) {
            // as above
        }
        assertEquals("", SPUtils.getInstance().getString("account"));
    }
}
