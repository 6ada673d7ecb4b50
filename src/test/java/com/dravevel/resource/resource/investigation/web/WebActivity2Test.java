/*
 * Drives WebActivity2 under Robolectric through WebTests. Each test starts the screen with an
 * htmlUrl extra and reaches the system WebView inside its X5 view through that view's shadow. It
 * then plays the page's part by calling the chrome client or the window.android bridge directly.
 * The tests check loading and bridge registration, the title bar's title, its share and back
 * actions, the refresh action, single answers from the file chooser, the location-denied path and
 * token re-login. params() builds the file-input parameters, which WebActivity4Test reuses.
 */
package com.dravevel.resource.resource.investigation.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebChromeClient;

import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.newjava.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WebActivity2Test {
    /**
     * A plain http news page. With it, the first title-bar action opens the share dialog, while
     * the '#/activity' URL in refreshActionReloadsThePage makes that same action a reload.
     */
    private static final String URL = "http://example.com/news";

    @Test
    public void opensTheUrlWithTheBridgeAndItsTitleBar() {
        // start puts URL in the htmlUrl extra and runs the activity through setup(), so create,
        // start and resume have all run and the load has been recorded by the time this returns.
        WebActivity2 activity = WebTests.start(WebActivity2.class, URL);
        ShadowWebView web = WebTests.web(activity);
        assertEquals(URL, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("android") instanceof RequestHtmlData);
        // The screen must leave file URLs unable to read other files, even for this http page.
        assertFalse(WebTests.systemView(activity).getSettings().getAllowFileAccessFromFileURLs());

        MTitleBar titleBar = activity.findViewById(R.id.web_ll_title);
        // Called as the WebView would call it when the page's title arrives; the title bar should
        // show the text unchanged.
        web.getWebChromeClient().onReceivedTitle(WebTests.systemView(activity), "今日要闻");
        assertEquals("今日要闻", titleBar.getTitle().toString());

        // "more": the share dialog, whose share item carries the page's title and link
        titleBar.getActionView(0).performClick();
        // getLatestAlertDialog returns the dialog shown most recently, which is the one the "more"
        // action just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("智游天府", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("今日要闻\n"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(URL));

        // back in the title bar goes back in the page history, then closes the screen
        web.pushEntryToHistory(URL);
        web.pushEntryToHistory(URL + "/2");
        titleBar.getLeftView().performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(URL, activity.mWebView.getUrl());
        assertTrue(!activity.isFinishing());
        titleBar.getLeftView().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshActionReloadsThePage() {
        // The count is taken before the click, so the check measures only the reload that the
        // click causes, whatever loading did at start.
        WebActivity2 activity = WebTests.start(WebActivity2.class, "https://site.activity.example/#/activity");
        MTitleBar titleBar = activity.findViewById(R.id.web_ll_title);
        int reloads = WebTests.web(activity).getReloadInvocations();
        titleBar.getActionView(0).performClick();
        assertEquals(reloads + 1, WebTests.web(activity).getReloadInvocations());
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() {
        WebActivity2 activity = WebTests.start(WebActivity2.class, URL);
        // Holds whatever the screen hands to the page's ValueCallback.
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // picked::set stands in for the callback the WebView would pass. The screen answers by
        // starting a chooser for a result.
        WebTests.web(activity).getWebChromeClient().onShowFileChooser(WebTests.systemView(activity), picked::set, params());

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://files/report.pdf");
        // receiveResult delivers this result to the screen's onActivityResult as if the picker had
        // returned. The picked URI should reach the page as the first array element.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked.get()[0]);
    }

    @Test
    public void cancelledFileChooserAnswersThePageOnce() {
        WebActivity2 activity = WebTests.start(WebActivity2.class, URL);
        // A list records every call to the callback, so a second answer would show up as size 2.
        List<Uri[]> answers = new ArrayList<>();
        WebTests.web(activity).getWebChromeClient().onShowFileChooser(WebTests.systemView(activity), answers::add, params());
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancel with no data must still answer the page exactly once, and that answer is null.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        // the next chooser leaves the first, answered one alone
        WebTests.web(activity).getWebChromeClient().onShowFileChooser(WebTests.systemView(activity), uris -> { }, params());
        assertEquals(1, answers.size());
    }

    @Test
    public void deniedLocationStillOpensTheHttpsPage() {
        WebActivity2 activity = WebTests.start(WebActivity2.class, "https://example.com/news");
        // A denied fine-location result is fed in directly. The https page must still be the last
        // URL loaded.
        activity.onRequestPermissionsResult(1003, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("https://example.com/news", WebTests.web(activity).getLastLoadedUrl());
    }

    @Test
    public void refusedH5TokenLogsInAgainOnlyOnce() throws Exception {
        WebActivity2 activity = WebTests.start(WebActivity2.class, URL);
        // The login and the re-login check are done by the Pages helpers; this test only supplies
        // the screen's bridge object.
        Pages.login("13700000003");
        Pages.refreshLogsInOnce(WebTests.bridge(activity));
    }

    /** What a page's <input type="file"> hands the chrome client. */
    static WebChromeClient.FileChooserParams params() {
        // Asks for one file of any type. createIntent gives null, so the test does not depend on
        // an intent built by these parameters.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }
}
