/*
 * Drives the plain WebActivity. Each test builds it with its own extras instead of using WebTests,
 * and uses the activity's mWebView directly. One test follows a bundled asset page through its
 * life: the file URL built from PARAMS_HTMLURL, the title shown in the title bar, the start call
 * made with PARAMS_PARAMS once the page finishes, and the action that calls getcityP. The other
 * test feeds a picked gallery image through a fake cursor, with no page waiting for it, and checks
 * that the screen stays open.
 */
package com.dravevel.resource.resource.investigation.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dravevel.resource.resource.investigation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsTheBundledPageAndStartsItWithTheParams() {
        // "city.html" is resolved under the bundled web assets, and "510000" is what the page's
        // start function later receives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.PARAMS_HTMLURL, "city.html").putExtra(WebActivity.PARAMS_PARAMS, "510000");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.mWebView);
        assertEquals("file:///android_asset/web/city.html", web.getLastLoadedUrl());

        web.getWebChromeClient().onReceivedTitle(activity.mWebView, "选择城市");
        MTitleBar titleBar = activity.findViewById(R.id.web_ll_title);
        assertEquals("选择城市", titleBar.getTitle().toString());

        // Called by hand, as the WebView would call it when the page finishes. The screen then
        // loads javascript:start('510000').
        web.getWebViewClient().onPageFinished(activity.mWebView, "file:///android_asset/web/city.html");
        assertEquals("javascript:start('510000')", web.getLastLoadedUrl());

        // The title bar's first action asks the page for its choice by calling getcityP.
        titleBar.getActionView(0).performClick();
        assertEquals("javascript:getcityP()", web.getLastLoadedUrl());
    }

    @Test
    public void pickedImageWithoutAPageWaitingForItKeepsTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra(WebActivity.PARAMS_HTMLURL, "city.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        Uri image = Uri.parse("content://gallery.example/images/1");
        // Any query on the image URI gets one row, with the DATA column holding
        // /sdcard/DCIM/1.jpg.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{"/sdcard/DCIM/1.jpg"}});
        shadowOf(activity.getContentResolver()).setCursor(image, cursor);

        // showOptions should start a picker for a result, which is answered just below with the
        // image URI.
        activity.showOptions();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // No page callback is waiting for the image, and the screen must still not finish.
        assertFalse(activity.isFinishing());
    }
}
