/*
 * Drives WebActivity4 through WebTests, as WebActivity2Test does. With the TOURS URL, the screen
 * starts with its layout view shown and its title bar hidden, and the page loads after a short
 * delay. After that, each received page title switches between those views and turns
 * pull-to-refresh on or off. Other URLs load at once with both views gone. Further tests cover the
 * dial call from the bridge, file chooser answers, and token refreshes, whose results reach the
 * page as setToken calls that pageGot checks.
 */
package com.dravevel.resource.resource.investigation.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.TestSupport;
import com.dravevel.resource.resource.investigation.newjava.Pages;
import com.dravevel.resource.resource.investigation.webview.PtrClassicFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WebActivity4Test {
    /**
     * With this URL the screen takes its tours layout; the plain http page in the other tests does
     * not.
     */
    private static final String TOURS = "https://tours.example/home?tfwl=dravevel";

    @Test
    public void toursModeShowsAndHidesItsViewsByThePageTitle() {
        // Fine location is granted to the app before start, so this run takes the granted path of
        // any location check the screen makes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WebActivity4 activity = WebTests.start(WebActivity4.class, TOURS);
        View layout = activity.findViewById(R.id.layout_view);
        MTitleBar titleBar = activity.findViewById(R.id.web_ll_title);
        // The pull-to-refresh frame, whose enabled state follows the page title below.
        PtrClassicFrameLayout ptr = activity.findViewById(R.id.rotate_header_web_view_frame);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(View.GONE, titleBar.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the auto refresh loads the page
        assertEquals(TOURS, WebTests.web(activity).getLastLoadedUrl());
        assertTrue(WebTests.web(activity).getJavascriptInterface("android") instanceof RequestHtmlData);

        android.webkit.WebChromeClient chrome = WebTests.web(activity).getWebChromeClient();
        // A title that contains the tours site name keeps pull-to-refresh on and the tours layout
        // shown.
        chrome.onReceivedTitle(WebTests.systemView(activity), "智游天府 Smart Sichuan Tours");
        assertTrue(ptr.isEnabled());
        assertEquals(View.VISIBLE, layout.getVisibility());

        // Any other title, here a scenic-spot detail page, turns pull-to-refresh off, hides the
        // tours layout and shows the title bar with that title.
        chrome.onReceivedTitle(WebTests.systemView(activity), "景区详情");
        assertEquals(false, ptr.isEnabled());
        assertEquals(View.GONE, layout.getVisibility());
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals("景区详情", titleBar.getTitle().toString());

        // In this state, the back image closes the screen rather than going back in the page.
        activity.findViewById(R.id.imageview_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherPagesLoadAtOnceWithoutTheToursViews() {
        // With a non-tours URL the load is already recorded right after start; no looper idling is
        // needed.
        WebActivity4 activity = WebTests.start(WebActivity4.class, "http://example.com/page");
        assertEquals("http://example.com/page", WebTests.web(activity).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.web_ll_title).getVisibility());
        assertFalse(WebTests.systemView(activity).getSettings().getAllowFileAccessFromFileURLs());
    }

    @Test
    public void callPhoneOpensTheDialer() {
        WebActivity4 activity = WebTests.start(WebActivity4.class, "http://example.com/page");
        // Called as the page would call it through window.android. The number becomes a tel: URI
        // on an ACTION_DIAL intent, so "02812345678" gives "tel:02812345678".
        WebTests.bridge(activity).callPhone("02812345678");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02812345678", dial.getDataString());
    }

    @Test
    public void cancelledFileChooserHandsNullToThePage() {
        WebActivity4 activity = WebTests.start(WebActivity4.class, "http://example.com/page");
        // Starts from an empty array rather than null, so the null check below passes only if the
        // callback really received null.
        AtomicReference<Uri[]> picked = new AtomicReference<>(new Uri[0]);
        WebTests.web(activity).getWebChromeClient().onShowFileChooser(WebTests.systemView(activity), picked::set, WebActivity2Test.params());
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(picked.get());
    }

    @Test
    public void pickedFileIsHandedToThePageOnce() {
        WebActivity4 activity = WebTests.start(WebActivity4.class, "http://example.com/page");
        android.webkit.WebChromeClient chrome = WebTests.web(activity).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        chrome.onShowFileChooser(WebTests.systemView(activity), answers::add, WebActivity2Test.params());
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://files/report.pdf");
        // The picked file is delivered once, then a second chooser is opened below.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));

        // Opening a new chooser must not call the first callback again. The list should still hold
        // exactly one answer, carrying the picked file.
        chrome.onShowFileChooser(WebTests.systemView(activity), uris -> { }, WebActivity2Test.params());
        assertEquals(1, answers.size());
        assertEquals(file, answers.get(0)[0]);
    }

    @Test
    public void tokenRefreshesWorkAgainAfterTheFirst() throws Exception {
        TestSupport.server();
        WebActivity4 activity = WebTests.start(WebActivity4.class, "http://example.com/page");
        Pages.login("13800000001");
        // Rounds 0 and 1 call refreshToken and watch "tokenw"; rounds 2 and 3 call refreshHGToken
        // and watch "token". Because each kind runs twice, the test shows that a refresh still
        // works after the first one.
        for (int i = 0; i < 4; i++) {
            String key = i < 2 ? "tokenw" : "token"; // the H5 token twice, then the re-login token twice
            // The stored value is read before the call, so the wait below can tell a newly stored
            // token from the old one.
            String old = SPUtils.getInstance().getString(key);
            if (i < 2) {
                WebTests.bridge(activity).refreshToken();
            } else {
                WebTests.bridge(activity).refreshHGToken();
            }
            // The wait ends once the stored token differs from old and the page has been handed
            // that new value.
            TestSupport.waitFor(() -> !old.equals(SPUtils.getInstance().getString(key)) && pageGot(activity, SPUtils.getInstance().getString(key)));
        }
    }

    @Test
    public void refusedH5TokenLogsInAgainOnlyOnce() throws Exception {
        WebActivity4 activity = WebTests.start(WebActivity4.class, "http://example.com/page");
        Pages.login("13700000003");
        Pages.refreshLogsInOnce(WebTests.bridge(activity));
    }

    /** The screen hands the token over 100 ms later; the X5 view runs a javascript: URL through evaluateJavascript. */
    private static boolean pageGot(Activity activity, String token) {
        // Advances the main looper so the delayed hand-over runs. Either way of delivering counts:
        // a token "abc" gives setToken('abc') through evaluateJavascript, or
        // javascript:setToken('abc') as a loaded URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String js = "setToken('" + token + "')";
        return js.equals(WebTests.web(activity).getLastEvaluatedJavascript()) || ("javascript:" + js).equals(WebTests.web(activity).getLastLoadedUrl());
    }
}
