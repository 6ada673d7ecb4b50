package com.dravevel.resource.resource.investigation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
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

@RunWith(RobolectricTestRunner.class)
public class KotlinWebFragmentsTest {

    /** Puts an app with a launcher activity on the device. */
    private static void install(String pkg) {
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
        return intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
    }

    @Test
    public void userCenterPageHandsTokensAndGoesBack() throws Exception {
        Pages.login();
        TestSupport.server().expireTokens();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment fragment = new WebFragment("");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View web = fragment.getView().findViewById(R.id.mWebView);
        assertEquals(fragment.getStrUrl(), Pages.lastUrl(web));
        RequestHtmlData bridge = Pages.bridge(web);

        bridge.refreshToken();
        Pages.until(() -> String.valueOf(Pages.lastUrl(web)).startsWith("javascript:setToken"));
        assertEquals("javascript:setToken('" + SPUtils.getInstance().getString("tokenw") + "')", Pages.lastUrl(web));
        bridge.refreshHGToken();
        Pages.until(() -> Pages.lastUrl(web).equals("javascript:setToken('" + SPUtils.getInstance().getString("token") + "')"));

        shadowOf(Pages.system(web)).pushEntryToHistory("a");
        shadowOf(Pages.system(web)).pushEntryToHistory("b");
        bridge.goBack();
        Pages.until(() -> shadowOf(Pages.system(web)).getGoBackInvocations() == 1);
        assertTrue(fragment.myFragmentGoBack());

        install("com.tencent.mm");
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

        bridge.refreshToken();
        Pages.until(() -> String.valueOf(Pages.lastUrl(web)).startsWith("javascript:setToken"));
        assertEquals("javascript:setToken('" + SPUtils.getInstance().getString("tokenw") + "')", Pages.lastUrl(web));
        install("com.tencent.mm");
        install("com.ss.android.ugc.aweme");
        bridge.gotoWX();
        assertEquals("com.tencent.mm", launched(activity));
        bridge.gotoDY("");
        assertEquals("com.ss.android.ugc.aweme", launched(activity));

        bridge.goBack();
        assertTrue(activity.isFinishing());
    }
}
