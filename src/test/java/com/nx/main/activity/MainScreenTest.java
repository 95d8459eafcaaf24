/*
 * Tests MainActivity and UIActivity from a known start. setUp resets the AssistManager singleton,
 * grants everything and installs the script package through StartupHelper. It then marks the app
 * initialized and clears what AssistNative recorded. Each test builds MainActivity through main(),
 * which idles so the panel loaded from the package is attached, and panel() finds that panel as
 * the last child of R.id.content. Script starts are seen through AssistNative.scriptPackage and
 * scriptConfig, which startScript sets.
 */
package com.nx.main.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.automation.assist.AssistManager;
import com.automation.assist.AssistNative;
import com.jump.R;
import com.nx.assist.ui.ToolPanel;
import com.nx.main.utils.AppHelper;
import com.nx.main.utils.StartupHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The main screen, its service, access and UIActivity, reached as the app does after the splash. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Nulls the private static instance by reflection so getInstance builds a fresh manager
        // with no access left from an earlier test; this must come before the init call below.
        java.lang.reflect.Field f = AssistManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        AssistManager.getInstance().init(app);
        AppStartTest.grantAll(app);
        install();
        AppHelper.setInitialized(app, true);
        // refresh is needed after setInitialized before isReady reflects the flag, as
        // SplashTest.initFlagMakesReady checks.
        AppHelper.refresh();
        // Cleared so the asserts only see scripts started by this test.
        AssistNative.scriptPackage = AssistNative.scriptConfig = null;
    }

    void install() {
        // Runs startup with a throwaway Activity and an empty callback only for its side effect of
        // writing the file that scriptFile(app) names.
        StartupHelper.getInstance().start(Robolectric.buildActivity(Activity.class).get(), () -> {});
    }

    static void idle() {
        // Runs only tasks due now; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<MainActivity> main() {
        // setup drives create, start, resume and making the activity visible.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return c;
    }

    static ToolPanel panel(Activity a) {
        FrameLayout content = a.findViewById(R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        // Null when the package was missing or failed to load and no panel was added.
        return last instanceof ToolPanel ? (ToolPanel) last : null;
    }

    static String text(Activity a, int id) {
        return a.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void okSavesTheInputsAndStartsTheScriptOrSays260() throws Exception {
        MainActivity a = main().get();
        assertEquals("脚本设置", text(a, R.id.text));
        assertEquals(View.GONE, a.findViewById(R.id.empty).getVisibility());
        ToolPanel panel = panel(a);
        assertNotNull(panel);

        // Clicking OK writes the panel inputs to files/config/ui.cfg as JSON, and that exact text
        // is the config passed to startScript.
        panel.findViewById(R.id.btnok).performClick();
        File cfg = new File(app.getFilesDir(), "config/ui.cfg");
        String saved = new String(Files.readAllBytes(cfg.toPath()), "UTF-8");
        assertTrue(saved, saved.startsWith("{\"action\":1,\"data\":{") && saved.contains("\"count\":\"10\""));
        assertEquals(StartupHelper.scriptFile(app).getAbsolutePath(), AssistNative.scriptPackage);
        assertEquals(saved, AssistNative.scriptConfig);

        AssistNative.scriptPackage = null;
        // With the flag off and refreshed, the same click must toast instead of starting the
        // script; idle lets the toast show.
        AppHelper.setInitialized(app, false);
        AppHelper.refresh();
        panel.findViewById(R.id.btnok).performClick();
        idle();
        assertEquals("环境尚未初始化完成，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(AssistNative.scriptPackage);
    }

    @Test
    public void missingPackageShowsRetryAndATapLoadsAgain() {
        // assertTrue also proves setUp had written the file.
        assertTrue(StartupHelper.scriptFile(app).delete());
        MainActivity a = main().get();
        assertEquals(View.VISIBLE, a.retryView.getVisibility());
        assertEquals(View.GONE, a.waitPanel.getVisibility());
        assertNull(panel(a));

        // Reinstalled before the tap, so the reload finds the package again.
        install();
        a.retryView.performClick();
        // The tap swaps retry for the wait panel at once; the panel itself only appears after
        // idle.
        assertEquals(View.GONE, a.retryView.getVisibility());
        assertEquals(View.VISIBLE, a.waitPanel.getVisibility());
        idle();
        assertNotNull(panel(a));
        assertEquals("脚本设置", text(a, R.id.text));
        assertEquals(View.GONE, a.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void backDisablesTheServiceAndResumeEnablesIt() {
        ActivityController<MainActivity> c = main();
        MainActivity a = c.get();
        // onKeyDown must consume back; after it, startScript records nothing until the activity is
        // paused and resumed.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        a.controller.startScript();
        assertNull(AssistNative.scriptPackage);

        c.pause().resume();
        a.controller.startScript();
        assertEquals(StartupHelper.scriptFile(app).getAbsolutePath(), AssistNative.scriptPackage);
    }

    @Test
    public void accessIsRequestedUntilGranted() {
        MainActivity a = main().get();
        // setup asks for access with request code 257; getNextStartedActivityForResult pops each
        // request it returns.
        assertEquals(257, shadowOf(a).getNextStartedActivityForResult().requestCode);

        // A cancelled answer makes the activity ask again with the same code.
        a.onActivityResult(257, Activity.RESULT_CANCELED, null);
        assertEquals(257, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertFalse(AssistManager.getInstance().hasAccess(a));

        a.onActivityResult(257, Activity.RESULT_OK, new Intent());
        // After RESULT_OK nothing new is requested, and access is now held.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertTrue(AssistManager.getInstance().hasAccess(a));
    }

    /**
     * UIActivity reads the page XML from the "ui" extra and the package path from the "rc" extra.
     */
    static UIActivity ui(String xml, String rc) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UIActivity.class)
                .putExtra("ui", xml).putExtra("rc", rc);
        return Robolectric.buildActivity(UIActivity.class, i).setup().get();
    }

    @Test
    public void uiActivityShowsThePanelFromItsExtras() {
        idle();
        String rc = StartupHelper.scriptFile(app).getAbsolutePath();
        // Shared tail of the XML; each caller supplies the opening Window tag, with or without a
        // title.
        String page = "><Page title=\"p\"><TextView text=\"t\"/></Page></Window>";
        UIActivity titled = ui("<Window title=\"选项\"" + page, rc);
        assertEquals("选项", text(titled, R.id.title));
        assertNotNull(panel(titled));

        // Without a title attribute, the title falls back to the app name, which is pinned to
        // "Jump" below.
        assertEquals(app.getString(R.string.app_name), text(ui("<Window" + page, rc), R.id.title));
        assertEquals("Jump", app.getString(R.string.app_name));

        // A package path that doesn't exist leaves the title empty and adds no panel.
        UIActivity bad = ui("<Window title=\"选项\"" + page, rc + ".missing");
        assertEquals("", text(bad, R.id.title));
        assertNull(panel(bad));
    }
}
