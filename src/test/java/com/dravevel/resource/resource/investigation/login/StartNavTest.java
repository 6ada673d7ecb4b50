/*
 * Checks what the app opens after a logout. A real login through LoginActivity yields the Intent
 * for WebActivity2, whose WebView bridge then calls loginOut. That must route to LoginActivity
 * with the phone number already in the account field, and a splash started afterwards must route
 * there as well. The static next field and started() are shared with the other nav tests, which
 * import them to wait for ARouter's starts.
 */
package com.dravevel.resource.resource.investigation.login;

import static com.dravevel.resource.resource.investigation.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.TestSupport;
import com.dravevel.resource.resource.investigation.newjava.Pages;
import com.dravevel.resource.resource.investigation.ui.LoginActivity;
import com.dravevel.resource.resource.investigation.ui.SplashActivity;
import com.dravevel.resource.resource.investigation.web.RequestHtmlData;
import com.dravevel.resource.resource.investigation.web.WebActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * ARouter keeps the first Application of its JVM: each *NavTest class holds one test and runs in a
 * JVM of its own (see the pom's surefire "nav" execution).
 */
@RunWith(RobolectricTestRunner.class)
public class StartNavTest {
    /**
     * The Intent last taken by started(); other tests build their next activity from it, so it
     * only holds a useful value right after a started() call.
     */
    static Intent next;

    /** Waits for the activity that ARouter starts (a thread pool, then the main looper) and names it. */
    static String started() throws InterruptedException {
        // The assignment inside the lambda keeps the Intent the poll found; getNextStartedActivity
        // removes it from the queue, so calling it again would not return the same Intent.
        waitFor(() -> (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next.getComponent().getClassName();
    }

    @Test
    public void afterLoginOutTheStartOpensLoginWithThePhone() throws Exception {
        TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("Passw0rd1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // The Intent LoginActivity started on success is reused, so WebActivity2 gets exactly the
        // extras the login set.
        WebActivity2 web = Robolectric.buildActivity(WebActivity2.class, shadowOf(login).getNextStartedActivity()).setup().get();
        RequestHtmlData bridge = Pages.bridge(web.findViewById(R.id.wv_web_activity));

        bridge.loginOut();
        assertEquals(LoginActivity.class.getName(), started());
        // Built from the routed Intent so that its extras reach the new LoginActivity, whose
        // account field must show the number used to log in.
        login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.et_account)).getText().toString());

        Robolectric.buildActivity(SplashActivity.class).setup();
        // After the logout the splash must route to LoginActivity rather than to MainActivity as
        // in LoginTest; the one-second idle runs what it posted for that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), started());
    }
}
