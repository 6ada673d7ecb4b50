/*
 * Drives MainActivity's web tabs (WebFragment and WebFragment2 to 4) under Robolectric against the
 * test server. Pages does the shared work: it logs in, finds each tab's bridge and runs the main
 * looper. The tests check that token refreshes end with a javascript:setToken load, that bridge
 * calls reach reload, the app jumps and the scan screen, and that the file chooser answers the
 * page with a content URI or null. They also check that WebFragment4 shows its title bar only for
 * some URLs and that pulling home down reloads it. Home is found under main_container, and the
 * other tabs are reached by fragment-manager index 1, 2 and 3, so the tests depend on that order.
 */
package com.dravevel.resource.resource.investigation.newjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.TestSupport;
import com.dravevel.resource.resource.investigation.newutils.ProgressWebViewForDaq;
import com.dravevel.resource.resource.investigation.scan.CustomCaptureActivity;
import com.dravevel.resource.resource.investigation.web.MTitleBar;
import com.dravevel.resource.resource.investigation.web.RequestHtmlData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentsTest {

    /**
     * Builds MainActivity through setup(), which runs create, start and resume, so a new activity
     * comes back on each call. Tests call it after Pages.login, so SPUtils already holds the
     * account and token when the tabs start.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeTokenBridgeJobs() throws Exception {
        String old = Pages.login();
        TestSupport.server().expireTokens();
        MainActivity activity = main();
        WebFragment home = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        RequestHtmlData bridge = Pages.bridge(home.mWebView);

        // stale token: the app logs in again, fetches the H5 token and hands it to the page
        bridge.refreshToken();
        // String.valueOf guards against lastUrl being null before anything has loaded. until tries
        // up to 200 times at 50 ms of looper time each, which gives about 10 s before it fails.
        Pages.until(() -> String.valueOf(Pages.lastUrl(home.mWebView)).startsWith("javascript:setToken"));
        String tokenw = SPUtils.getInstance().getString("tokenw");
        assertEquals("javascript:setToken('" + tokenw + "')", Pages.lastUrl(home.mWebView));
        // The re-login replaced the access token that Pages.login stored in SPUtils.
        assertNotEquals(old, SPUtils.getInstance().getString("token"));

        String before = SPUtils.getInstance().getString("token");
        // refreshHGToken logs in again. The test waits first for the stored token to change, then
        // for the page's last URL to carry the new value.
        bridge.refreshHGToken();
        Pages.until(() -> !before.equals(SPUtils.getInstance().getString("token")));
        Pages.until(() -> Pages.lastUrl(home.mWebView).contains(SPUtils.getInstance().getString("token")));

        // The count is read first because loading may already have reloaded the page; webReload
        // must add exactly one.
        int reloads = shadowOf(Pages.system(home.mWebView)).getReloadInvocations();
        bridge.webReload();
        assertEquals(reloads + 1, shadowOf(Pages.system(home.mWebView)).getReloadInvocations());

        // no WeChat or Douyin here: the toasts ask for the apps
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), startActivity throws when nothing resolves the intent, so
        // gotoWX and gotoDY fall back to their toasts. It is turned off again afterwards so that
        // the scan intent is recorded rather than thrown.
        bridge.gotoWX();
        Pages.until(() -> "请先安装微信APP".equals(ShadowToast.getTextOfLatestToast()));
        bridge.gotoDY("snssdk1128://user/profile/1");
        Pages.until(() -> "请先安装抖音APP".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        bridge.scan();
        // scan starts CustomCaptureActivity. That screen is built separately so its prompt text
        // can be checked, then receiveResult hands a SCAN_RESULT extra back to MainActivity, which
        // shows its toast.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        CustomCaptureActivity capture = Robolectric.buildActivity(CustomCaptureActivity.class, scan).setup().get();
        TextView prompt = capture.findViewById(com.google.zxing.client.android.R.id.zxing_status_view);
        assertEquals("请对准二维码", prompt.getText().toString());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "qr-text"));
        assertEquals("扫描成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void web3HandsPickedImageToTheFileChooser() throws Exception {
        Pages.login();
        MainActivity activity = main();
        WebFragment home = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        Pages.finished(home.mWebView);
        WebFragment3 done = (WebFragment3) activity.getSupportFragmentManager().getFragments().get(2);
        android.webkit.WebView web = Pages.system(done.mWebView);
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> got[0] = uris;
        Pages.until(() -> shadowOf(web).getWebChromeClient() != null);

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, params("image/*"));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        File image = new File(activity.getCacheDir(), "photo.jpg");
        new FileOutputStream(image).close();
        // onActivityResult is called on the fragment directly with the request code the image
        // picker uses.
        done.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals("content://com.dravevel.hbew.thetravelcloudwithculture.fileprovider/cache/photo.jpg", got[0][0].toString());

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, params("video/*"));
        assertEquals("video/*", shadowOf(activity).getNextStartedActivity().getType());
        // got is preset to an empty array, so assertNull proves the callback ran with null rather
        // than never running.
        got[0] = new Uri[0];
        done.onActivityResult(3, Activity.RESULT_CANCELED, null);
        assertNull(got[0]);

        // a picked item with no local file (a cloud item) still answers the page, with nothing
        Uri cloud = Uri.parse("content://cloud.example/photo/1");
        // Request codes 2 and 4 both take the result of a picked item. A content URI with no local
        // file still calls back, with null.
        for (int requestCode : new int[]{2, 4}) {
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, params("image/*"));
            got[0] = new Uri[0];
            done.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(cloud));
            assertNull(got[0]);
        }
    }

    @Test
    public void web4ShowsTitleBarOnItsPagesAndShares() throws Exception {
        Pages.login();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment4 todo = WebFragment4.newInstance(BaseApplication.baseUrl + "timpui/#/toBbeIssued");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, todo).commitNow();
        MTitleBar bar = activity.findViewById(R.id.web_ll_title);
        assertEquals(android.view.View.VISIBLE, bar.getVisibility());
        Pages.until(() -> Pages.lastUrl(todo.mWebView) != null);
        bar.getActionView(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        WebFragment4 mail = WebFragment4.newInstance("http://zhgl.portal.example/app/#/mail");
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mail).commitNow();
        assertEquals(android.view.View.GONE, ((MTitleBar) activity.findViewById(R.id.web_ll_title)).getVisibility());
        ProgressWebViewForDaq web = mail.mWebView;
        Pages.until(() -> Pages.lastUrl(web) != null);
        // Two history entries are pushed so a step back is possible. The bridge's goBack runs
        // through the looper, so the test waits for exactly one goBack call.
        shadowOf(web).pushEntryToHistory("http://zhgl.portal.example/app/#/mail");
        shadowOf(web).pushEntryToHistory("http://zhgl.portal.example/app/#/mail/1");
        Pages.bridge(web).goBack();
        Pages.until(() -> shadowOf(web).getGoBackInvocations() == 1);

        // a picked image with no local file still answers the page, with nothing
        Uri[][] got = {new Uri[0]};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> got[0] = uris, params("image/*"));
        mail.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud.example/photo/1")));
        assertNull(got[0]);
    }

    @Test
    public void everyTabRefreshesItsTokensAgainAndLogsInOncePerRefresh() throws Exception {
        Pages.login();
        MainActivity activity = main();
        FragmentManager fm = activity.getSupportFragmentManager();
        WebFragment home = (WebFragment) fm.findFragmentById(R.id.main_container);
        Pages.finished(home.mWebView);
        WebFragment3 done = (WebFragment3) fm.getFragments().get(2);
        // Tab index 2 starts loading only once home has finished, and its own onPageFinished is
        // then fired as well.
        Pages.until(() -> Pages.lastUrl(done.mWebView) != null);
        Pages.finished(done.mWebView);
        android.view.View[] webs = {home.mWebView, ((WebFragment2) fm.getFragments().get(1)).mWebView,
                done.mWebView, ((WebFragment4) fm.getFragments().get(3)).mWebView};
        for (android.view.View web : webs) {
            Pages.until(() -> Pages.bridge(web) != null);
            assertFalse(Pages.system(web).getSettings().getAllowFileAccessFromFileURLs());
            // each refresh, the first and the next, hands the page a new token
            for (int i = 0; i < 2; i++) {
                String before = String.valueOf(Pages.lastUrl(web));
                Pages.bridge(web).refreshToken();
                // The comparison with before makes the wait end on a fresh setToken load, not on
                // the one left from the previous round.
                Pages.until(() -> Pages.lastUrl(web).startsWith("javascript:setToken") && !before.equals(Pages.lastUrl(web)));
                String h5 = Pages.lastUrl(web);
                Pages.bridge(web).refreshHGToken();
                Pages.until(() -> Pages.lastUrl(web).startsWith("javascript:setToken") && !h5.equals(Pages.lastUrl(web)));
            }
        }

        // the H5 token is refused while login works: one re-login per refresh, then it stops
        Pages.login("13700000003");
        // Account 13700000003 may log in but is refused the H5 token. One refresh per tab must
        // cause exactly one re-login per tab.
        int logins = TestSupport.server().hits("POST rest/authenticateByCode");
        for (android.view.View web : webs) {
            Pages.bridge(web).refreshToken();
        }
        // The test first waits for at least one login per tab. The 1.5 s sleep then gives any late
        // extra login time to arrive before the exact count is checked.
        Pages.until(() -> TestSupport.server().hits("POST rest/authenticateByCode") >= logins + webs.length);
        Thread.sleep(1500);
        assertEquals(logins + webs.length, TestSupport.server().hits("POST rest/authenticateByCode"));
    }

    @Test
    public void pullingTheHomePageDownReloadsIt() throws Exception {
        Pages.login();
        MainActivity activity = main();
        WebFragment home = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        Pages.until(() -> Pages.lastUrl(home.mWebView) != null);
        Pages.finished(home.mWebView);
        int reloads = shadowOf(Pages.system(home.mWebView)).getReloadInvocations();

        // A synthetic gesture on the pull-to-refresh frame moves down 390 px, from y=10 to y=400,
        // within 100 ms, and must cause exactly one reload.
        android.view.View frame = home.getView().findViewById(R.id.rotate_header_web_view_frame);
        long t = android.os.SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 400, 0));
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 100, 400, 0));
        assertEquals(reloads + 1, shadowOf(Pages.system(home.mWebView)).getReloadInvocations());
    }

    /**
     * A minimal FileChooserParams in open mode with a single accept type; every other field is
     * null or false.
     */
    private static WebChromeClient.FileChooserParams params(String accept) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }
}
