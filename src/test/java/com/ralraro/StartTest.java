/*
 * Checks both ways the splash reaches MainActivity. With MainActivity's static running flag
 * cleared, the splash waits, starts MainActivity and finishes, and that activity then shows
 * RecorderFragment. With the flag set, creating the splash alone does the handoff.
 */
package com.ralraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralraro.screens.main.MainActivity;
import com.ralraro.screens.main.recorder.RecorderFragment;
import com.ralraro.screens.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainActivityAfterItsDelayWhichShowsTheRecordings() {
        // The flag is static and outlives each test, so each test sets it first and order does not
        // matter.
        MainActivity.setRunning(false);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Not finishing yet shows the handoff waits for the clock rather than happening during
        // setup.
        assertTrue(!splash.get().isFinishing());
        // 1300 ms only shows that the splash delay is at most this long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // The flag was cleared above, so the isRunning check below shows this activity sets it
        // during setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(MainActivity.isRunning());
        assertTrue(RalraroTestSupport.shownFragment(main) instanceof RecorderFragment);
    }

    @Test
    public void splashOpensARunningMainActivityAtOnce() {
        MainActivity.setRunning(true);
        // Only create() runs and the clock never moves, so here the start and finish happen in
        // onCreate.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
