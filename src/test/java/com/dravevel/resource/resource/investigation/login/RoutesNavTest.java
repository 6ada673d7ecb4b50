/*
 * Checks navigation both from the web page and by route path. WebActivity2 is built on the home
 * page URL, its WebView's bridge is fetched with Pages.bridge, and enterPersonal must land on
 * LoginActivity. Then each ARouter path in the table is navigated in turn and must start the class
 * paired with it. Every start is awaited through StartNavTest.started(), which also clears it from
 * the queue.
 */
package com.dravevel.resource.resource.investigation.login;

import static com.dravevel.resource.resource.investigation.login.StartNavTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.TestSupport;
import com.dravevel.resource.resource.investigation.newjava.Pages;
import com.dravevel.resource.resource.investigation.ui.LoginActivity;
import com.dravevel.resource.resource.investigation.web.RequestHtmlData;
import com.dravevel.resource.resource.investigation.web.WebActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One test, a JVM of its own: see StartNavTest. */
@RunWith(RobolectricTestRunner.class)
public class RoutesNavTest {
    @Test
    public void enterPersonalLandsOnLoginAndRoutesOpenTheirActivities() throws Exception {
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity2.class)
                .putExtra("htmlUrl", BaseApplication.baseUrl + "timpui/#/home-travel");
        WebActivity2 web = Robolectric.buildActivity(WebActivity2.class, intent).setup().get();
        // Calling the bridge object directly gives the same entry points the page would use,
        // without running any page script.
        RequestHtmlData bridge = Pages.bridge(web.findViewById(R.id.wv_web_activity));

        bridge.enterPersonal();
        assertEquals(LoginActivity.class.getName(), started());

        // Each row holds a route path and the class name after the app package;
        // "/main/ManiActivity" starts ui.MainActivity, so path and class name need not match.
        String[][] routes = {
                {"/main/EditPwdActivity", "ui.EditPwdActivity"},
                {"/main/FriendsActivity", "ui.FriendsActivity"},
                {"/main/UsersActivity", "ui.UsersActivity"},
                {"/main/ResourceManagerActivity", "ui.ResourceManagerActivity"},
                {"/main/SplashActivity", "ui.SplashActivity"},
                {"/main/ManiActivity", "ui.MainActivity"},
                {"/main/WebActivity", "web.WebActivity"},
                {"/main/PictureActivity", "view.PictureActivity"},
        };
        for (String[] route : routes) {
            ARouter.getInstance().build(route[0]).navigation();
            // started() takes each start off the queue, so every loop pass sees only the activity
            // its own navigation started.
            assertEquals("com.dravevel.resource.resource.investigation." + route[1], started());
        }
    }
}
