/*
 * Drives a full launch in Robolectric. grantAll grants the permissions and binds MainService.
 * runSplash starts SplashActivity with a launcher intent and waits for it to finish. The test then
 * builds MainActivity from the intent the splash started, and checks the splash log, the script
 * file, the screen title and the panel's tabs. grantAll and idleUntil are static so the other
 * activity tests reuse them, and grantAll must run before the splash is set up, because setup is
 * when it checks permissions.
 */
package com.nx.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;

import com.jump.R;
import com.nx.assist.ui.ToolPanel;
import com.nx.main.service.MainService;
import com.nx.main.utils.StartupHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * Starts the app from its launcher activity and runs it through to MainActivity, printing what the
 * screens show. The README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Plays the system's part: grants the permissions and runs MainService for bindService. */
    public static void grantAll(Application app) {
        // Granted on the shadow application, so every later permission check in the test process
        // sees it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ShadowSettings.setCanDrawOverlays(true);
        // A real created MainService supplies the binder that bindService callers will get.
        MainService service = Robolectric.buildService(MainService.class).create().get();
        // From here on, bindService for MainService delivers this binder to the caller's
        // ServiceConnection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), service.onBind(null));
    }

    /** Runs the main looper, and the clock, until the condition holds or five seconds pass. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so a condition already true returns at once;
        // after 50 rounds of 100 ms it returns without failing, and the caller's asserts decide.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            // The real sleep gives background threads time to run, since idleFor only moves the
            // main looper's fake clock.
            Thread.sleep(100);
            // Runs every main-looper task that falls due in the next 100 ms, including delayed
            // posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Returns the splash whether or not it finished in time.
     */
    static SplashActivity runSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idleUntil(splash::isFinishing);
        return splash;
    }

    @Test
    public void splashReachesMainActivityWithTheBundledPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantAll(app);
        SplashActivity splash = runSplash();
        System.out.println("Splash log:\n" + splash.logView.getText());
        // The exact text pins both which steps were logged and their order, each ending in a
        // newline.
        assertEquals("开始运行环境检测\n常规权限检测通过\n等待核心服务启动完成\n环境初始化完成开始启动\n", splash.logView.getText().toString());
        assertTrue(StartupHelper.scriptFile(app).exists());
        assertTrue(splash.isFinishing());
        // Pops the intent the splash started, so it can be handed to MainActivity as a real launch
        // would.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the work posted during setup, such as attaching the panel.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout content = main.findViewById(R.id.content);
        // The panel is taken as the last child of the content frame, the one added on top.
        ToolPanel panel = (ToolPanel) content.getChildAt(content.getChildCount() - 1);
        TabLayout tabs = panel.findViewById(R.id.tab);
        System.out.println("Main screen title: " + main.<android.widget.TextView>findViewById(R.id.text).getText());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        assertEquals("脚本设置", main.<android.widget.TextView>findViewById(R.id.text).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());
        assertEquals(2, tabs.getTabCount());
        assertEquals("高级", tabs.getTabAt(1).getText());
    }
}
