/*
 * Robolectric tests of the two web fragments through the RequestHtmlData bridge found on their web
 * view: WebFragment is added to a bare FragmentActivity, and WebFragment2 is the one MainActivity
 * places in fl_content. Token calls are checked by the javascript:setToken url the page last
 * received, back calls by the WebView's history or the activity finishing, and app-launch calls by
 * the next started activity. Accounts and the server come from Pages and TestSupport.
 */
package com.dravevel.resource.resource.investigation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.TestSupport;
import com.dravevel.resource.resource.investigation.newjava.Pages;
import com.dravevel.resource.resource.investigation.ui.MainActivity;
import com.dravevel.resource.resource.investigation.web.RequestHtmlData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KotlinWebFragmentsTest {

    /** Puts an app with a launcher activity on the device. */
    private static void install(String pkg) {
        // A MAIN/LAUNCHER filter on a made-up component makes launch-intent lookups for pkg find
        // an activity in the shadow package manager.
        ComponentName launcher = new ComponentName(pkg, pkg + ".Launcher");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    private static String launched(FragmentActivity activity) throws Exception {
        Pages.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns the component's package, or the intent's own package when it names no component.
        return intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
    }

    /** The page asks for a token twice, one after the other: each time it gets a fresh one. */
    private static void refreshesTwice(View web, RequestHtmlData bridge) throws Exception {
        bridge.refreshToken();
        Pages.until(() -> String.valueOf(Pages.lastUrl(web)).startsWith("javascript:setToken"));
        String first = Pages.lastUrl(web);
        // The first answer must carry the stored tokenw value; the second only has to differ from
        // it.
        assertEquals("javascript:setToken('" + SPUtils.getInstance().getString("tokenw") + "')", first);
        bridge.refreshToken();
        Pages.until(() -> Pages.lastUrl(web).startsWith("javascript:setToken") && !Pages.lastUrl(web).equals(first));
    }

    @Test
    public void userCenterPageWithoutTheTokenRightStopsAndOutlivesItsView() throws Exception {
        Pages.login("13700000003");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment fragment = new WebFragment("");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RequestHtmlData bridge = Pages.bridge(fragment.getView().findViewById(R.id.mWebView));
        Pages.refreshLogsInOnce(bridge);

        // the view goes before the re-login's token reaches the page
        String old = SPUtils.getInstance().getString("token");
        // Waits on the stored token rather than idling the looper, so the re-login can finish on
        // its own thread while any main-thread work it posts stays queued.
        bridge.refreshHGToken();
        while (SPUtils.getInstance().getString("token").equals(old)) Thread.sleep(20);
        Thread.sleep(100);
        // The fragment and its view are removed before that queued work runs; idling 300 ms
        // afterwards then runs it against the removed view, and the test passes if nothing throws.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void fullScreenPageWithoutTheTokenRightLogsInOnce() throws Exception {
        Pages.login("13700000003");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebFragment2 fragment = (WebFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        Pages.refreshLogsInOnce(Pages.bridge(fragment.getView().findViewById(R.id.mWebView)));
    }

    @Test
    public void userCenterPageHandsTokensAndGoesBack() throws Exception {
        Pages.login();
        TestSupport.server().expireTokens();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment fragment = new WebFragment("");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View web = fragment.getView().findViewById(R.id.mWebView);
        // The first url loaded must be the fragment's own page.
        assertEquals(fragment.getStrUrl(), Pages.lastUrl(web));
        RequestHtmlData bridge = Pages.bridge(web);

        // Pages loaded from file urls must not be allowed to read other file urls.
        assertFalse(Pages.system(web).getSettings().getAllowFileAccessFromFileURLs());
        refreshesTwice(web, bridge);
        bridge.refreshHGToken();
        // refreshHGToken must hand the page the stored token, and a second call must hand it a
        // different one.
        Pages.until(() -> Pages.lastUrl(web).equals("javascript:setToken('" + SPUtils.getInstance().getString("token") + "')"));
        String first = Pages.lastUrl(web);
        bridge.refreshHGToken();
        Pages.until(() -> !Pages.lastUrl(web).equals(first)
                && Pages.lastUrl(web).equals("javascript:setToken('" + SPUtils.getInstance().getString("token") + "')"));

        // Two history entries give the web view somewhere to go back to, so the bridge's goBack
        // must lead to one WebView.goBack call.
        shadowOf(Pages.system(web)).pushEntryToHistory("a");
        shadowOf(Pages.system(web)).pushEntryToHistory("b");
        bridge.goBack();
        Pages.until(() -> shadowOf(Pages.system(web)).getGoBackInvocations() == 1);
        assertTrue(fragment.myFragmentGoBack());

        install("com.tencent.mm");
        // gotoWX must start an activity in the package installed just above.
        bridge.gotoWX();
        assertEquals("com.tencent.mm", launched(activity));
    }

    @Test
    public void fullScreenPageTokenAndGoBackClosesTheActivity() throws Exception {
        Pages.login();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebFragment2 fragment = (WebFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        View web = fragment.getView().findViewById(R.id.mWebView);
        assertEquals(fragment.getStrUrl(), Pages.lastUrl(web));
        RequestHtmlData bridge = Pages.bridge(web);

        assertFalse(Pages.system(web).getSettings().getAllowFileAccessFromFileURLs());
        refreshesTwice(web, bridge);
        install("com.tencent.mm");
        install("com.ss.android.ugc.aweme");
        bridge.gotoWX();
        assertEquals("com.tencent.mm", launched(activity));
        // gotoDY with an empty argument must still launch the second installed package.
        bridge.gotoDY("");
        assertEquals("com.ss.android.ugc.aweme", launched(activity));

        // Unlike WebFragment, goBack here with no history pushed finishes MainActivity.
        bridge.goBack();
        assertTrue(activity.isFinishing());
    }
}
