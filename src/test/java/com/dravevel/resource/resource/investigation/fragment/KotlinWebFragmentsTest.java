package com.dravevel.resource.resource.investigation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
public class KotlinWebFragmentsTest {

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
        bridge.goBack();
        assertTrue(activity.isFinishing());
    }
}
