package com.dravevel.resource.resource.investigation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravevel.baselib.base.BaseApplication;

import java.util.function.BooleanSupplier;

import server.StandInServer;

/** The server stand-in, started once per test JVM with the app pointed at it, and a wait for async work. */
public final class TestSupport {
    private static StandInServer server;

    private TestSupport() {
    }

    /**
     * One server per JVM, and port 0 lets the system pick a free port. baseUrl is set again on
     * every call.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = new StandInServer(0);
            server.start();
        }
        BaseApplication.baseUrl = server.baseUrl();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idles the main looper every 20 ms so posted work runs. The assertion fails the test
        // after 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
