/*
 * Robolectric tests of the script UI that ConfigLoader builds from window XML into a ToolPanel.
 * They cover one tab per Page, widgets with their attributes, inputs saved and reloaded, values
 * set and read by widget id, events sent to AssistNative, and backgrounds loaded from the script
 * package or a URL. Each panel is placed in a new activity and the main looper is idled before any
 * checks. Saved input is stored as JSON in files/config under the window's config name, written by
 * the OK button and read back on the next load.
 */
package com.nx.assist.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.automation.assist.AssistHelper;
import com.automation.assist.AssistManager;
import com.automation.assist.AssistNative;
import com.jump.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Issue 6: the script UI built from XML, as the app builds it. */
@RunWith(RobolectricTestRunner.class)
public class ScriptUiTest {
    /**
     * Page A holds, in order: a sized, coloured TextView, a TextView hidden by showtype 8, three
     * EditTexts with input types 0 to 2, and a horizontal row holding a Button. Page B holds a
     * RadioGroup, a CheckBoxGroup whose select '0@2' picks options 0 and 2, a ComboBox, and an
     * EditText without an id.
     */
    static final String XML = "<Window title='T' config='c.cfg'><Page title='A'>"
            + "<TextView text='hi' width='100' height='40' textcolor='#FF0000' background='#00FF00'/>"
            + "<TextView id='g' showtype='8'/><EditText id='e0' text='x' inputtype='0'/>"
            + "<EditText id='e1' inputtype='1' textcolor='#80112233'/><EditText id='e2' inputtype='2' enable='false'/>"
            + "<LinearLayout orientation='0' align='right|bottom'><Button id='b' title='Go'/></LinearLayout></Page>"
            + "<Page title='B'><RadioGroup id='r' select='1'><Option text='r0'/><Option text='r1'/></RadioGroup>"
            + "<CheckBoxGroup id='c' select='0@2'><Option/><Option/><Option/></CheckBoxGroup>"
            + "<ComboBox id='k' select='2'><Option text='k0'/><Option text='k1'/><Option text='k2'/></ComboBox><EditText text='u'/></Page></Window>";
    final Application app = RuntimeEnvironment.getApplication();
    File pkg;

    @Before
    public void init() throws Exception {
        AssistManager.getInstance().init(app);
        pkg = new File(app.getFilesDir(), "p.zip");
        pkg.createNewFile();
        AssistNative.events.clear();
    }

    /**
     * With events on, ids 1 to 4 are set for load, click, close and select. Each id appears as the
     * first field of the AssistNative events that panel records.
     */
    ToolPanel load(String xml, boolean events) {
        ToolPanel p = (ToolPanel) ConfigLoader.getInstance().loadWindow(xml, pkg.getPath());
        if (events) {
            p.setOnLoadEventID(1);
            p.setOnClickEventID(2);
            p.setOnCloseEventID(3);
            p.setOnSelectEventID(4);
        }
        // Attaching the panel to an activity and idling lays it out. The Spinner reports its first
        // selection on this first layout.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(p);
        shadowOf(Looper.getMainLooper()).idle();
        return p;
    }

    /** Child i of the page titled page. */
    @SuppressWarnings("unchecked")
    static <T extends View> T v(ToolPanel p, String page, int i) {
        // Pages are PageScrollViews in the pager, matched by their name tag. The page must exist,
        // since the loop has no end of its own.
        ViewGroup pager = p.findViewById(R.id.viewpager);
        for (int k = 0; ; k++) {
            PageScrollView s = (PageScrollView) pager.getChildAt(k);
            if (s.getNameTag().equals(page)) return (T) ((ViewGroup) s.getChildAt(0)).getChildAt(i);
        }
    }

    @Test
    public void buildsTabsAndWidgetsWithTheirAttributes() {
        ToolPanel p = load(XML, false);
        TabLayout tabs = p.findViewById(R.id.tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("A", tabs.getTabAt(0).getText());
        assertEquals("B", tabs.getTabAt(1).getText());
        TextView t = v(p, "A", 0);
        assertEquals("hi", t.getText().toString());
        assertEquals(100, t.getLayoutParams().width);
        assertEquals(40, t.getLayoutParams().height);
        assertEquals(0xFFFF0000, t.getCurrentTextColor());
        assertEquals(0xFF00FF00, ((ColorDrawable) t.getBackground()).getColor());
        // showtype 8 gives View.GONE, whose Android value is 8.
        assertEquals(View.GONE, v(p, "A", 1).getVisibility());
        EditText e0 = v(p, "A", 2), e1 = v(p, "A", 3), e2 = v(p, "A", 4);
        // inputtype 0 is plain text, 1 is numbers and 2 is a password.
        assertEquals(InputType.TYPE_CLASS_TEXT, e0.getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER, e1.getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, e2.getInputType());
        assertEquals(0x80112233, e1.getCurrentTextColor());
        assertFalse(e2.isEnabled());
        LinearLayout row = v(p, "A", 5);
        assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, row.getGravity());
        assertEquals("Go", ((TextView) row.getChildAt(0)).getText().toString());
        RadioGroupView r = v(p, "B", 0);
        assertEquals(1, r.getSelectedIndex());
        assertEquals("r1", ((TextView) r.getChildAt(1)).getText().toString());
        // The '@'-separated select value becomes the list of selected indexes.
        assertEquals(Arrays.asList(0, 2), ((CheckBoxGroupView) v(p, "B", 1)).getSelectedIndexes());
        assertEquals(2, ((ComboBoxLayout) v(p, "B", 2)).getSelectedIndex());
    }

    @Test
    public void parseHexRules() {
        // Six hex digits get an opaque alpha added, and eight are taken as ARGB. Other lengths or
        // non-hex characters throw.
        assertEquals(0xFFFF0000, AssistHelper.parseHex("FF0000"));
        assertEquals(0x80112233, AssistHelper.parseHex("80112233"));
        assertThrows(IllegalArgumentException.class, () -> AssistHelper.parseHex("12345"));
        assertThrows(IllegalArgumentException.class, () -> AssistHelper.parseHex("zz"));
    }

    @Test
    public void okSavesTheInputsAndANewLoadShowsThem() throws Exception {
        ToolPanel p = load(XML, false);
        ((EditText) v(p, "A", 2)).setText("a\"b\nc");
        ((RadioGroupView) v(p, "B", 0)).selectIndex(0);
        // The click writes the config file before returning, so it can be read at once.
        p.findViewById(R.id.btnok).performClick();
        String saved = new String(Files.readAllBytes(new File(app.getFilesDir(), "config/c.cfg").toPath()), "UTF-8");
        // The quote and the newline are escaped in the JSON, and CheckBoxGroup values join their
        // indexes with '@'.
        assertTrue(saved, saved.startsWith("{\"action\":1,\"data\":{") && saved.contains("\"e0\":\"a\\\"b\\nc\"")
                && saved.contains("\"c\":\"0@2\"") && saved.contains("\"r\":\"0\""));
        // A new load of the same XML restores every saved value.
        p = load(XML, false);
        assertEquals("a\"b\nc", ((EditText) v(p, "A", 2)).getText().toString());
        assertEquals(0, ((RadioGroupView) v(p, "B", 0)).getSelectedIndex());
        assertEquals(Arrays.asList(0, 2), ((CheckBoxGroupView) v(p, "B", 1)).getSelectedIndexes());
    }

    @Test
    public void valuesAreSetAndReadById() throws Exception {
        ToolPanel p = load(XML, false);
        // Keys are widget ids with string values. The CheckBoxGroup's '1' leaves only option 1
        // selected.
        p.setUIConfigByJson("{\"e0\":\"q\",\"r\":\"0\",\"c\":\"1\",\"k\":\"1\"}");
        assertEquals("q", p.getConfig("EditText", "e0", 0));
        assertEquals("0", p.getConfig("RadioGroup", "r", 0));
        assertEquals("1", p.getConfig("CheckBoxGroup", "c", 0));
        assertEquals("1", p.getConfig("ComboBox", "k", 0));
        // A widget without an id keeps its value.
        assertEquals("u", ((EditText) v(p, "B", 3)).getText().toString());
        // A lookup needs the widget type as well as the id, so the TextView type with an
        // EditText's id gives null.
        assertNull(p.getConfig("TextView", "e0", 0));
        p.putConfig("Button", "b", "Run", 0);
        assertEquals("Run", p.getConfig("Button", "b", 0));
        // A non-zero last argument with type View sets and reads back another property, and it
        // works on a TextView, an EditText and a group alike.
        p.putConfig("View", "g", "0", 1);
        assertEquals("0", p.getConfig("View", "g", 1));
        p.putConfig("View", "e2", "1", 2);
        assertEquals("1", p.getConfig("View", "e2", 2));
        p.putConfig("View", "c", "0", 2);
        assertEquals("0", p.getConfig("View", "c", 2));
        // An empty CheckBoxGroup value keeps the selection on load, and clears it when set by JSON.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "config/c.cfg"))) {
            out.write("{\"action\":1,\"data\":{\"c\":\"\"}}".getBytes());
        }
        // loadUiConfig rereads the file for the panel's root node, which the panel keeps as its
        // tag.
        p.loadUiConfig((WidgetNode) p.getTag());
        assertEquals("1", p.getConfig("CheckBoxGroup", "c", 0));
        // Forced, it is cleared.
        p.setUIConfigByJson("{\"c\":\"\"}");
        assertEquals("", p.getConfig("CheckBoxGroup", "c", 0));
    }

    @Test
    public void eventsReachTheEngineWithThePanelId() {
        ToolPanel p = load(XML, true);
        ((ViewGroup) v(p, "A", 5)).getChildAt(0).performClick();
        ((RadioGroupView) v(p, "B", 0)).selectIndex(0);
        ((CheckBoxGroupView) v(p, "B", 1)).selectIndex(1);
        ((ComboBoxLayout) v(p, "B", 2)).selectIndex(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Firing close twice still records only one close event, the last in the expected list.
        p.fireCloseEvent();
        p.fireCloseEvent();
        StringBuilder s = new StringBuilder();
        // Robolectric's AbsSpinner reports a selection at once and again on layout: repeats count once.
        for (Object[] e : AssistNative.events) if (!s.toString().endsWith(Arrays.toString(e))) s.append(Arrays.toString(e));
        // The Spinner reports its first selection on its first layout, as Android's Spinner does.
        assertEquals(("[1, 0, null, ID, 0, 0][4, 3, k, ID, 2, 1][2, 2, b, ID, 0, 0][4, 3, r, ID, 0, 1][4, 3, c, ID, 1, 1]"
                + "[4, 3, k, ID, 0, 1][3, 1, null, ID, 0, 0]").replace("ID", "" + p.getCreatedTime()), s.toString());
    }

    @Test
    public void backgroundsFromThePackageAndFromAUrl() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A background name with no scheme is looked up as res/<name> inside the package zip.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(pkg))) {
            z.putNextEntry(new ZipEntry("res/bg.png"));
            z.write(png.toByteArray());
        }
        // A local HTTP server on a free port serves the same PNG, so the URL background needs no
        // outside network.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        server.start();
        try {
            ToolPanel p = load("<Window><Page title='A'><TextView background='bg.png'/><TextView background='http://127.0.0.1:"
                    + server.getAddress().getPort() + "/bg.png'/></Page></Window>", false);
            // Both backgrounds must be image drawables rather than a ColorDrawable, which shows
            // the PNG was loaded and not treated as a colour.
            for (int i = 0; i < 2; i++) {
                Drawable d = v(p, "A", i).getBackground();
                assertNotNull(d);
                assertFalse(d instanceof ColorDrawable);
            }
        } finally {
            // Stopping with delay 0 frees the port at once, even when an assert has failed.
            server.stop(0);
        }
    }
}
