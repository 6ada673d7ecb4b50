package com.dravevel.resource.resource.investigation.login;

import static com.dravevel.resource.resource.investigation.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.ui.LoginActivity;
import com.dravevel.resource.resource.investigation.ui.SplashActivity;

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
    static Intent next;

    /** Waits for the activity that ARouter starts (a thread pool, then the main looper) and names it. */
    static String started() throws InterruptedException {
        waitFor(() -> (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next.getComponent().getClassName();
    }

    @Test
    public void startWithoutTokenOpensLogin() throws Exception {
        SPUtils.getInstance().put("token", "");
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), started());
    }
}
