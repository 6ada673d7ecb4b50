/*
 * Drives the app end to end from a plain main method: JUnitCore runs the nested Robolectric class,
 * whose single test walks from the splash screen through at most three started activities,
 * printing each screen's visible texts and submitting the login form whenever a screen has a login
 * button.
 */
package com.dravevel.resource.resource.investigation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.resource.resource.investigation.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StandInServer;

/**
 * Starts the app the way its host does: the server stand-in on 127.0.0.1 with BaseApplication.baseUrl
 * pointed at it, then the launcher SplashActivity under Robolectric; prints each screen reached with
 * its visible texts, logging in with a seed account on the login screen. Not a test: run it with
 * `mvn -q test-compile exec:exec@app` (see README).
 */
public class RunApp {
    public static void main(String[] args) {
        // Going through JUnitCore lets the Robolectric runner set up the Android environment that
        // a direct call would lack; the exit code is 0 only if the run passed.
        Result result = new JUnitCore().run(Screens.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screens {
        @Test
        public void run() throws Exception {
            // Started first so baseUrl points at the local server before any activity makes a
            // request.
            StandInServer server = TestSupport.server();
            System.out.println("server stand-in on " + BaseApplication.baseUrl);
            Activity screen = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
            for (int i = 0; i < 3; i++) {
                // Advances the main looper's clock by a second so delayed work, such as a timed
                // screen switch, can run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Intent[] next = new Intent[1];
                // Keeps idling the looper until some activity has been started, then rebuilds that
                // activity from the same intent.
                TestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
                screen = show(Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                        .asSubclass(Activity.class), next[0]).setup().get());
                // A screen without the login button ends the walk; otherwise the seed account is
                // typed and submitted, and the next pass picks up whatever the login starts.
                if (screen.findViewById(R.id.btn_login) == null) {
                    break;
                }
                ((EditText) screen.findViewById(R.id.et_account)).setText("13800000001");
                ((EditText) screen.findViewById(R.id.et_pwd)).setText("Passw0rd1");
                System.out.println("  (typed 13800000001 / Passw0rd1, tapped 登录)");
                screen.findViewById(R.id.btn_login).performClick();
            }
            server.stop();
        }

        private static Activity show(Activity activity) {
            StringBuilder texts = new StringBuilder();
            collect(activity.getWindow().getDecorView(), texts);
            System.out.println("screen " + activity.getClass().getName() + ": " + texts);
            return activity;
        }

        private static void collect(View view, StringBuilder texts) {
            // Invisible and gone views are skipped together with their whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                // An empty text falls back to the hint, so empty input fields show their
                // placeholder.
                CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
                if (text != null && text.length() > 0) {
                    texts.append('[').append(text).append("] ");
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
