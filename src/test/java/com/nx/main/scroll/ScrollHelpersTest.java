/*
 * Tests scroll and touch helpers on the main looper with a paused clock. FlingScroller drives an
 * anonymous ScrollTarget that posts frames through a main-looper Handler and records them in the
 * frames, finished and lastY fields. queued() reads the paused queue's size, so the test can
 * require a single pending frame task at each step. The other tests check that DelayedTask runs at
 * most once per schedule, the velocity of a synthetic drag, and dp-to-px rounding for each
 * density.
 */
package com.nx.main.scroll;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.MotionEvent;
import android.view.View;

import com.nx.main.touch.DensityUtils;
import com.nx.main.touch.VelocityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Library helpers: FlingScroller, DelayedTask, VelocityHelper, DensityUtils. */
@RunWith(RobolectricTestRunner.class)
public class ScrollHelpersTest {
    Context app = RuntimeEnvironment.getApplication();
    Handler main = new Handler(Looper.getMainLooper());
    /**
     * Shared with the anonymous callbacks; JUnit makes a new instance per test, so each test
     * starts them at 0.
     */
    int frames, finished, lastY;

    int queued() {
        MessageQueue q = Looper.getMainLooper().getQueue();
        return Shadow.<ShadowPausedMessageQueue>extract(q).internalGetSize();
    }

    @Test
    public void flingRunsOneLoopToTheEnd() {
        FlingScroller s = new FlingScroller(new ScrollTarget() {
            public Context getContext() { return app; }
            public void scrollTo(int sx, int sy, int x, int y) {
                // Each frame must start where the last one ended, so the scroll never jumps.
                assertEquals(lastY, sy);
                lastY = y;
                frames++;
            }
            public void onScrollFinished() { finished++; }
            public boolean post(Runnable r) { return main.post(r); }
            public boolean removeCallbacks(Runnable r) { main.removeCallbacks(r); return true; }
        });
        s.startScroll(0, 0, 0, 600, 250);
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Restarts with a 300 px scroll while the 600 px one is running; lastY is reset because
        // the new scroll starts at 0.
        s.startScroll(0, 0, 0, 300, 250);
        lastY = 0;
        for (int i = 0; i < 40 && queued() > 0; i++) {
            // Exactly one pending task shows that the restart reused the frame loop instead of
            // adding a second one.
            assertEquals(1, queued());
            // 40 frames of 16 ms give 640 ms, well past the 250 ms duration; 250 / 16 gives about
            // 15 frames, hence more than 10.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(300, lastY);
        // Only the last scroll reports finishing; the interrupted one does not.
        assertEquals(1, finished);
        assertTrue(frames > 10);
    }

    @Test
    public void delayedTaskRunsOncePerSchedule() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        View v = new View(a);
        a.setContentView(v);
        // The view must be attached and laid out before its posts run.
        shadowOf(Looper.getMainLooper()).idle();
        DelayedTask t = new DelayedTask() {
            public void onTick() { frames++; }
        };
        t.schedule(v, 100);
        // Scheduling twice before the delay passes still gives one tick.
        t.schedule(v, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, frames);
        t.schedule(v, 100);
        // Cancel drops the pending tick; a later schedule still works.
        t.cancel(v);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, frames);
        t.schedule(v, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, frames);
    }

    @Test
    public void velocityOfADownwardDrag() {
        VelocityHelper h = new VelocityHelper(app);
        h.addEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        for (int i = 1; i <= 5; i++) {
            // Each step moves 30 px in 10 ms, 3000 px/s downward, while x stays at 50, so x
            // velocity is within 1 of 0.
            h.addEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 50, 100 + i * 30, 0));
        }
        h.addEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 50, 280, 0));
        h.computeVelocity();
        assertTrue(h.getYVelocity() > h.getMinVelocity());
        assertEquals(0, h.getXVelocity(), 1);
        assertEquals(1000, h.getMinVelocity());
    }

    @Test
    public void dpToPxSnapsDensity() {
        String[] q = {"ldpi", "mdpi", "tvdpi", "280dpi", "420dpi", "xxxhdpi"};
        // Density is snapped before scaling 12 dp: ldpi 0.75 gives 12 as if 1, tvdpi gives 18 as
        // if 1.5, 280dpi gives 24 as if 2, 420dpi gives 36 as if 3.
        int[] px = {12, 12, 18, 24, 36, 48};
        for (int i = 0; i < q.length; i++) {
            // The leading "+" adds the qualifier to the current configuration instead of replacing
            // it.
            RuntimeEnvironment.setQualifiers("+" + q[i]);
            assertEquals(q[i], px[i], DensityUtils.dpToPx(app, 12));
        }
        RuntimeEnvironment.setQualifiers("+hdpi");
        // hdpi scales 3 dp to 4.5, which comes out as 5.
        assertEquals(5, DensityUtils.dpToPx(app, 3));
    }
}
