/*
 * Tests SplashActivity's permission paths and the AppHelper rules they rest on. The splash
 * controller field starts unlaunched, so each test chooses which lifecycle steps to run. refuse
 * denies one of the two runtime permissions and answers the dialog that follows. passes waits for
 * the splash to finish, then checks that it logged the pass and started MainActivity. pollers
 * counts PermissionPollTask callbacks waiting in the main queue by walking the queue's private
 * message list.
 */
package com.nx.main.activity;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.TextView;

import com.jump.R;

import com.nx.main.utils.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** The splash's permission paths: refused, overlay polled, second instance; the AppHelper rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    Application app = RuntimeEnvironment.getApplication();
    ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);

    /** Starts without the runtime permissions, refuses the request and answers the dialog. */
    void refuse(int answer) {
        // Nothing is granted yet, so setup makes the splash request its runtime permissions.
        SplashActivity s = splash.setup().get();
        int code = shadowOf(s).getLastRequestedPermission().requestCode;
        // isGranted is true only when the code matches and every result is granted; the next line
        // shows that a different code fails even with all granted.
        assertTrue(AppHelper.isGranted(code, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED}));
        assertFalse(AppHelper.isGranted(code + 1, new int[] {PERMISSION_GRANTED}));
        // One denial out of two results is enough to show the failure dialog.
        s.onRequestPermissionsResult(code, null, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("获取权限失败，手动授权吗", shadowOf(dialog).getMessage());
        dialog.getButton(answer).performClick();
        // Runs the posted click handling for the chosen button.
        shadowOf(s.getMainLooper()).idle();
    }

    /** The check passed and startup ran on to MainActivity. */
    void passes() throws Exception {
        AppStartTest.idleUntil(splash.get()::isFinishing);
        assertTrue(splash.get().logView.getText().toString().contains("常规权限检测通过"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void yesOpensAppSettingsAndChecksAgainOnReturn() throws Exception {
        refuse(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(app).getNextStartedActivity();
        // The positive answer opens the app-details settings page for the app's own package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.jump", settings.getDataString());
        // Pausing, granting and resuming mimics the user coming back, and resume runs the check
        // again.
        splash.pause();
        AppStartTest.grantAll(app);
        splash.resume();
        passes();
    }

    @Test
    public void noClosesTheSplash() {
        refuse(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.get().isFinishing());
        // A countdown tick after finishing must not throw; the skip label then shows the asserted
        // text.
        splash.get().onCountdownTick();
        assertEquals("5秒跳过", ((TextView) splash.get().findViewById(R.id.skip)).getText().toString());
    }

    /** PermissionPollTasks waiting in the main queue. */
    static int pollers() {
        int n = 0;
        // Reads the head message and its next links by reflection and counts only messages whose
        // callback is a PermissionPollTask.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            if (m.getCallback() instanceof PermissionPollTask) n++;
        }
        return n;
    }

    @Test
    public void oneOverlayPollerUntilTheSplashGoes() {
        AppStartTest.grantAll(app);
        ShadowSettings.setCanDrawOverlays(false);
        // A second checkPermissions right after setup must still leave exactly one poller queued.
        splash.setup().get().checkPermissions();
        assertEquals(1, pollers());
        // Destroying the splash must remove its queued poller.
        splash.pause().stop().destroy();
        assertEquals(0, pollers());
    }

    @Test
    public void pollsTheOverlayPermissionUntilGrantedAndInFront() throws Exception {
        AppStartTest.grantAll(app);
        ShadowSettings.setCanDrawOverlays(false);
        splash.setup();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        splash.pause();
        ShadowSettings.setCanDrawOverlays(true);
        // Two seconds let the poller run while the splash is paused; initThread staying null shows
        // startup waits until the splash is in front again.
        shadowOf(splash.get().getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNull(splash.get().initThread);
        splash.resume();
        passes();
    }

    @Test
    public void aSecondInstanceFinishesAtOnce() {
        // Set before create, so the splash sees itself as a second instance and finishes without
        // requesting permissions.
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.create();
        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(splash.get()).getLastRequestedPermission());
    }

    @Test
    public void initFlagMakesReady() {
        AppHelper.setInitialized(app, true);
        // Each setInitialized needs a refresh before isReady follows it.
        AppHelper.refresh();
        assertTrue(AppHelper.isReady());
        AppHelper.setInitialized(app, false);
        AppHelper.refresh();
        assertFalse(AppHelper.isReady());
    }
}
