package com.dravevel.resource.resource.investigation.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dravevel.resource.resource.investigation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsTheBundledPageAndStartsItWithTheParams() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.PARAMS_HTMLURL, "city.html").putExtra(WebActivity.PARAMS_PARAMS, "510000");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.mWebView);
        assertEquals("file:///android_asset/web/city.html", web.getLastLoadedUrl());

        web.getWebChromeClient().onReceivedTitle(activity.mWebView, "选择城市");
        MTitleBar titleBar = activity.findViewById(R.id.web_ll_title);
        assertEquals("选择城市", titleBar.getTitle().toString());

        web.getWebViewClient().onPageFinished(activity.mWebView, "file:///android_asset/web/city.html");
        assertEquals("javascript:start('510000')", web.getLastLoadedUrl());

        titleBar.getActionView(0).performClick();
        assertEquals("javascript:getcityP()", web.getLastLoadedUrl());
    }
}
