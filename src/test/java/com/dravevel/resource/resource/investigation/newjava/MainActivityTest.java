/*
 * Walks MainActivity through its main screens after Pages.login(). The home WebFragment must load
 * the home URL, and each page finish reported with Pages.finished adds fragments. Then the tabs
 * are switched, the user centre is opened in the drawer through the page bridge and closed with
 * Back. Back first goes back in the WebView history and only then finishes the activity. settle
 * drives the drawer's slide by hand.
 */
package com.dravevel.resource.resource.investigation.newjava;

import static com.dravevel.resource.resource.investigation.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.resource.resource.investigation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Runs the drawer's slide: Robolectric draws nothing, so its computeScroll is called here. */
    private static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms give one second of looper time, with computeScroll after each step
        // to move the slide on.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void homeLoadsTheOtherTabsSwitchesOpensDrawerAndGoesBack() throws Exception {
        Pages.login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WebFragment home = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals(BaseApplication.baseUrl + "timpui/#/home-travel", Pages.lastUrl(home.mWebView));

        // The home page finishing brings the fragment count to 3; the third, a WebFragment3, then
        // loads its URL, and its own finish brings the count to 5.
        Pages.finished(home.mWebView);
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
        WebFragment3 done = (WebFragment3) activity.getSupportFragmentManager().getFragments().get(2);
        waitFor(() -> Pages.lastUrl(done.mWebView) != null);
        Pages.finished(done.mWebView);
        assertEquals(5, activity.getSupportFragmentManager().getFragments().size());

        activity.findViewById(R.id.tab_work).performClick();
        // The work tab is index 4 and must be marked selected after its click.
        assertEquals(4, activity.getCurrentTab());
        assertTrue(activity.findViewById(R.id.tab_work).isSelected());
        activity.findViewById(R.id.tab_home).performClick();
        assertTrue(home.isVisible());

        // the page calls the bridge on the WebView's own thread
        Thread bridgeThread = new Thread(Pages.bridge(home.mWebView)::openUserCenter);
        bridgeThread.start();
        bridgeThread.join();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The drawer holds the WebFragment class from the fragment package, a different class from
        // this package's WebFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_drawer) instanceof com.dravevel.resource.resource.investigation.fragment.WebFragment);
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Two history entries let the WebView go back once: the first Back must leave the activity
        // open, and the second, with no history left, finishes it.
        shadowOf(Pages.system(home.mWebView)).pushEntryToHistory(BaseApplication.baseUrl + "timpui/#/home-travel");
        shadowOf(Pages.system(home.mWebView)).pushEntryToHistory(BaseApplication.baseUrl + "timpui/#/detail");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
