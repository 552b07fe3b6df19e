/*
 * Tests the splash start-up against server options. A matching version goes on to sign-in.
 * Maintenance or a newer minor version keeps the splash and closes the app from its dialog, while
 * a newer revision can be skipped. Holding the server's lock delays its replies, which tests a
 * reply arriving before and after the splash countdown gives up.
 */
package com.bravavex.dinestat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;

public class StartTest extends AppHarness {

    @Test
    public void matchingVersionGoesOnToSignIn() {
        device.launch();
        assertEquals(SplashScreenActivity.class, device.top().getClass());
        waitFor(LoginActivity.class);
        assertEquals("1.0.0", Config.VERSION_DATABASE);
    }

    @Test
    public void maintenanceShowsItsTextAndGoesNoFurther() {
        server.setOption("UnderMaintenance", "Back at 10 pm.");
        device.launch();
        waitForText("Under Maintenance!");
        waitForText("Back at 10 pm.");
        // After 3.5 seconds the splash is still on top, so maintenance blocks going on; OK then
        // closes the app and leaves no activity on top.
        device.run(3500);
        assertEquals(SplashScreenActivity.class, device.top().getClass());
        dialogButton("OK");
        device.run(100);
        assertNull(device.top());
    }

    @Test
    public void newMinorVersionOnlyOffersTheUpdate() {
        server.setOption("VersionMinor", "1");
        device.launch();
        waitForText("A new version (1.1.0) has been released.");
        device.run(3500);
        assertEquals(SplashScreenActivity.class, device.top().getClass());
        dialogButton("Close App");
        device.run(100);
        assertNull(device.top());
    }

    @Test
    public void newRevisionCanBeLeftForLater() {
        server.setOption("VersionRevision", "7");
        device.launch();
        waitForText("A new version (1.0.7) has been released.");
        dialogButton("Update Latter");
        waitFor(LoginActivity.class);
    }

    @Test
    public void repliesJustBeforeTheCountdownEndsOpenOnlySignIn() {
        long start = SystemClock.elapsedRealtime();
        synchronized (server) { // the server answers nothing while the test holds it
            device.launch();
            // Releases the server after 2.5 seconds, just before the countdown ends, so the reply
            // arrives in time and only the login screen opens.
            device.runUntil(() -> SystemClock.elapsedRealtime() - start >= 2500, 10000);
        }
        assertTrue(device.runUntil(() -> !(device.top() instanceof SplashScreenActivity), 10000));
        assertEquals(LoginActivity.class, device.top().getClass());
    }

    @Test
    public void repliesAfterTheCountdownLeaveTheErrorScreen() {
        synchronized (server) {
            device.launch();
            // The lock is held until the error screen is up, so the reply comes late; it must not
            // move the app away from the error screen.
            waitFor(ErrorActivity.class);
        }
        device.run(2500);
        assertEquals(ErrorActivity.class, device.top().getClass());
    }

    @Test
    public void noServerOpensTheErrorScreen() {
        server.stop();
        device.launch();
        waitFor(ErrorActivity.class);
    }
}
