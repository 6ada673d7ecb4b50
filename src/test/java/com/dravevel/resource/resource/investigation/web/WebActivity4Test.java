package com.dravevel.resource.resource.investigation.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.webview.PtrClassicFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WebActivity4Test {
    private static final String TOURS = "https://tours.example/home?tfwl=dravevel";

    @Test
    public void toursModeShowsAndHidesItsViewsByThePageTitle() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WebActivity4 activity = WebTests.start(WebActivity4.class, TOURS);
        View layout = activity.findViewById(R.id.layout_view);
        MTitleBar titleBar = activity.findViewById(R.id.web_ll_title);
        PtrClassicFrameLayout ptr = activity.findViewById(R.id.rotate_header_web_view_frame);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(View.GONE, titleBar.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the auto refresh loads the page
        assertEquals(TOURS, WebTests.web(activity).getLastLoadedUrl());
        assertTrue(WebTests.web(activity).getJavascriptInterface("android") instanceof RequestHtmlData);

        android.webkit.WebChromeClient chrome = WebTests.web(activity).getWebChromeClient();
        chrome.onReceivedTitle(WebTests.systemView(activity), "智游天府 Smart Sichuan Tours");
        assertTrue(ptr.isEnabled());
        assertEquals(View.VISIBLE, layout.getVisibility());

        chrome.onReceivedTitle(WebTests.systemView(activity), "景区详情");
        assertEquals(false, ptr.isEnabled());
        assertEquals(View.GONE, layout.getVisibility());
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals("景区详情", titleBar.getTitle().toString());

        activity.findViewById(R.id.imageview_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherPagesLoadAtOnceWithoutTheToursViews() {
        WebActivity4 activity = WebTests.start(WebActivity4.class, "http://example.com/page");
        assertEquals("http://example.com/page", WebTests.web(activity).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.web_ll_title).getVisibility());
    }

    @Test
    public void callPhoneOpensTheDialer() {
        WebActivity4 activity = WebTests.start(WebActivity4.class, "http://example.com/page");
        WebTests.bridge(activity).callPhone("02812345678");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02812345678", dial.getDataString());
    }

    @Test
    public void cancelledFileChooserHandsNullToThePage() {
        WebActivity4 activity = WebTests.start(WebActivity4.class, "http://example.com/page");
        AtomicReference<Uri[]> picked = new AtomicReference<>(new Uri[0]);
        WebTests.web(activity).getWebChromeClient().onShowFileChooser(WebTests.systemView(activity), picked::set, WebActivity2Test.params());
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(picked.get());
    }
}
