/*
 * Robolectric tests of LogWindowManager's floating log window check it through the window manager
 * shadow and through the attributes held by the window's ViewRootImpl. Each test clears the
 * singleton, sends the show message and idles the looper before using the window. Log lines go
 * into a RecyclerView whose text colour follows the log level. LogView keeps its own entry list,
 * filled by syncEntries and emptied by clear.
 */
package com.nx.assist.floatlog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.automation.assist.AssistManager;
import com.jump.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Floating log window: show, coloured lines, clear, title, bounds, alpha, touch-through, close. */
@RunWith(RobolectricTestRunner.class)
public class LogWindowTest {
    Application app = RuntimeEnvironment.getApplication();
    LogWindowManager m;

    @Before
    public void setUp() throws Exception {
        Field f = LogWindowManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        AssistManager.getInstance().init(app);
        m = LogWindowManager.getInstance();
        // The show is posted, and the window exists only after idle runs.
        m.sendShowMessage(true);
        idle();
    }

    void idle() {
        // Advances the main looper clock by 250 ms, so posts delayed within that span also run,
        // not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    List<View> views() {
        ShadowWindowManagerImpl s = Shadow.extract(app.getSystemService(WindowManager.class));
        return s.getViews();
    }

    static LayoutParams attrs(View win) throws Exception {
        // The applied window layout is read from the private mWindowAttributes of the ViewRootImpl
        // that parents the window's view.
        Field f = ViewRootImpl.class.getDeclaredField("mWindowAttributes");
        f.setAccessible(true);
        return (LayoutParams) f.get(win.getParent());
    }

    static TextView item(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition is null for a row with no bound view, so call this only
        // for rows that are laid out.
        return (TextView) list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void showsColouredLinesAndClears() throws Exception {
        View win = m.floaty.getView();
        assertTrue(views().contains(win));
        DisplayMetrics d = app.getResources().getDisplayMetrics();
        // The default size is three quarters of the display width by half its height, for example
        // 1080×1920 gives 810×960.
        assertEquals(d.widthPixels * 3 / 4, attrs(win).width);
        assertEquals(d.heightPixels / 2, attrs(win).height);
        m.log(Log.ERROR, "e");
        m.log(Log.INFO, "i");
        idle();
        RecyclerView list = m.logView.logList;
        assertEquals("e", item(list, 0).getText().toString());
        assertEquals(0xFFD50000, item(list, 0).getCurrentTextColor());
        assertEquals("i", item(list, 1).getText().toString());
        assertEquals(0xFF64DD17, item(list, 1).getCurrentTextColor());
        // Forty more lines make 42 rows. Last visible position 41 shows that the list scrolls to
        // the newest line.
        for (int i = 0; i < 40; i++) m.log(Log.DEBUG, "d" + i);
        idle();
        assertEquals(42, list.getAdapter().getItemCount());
        assertEquals(41, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        assertEquals("d39", item(list, 41).getText().toString());
        // After the looper runs, clear empties the adapter and removes every row view.
        m.clear();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void titleBoundsAlphaTouchAndClose() throws Exception {
        View win = m.floaty.getView();
        m.setText("日志");
        m.setBounds(10, 20, 300, 400);
        // Alpha is given on a 0–255 scale, so 51/255 = 0.2.
        m.setAlpha(51);
        idle();
        assertEquals("日志", ((TextView) win.findViewById(R.id.title)).getText().toString());
        LayoutParams p = attrs(win);
        assertArrayEquals(new int[]{10, 20, 300, 400}, new int[]{p.x, p.y, p.width, p.height});
        assertEquals(0.2f, p.alpha, 0.001f);
        // A width and height of 0 keep the previous size, while x and y still move.
        m.setBounds(5, 6, 0, 0);
        m.setVisible(true);
        idle();
        p = attrs(win);
        assertArrayEquals(new int[]{5, 6, 300, 400}, new int[]{p.x, p.y, p.width, p.height});
        // After setVisible(true) the window flags include FLAG_NOT_TOUCHABLE.
        assertNotEquals(0, p.flags & LayoutParams.FLAG_NOT_TOUCHABLE);
        m.requestRefresh();
        idle();
        assertTrue(views().contains(win));
        // The close button detaches the window. A new show message attaches the same view again.
        win.findViewById(R.id.close).performClick();
        idle();
        assertFalse(views().contains(win));
        m.sendShowMessage(true);
        idle();
        assertTrue(views().contains(win));
    }

    @Test
    public void syncAppendsOnlyNewEntries() {
        LogView v = m.logView;
        m.log(Log.INFO, "a");
        // syncEntries copies only entries it has not yet taken, so the second call adds nothing.
        // After clear, counting starts again from zero.
        v.syncEntries();
        v.syncEntries();
        assertEquals(1, v.entries.size());
        m.clear();
        idle();
        assertEquals(0, v.entries.size());
        m.log(Log.WARN, "b");
        v.syncEntries();
        assertEquals(1, v.entries.size());
        assertEquals("b", v.entries.get(0).text);
    }
}
