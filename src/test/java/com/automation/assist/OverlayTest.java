/*
 * Robolectric tests drive OverlayManager's script dialogs from worker threads that stand in for
 * the script engine, and drive TextOverlay's floating text. They check the window manager's window
 * list, the layout params and the JSON strings returned. showDialog blocks its caller until the
 * dialog ends, so it runs on the engine pool while the test thread pumps the main looper. Each
 * test starts from a new OverlayManager singleton. AssistNative.events records what the panels
 * report, and the first load event carries the panel id.
 */
package com.automation.assist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.jump.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Issue 7: script dialogs and floating text, driven as the engine's bridge drives them. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    /**
     * One page with a single EditText 'e' preset to 5, so every finished dialog returns {"e":"5"}
     * as its data.
     */
    static final String XML = "<Window title='T'><Page title='A'><EditText id='e' text='5'/></Page></Window>";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * A cached pool, so a dialog still blocked in showDialog never keeps another from being shown.
     */
    final ExecutorService engine = Executors.newCachedThreadPool();
    OverlayManager om;
    String pkg;

    @Before
    public void init() throws Exception {
        // Clears the singleton by reflection so each test gets a new manager with no windows and
        // empty maps.
        Field f = OverlayManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Idling runs whatever init posted to the main looper before the manager is fetched.
        AssistManager.getInstance().init(app);
        idle();
        om = OverlayManager.getInstance();
        // Gives showDialog the path of an existing, empty package file.
        File p = new File(app.getFilesDir(), "p.zip");
        p.createNewFile();
        pkg = p.getPath();
        AssistNative.events.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<View> windows() {
        // The windows the manager added, as Robolectric's window manager shadow records them.
        return ((ShadowWindowManagerImpl) Shadow.extract(om.windowManager)).getViews();
    }

    /** Shows a dialog from an engine thread and waits, running the main looper, until n windows are up. */
    Future<String> show(int x, int y, int w, int h, int n) throws Exception {
        // Runs on an engine thread because showDialog does not return until the dialog closes.
        Future<String> r = engine.submit(() -> om.showDialog(x, y, w, h, XML, pkg, 1, 2, 3, 4));
        // Polls up to 100 times at 50 ms, about five seconds, and pumps the main looper each round
        // so the posted window gets added. The assert below fails if the expected count never
        // appears.
        for (int i = 0; i < 100 && windows().size() < n; i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
        assertEquals(n, windows().size());
        return r;
    }

    static String get(Future<String> r) throws Exception {
        // The five-second limit turns a dialog that never returns into a timeout failure instead
        // of a hung test.
        return r.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void dialogReturnsTheInputsOnOk() throws Exception {
        // Before resetState, this first showDialog returns an empty string at once. After the
        // reset, the next call shows a real window.
        assertEquals("", get(engine.submit(() -> om.showDialog(-1, -1, 600, 800, XML, pkg, 1, 2, 3, 4))));
        om.resetState();
        // A size far beyond the screen, with x and y both -1, comes out centred and clamped to the
        // screen's width and height.
        Future<String> r = show(-1, -1, 5000, 5000, 1);
        LayoutParams lp = (LayoutParams) windows().get(0).getLayoutParams();
        Point screen = AssistHelper.getScreenSize(app);
        assertEquals(Gravity.CENTER, lp.gravity);
        assertEquals(screen.x, lp.width);
        assertEquals(screen.y, lp.height);
        windows().get(0).findViewById(R.id.btnok).performClick();
        // OK yields action 1 with the current text of each input that has an id, and the window is
        // removed.
        assertEquals("{\"action\":1,\"data\":{\"e\":\"5\"}}", get(r));
        assertTrue(windows().isEmpty());
        // One negative coordinate becomes 0, at the top left.
        r = show(-5, 40, 200, 300, 1);
        lp = (LayoutParams) windows().get(0).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.LEFT, lp.gravity);
        assertEquals(0, lp.x);
        assertEquals(40, lp.y);
        assertEquals(200, lp.width);
        // removeAll ends the open dialog, so the engine thread returns before the test finishes.
        om.removeAll();
        idle();
        get(r);
    }

    /** Waits until t is blocked entering lock's monitor. */
    static void blockedOn(Thread t, Object lock) throws InterruptedException {
        // Checks every 10 ms for up to five seconds. Comparing monitor identity hashes means only
        // a block on that exact object counts.
        for (int i = 0; i < 500; i++) {
            ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(t.getId());
            if (info.getThreadState() == Thread.State.BLOCKED
                    && info.getLockInfo().getIdentityHashCode() == System.identityHashCode(lock)) return;
            Thread.sleep(10);
        }
        fail(t.getState().toString());
    }

    @Test
    public void okBeforeTheEngineThreadWaitsStillReturns() throws Exception {
        om.resetState();
        // Posting to the main looper synchronizes on its MessageQueue. Holding that monitor on
        // another thread therefore stalls the engine thread's post.
        MessageQueue q = Looper.getMainLooper().getQueue();
        CountDownLatch held = new CountDownLatch(1), go = new CountDownLatch(1);
        // Another thread holds the main queue, so the engine thread stops in its post, before its wait.
        new Thread(() -> {
            synchronized (q) {
                held.countDown();
                try { go.await(); } catch (InterruptedException e) { }
            }
        }).start();
        held.await();
        String[] out = new String[1];
        Thread w = new Thread(() -> out[0] = om.showDialog(0, 0, 300, 300, XML, pkg, 1, 2, 3, 4));
        w.start();
        blockedOn(w, q);
        // The single pending result object is the monitor the engine thread waits on. Holding it
        // keeps that thread from reaching its wait.
        Object r = om.pendingResults.keySet().iterator().next();
        synchronized (r) {
            // The order matters. The test releases the queue, sees the thread blocked on the
            // result monitor, then clicks OK. The result is set before the wait begins, and the
            // thread must still return it.
            go.countDown();
            blockedOn(w, r);
            idle();
            windows().get(0).findViewById(R.id.btnok).performClick();
        }
        w.join(5000);
        assertEquals("{\"action\":1,\"data\":{\"e\":\"5\"}}", out[0]);
    }

    @Test
    public void closeButtonClosesTheDialog() throws Exception {
        om.resetState();
        Future<String> r = show(0, 0, 300, 300, 1);
        // The close button ends the dialog with action 0 but still returns the inputs.
        windows().get(0).findViewById(R.id.close).performClick();
        idle();
        assertEquals("{\"action\":0,\"data\":{\"e\":\"5\"}}", get(r));
        assertTrue(windows().isEmpty());
        // The last recorded event is the close. Its first field is 3, the close event id passed to
        // showDialog, its second field is 1, and its fourth field is the same panel id as in the
        // first event.
        Object[] close = AssistNative.events.get(AssistNative.events.size() - 1);
        assertEquals(3, close[0]);
        assertEquals(1, close[1]);
        assertEquals(AssistNative.events.get(0)[3], close[3]);
    }

    @Test
    public void updateReadHideAndRemoveAllByPanelId() throws Exception {
        om.resetState();
        Future<String> r1 = show(0, 0, 300, 300, 1);
        View win = windows().get(0);
        Object[] load = AssistNative.events.get(0);
        assertEquals(0, load[1]);
        // The panel id arrives as a Long in the fourth field of the load event, and it is the key
        // of viewsById. It is narrowed to int for the manager's calls.
        int id = (int) (long) (Long) load[3];
        assertEquals(om.viewsById.keySet().iterator().next(), load[3]);
        // Both updates are posted to the main thread and become visible only after idle.
        om.updateText(id, "新标题");
        om.updateProperty(id, "EditText", "e", "20", 0);
        idle();
        assertEquals("新标题", ((TextView) win.findViewById(R.id.title)).getText().toString());
        // getValue reads back the updated text. An unknown panel id yields null.
        assertEquals("20", om.getValue(id, "EditText", "e", 0));
        assertNull(om.getValue(id + 100, "EditText", "e", 0));
        // Hiding sets the dialog's view to GONE but keeps it in the window manager.
        om.hideView(id, true);
        idle();
        assertEquals(1, windows().size());
        assertEquals(View.GONE, win.getVisibility());
        // A second dialog makes two windows. removeAll closes both, and each waiting engine thread
        // gets action 0.
        Future<String> r2 = show(0, 0, 300, 300, 2);
        om.removeAll();
        idle();
        assertTrue(windows().isEmpty());
        assertTrue(get(r1).startsWith("{\"action\":0,"));
        assertTrue(get(r2).startsWith("{\"action\":0,"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void floatingTextShowsUpdatesAndGoes() throws Exception {
        // At xhdpi, text size is in sp and padding in dp, so padding 4 becomes 8 px and the text
        // size divided by scaledDensity gives back 16.
        TextOverlay text = TextOverlay.getInstance();
        // Id 1, colours as hex without '#', x 10, y 200, width 300, height 0 (which wraps),
        // position mode 0, then the text and four paddings.
        text.showText(1, 16, 1, "FFFFFF", "80000000", 10, 200, 300, 0, 0, "运行中", 4, 4, 4, 4);
        idle();
        assertEquals(1, windows().size());
        TextView tv = (TextView) windows().get(0);
        LayoutParams lp = (LayoutParams) tv.getLayoutParams();
        assertEquals("运行中", tv.getText().toString());
        assertEquals(0xFFFFFFFF, tv.getCurrentTextColor());
        assertEquals(0x80000000, ((ColorDrawable) tv.getBackground()).getColor());
        assertEquals(Gravity.CENTER, tv.getGravity());
        assertEquals(16f, tv.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(8, tv.getPaddingTop());
        assertEquals(Gravity.TOP | Gravity.LEFT, lp.gravity);
        assertEquals(10, lp.x);
        assertEquals(200, lp.y);
        assertEquals(300, lp.width);
        assertEquals(LayoutParams.WRAP_CONTENT, lp.height);
        // Sizes <= 0 wrap, an unknown position mode is bottom centre, an unparsable colour is transparent.
        text.updateText(1, 12, 0, "junk", "0x00000000", 10, 10, 0, -1, 9, "停", 0, 0, 0, 0);
        // Id 7 was never shown, so its update changes nothing and adds no window.
        text.updateText(7, 12, 0, "FFFFFF", "000000", 0, 0, 0, 0, 0, "x", 0, 0, 0, 0);
        idle();
        lp = (LayoutParams) tv.getLayoutParams();
        assertEquals(1, windows().size());
        assertEquals("停", tv.getText().toString());
        assertEquals(0, tv.getCurrentTextColor());
        assertEquals(LayoutParams.WRAP_CONTENT, lp.width);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
        assertEquals(0, lp.x);
        // Bottom-centre mode ignores the given x and y and sets y to a tenth of the screen height,
        // so a screen 1000 px high gives 100.
        assertEquals((int) (AssistHelper.getScreenSize(app).y * 0.1F), lp.y);
        // Removing the unknown id 7 does nothing. Removing 1 takes the last window away.
        text.removeText(7);
        text.removeText(1);
        idle();
        assertTrue(windows().isEmpty());
    }
}
