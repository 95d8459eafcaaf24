/*
 * Tests SettingActivity as reached from MainActivity's settings button. open() grants everything,
 * then takes back overlay permission and resets the AssistManager singleton, so both rights start
 * as not granted. The tests change shadow state and then cycle pause and resume, because the
 * screen reads overlay and input-method state again on resume. Access is granted through a result,
 * which updates the screen without a resume.
 */
package com.nx.main.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.automation.assist.AssistManager;
import com.jump.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.Collections;

/** The settings screen, opened from MainActivity: permission and access state, granting, the input-method prompt. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** Opens the settings screen from MainActivity's settings button; no overlay, no access yet. */
    ActivityController<SettingActivity> open() throws Exception {
        AppStartTest.grantAll(RuntimeEnvironment.getApplication());
        // Must follow grantAll, which turns the overlay permission on.
        ShadowSettings.setCanDrawOverlays(false);
        Field instance = AssistManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // drops access kept from an earlier test
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the intent MainActivity started, as the real navigation would be.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    static String text(Activity a, int id) {
        return a.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void showsAndGrantsOverlayAndAccess() throws Exception {
        ActivityController<SettingActivity> screen = open();
        SettingActivity s = screen.get();
        assertEquals("悬浮窗权限：未授权", text(s, R.id.overlay_state));
        assertEquals("截屏权限：未授权", text(s, R.id.access_state));

        s.findViewById(R.id.overlay_grant).performClick();
        // The grant button only opens system settings, so the state text is unchanged until the
        // resume after the shadow flag is set.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(s).getNextStartedActivity().getAction());
        screen.pause();
        ShadowSettings.setCanDrawOverlays(true);
        screen.resume();
        assertEquals("悬浮窗权限：已授权", text(s, R.id.overlay_state));

        s.findViewById(R.id.access_grant).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(AssistManager.REQUEST_ACCESS, consent.requestCode);
        // Delivers RESULT_OK to the screen's onActivityResult, which updates the access text at
        // once.
        shadowOf(s).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        assertEquals("截屏权限：已授权", text(s, R.id.access_state));
    }

    @Test
    public void promptsOnlyForTheAppsOwnInputMethodWhenItIsOff() throws Exception {
        ActivityController<SettingActivity> screen = open();
        SettingActivity s = screen.get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the app declares no input method
        InputMethodManager manager = (InputMethodManager) s.getSystemService(Context.INPUT_METHOD_SERVICE);
        ShadowInputMethodManager imm = shadowOf(manager);
        // Registers an input method under the package com.jump, the same package SplashTest sees
        // in its settings intent.
        imm.setInputMethodInfoList(Collections.singletonList(new InputMethodInfo("com.jump", "com.jump.Ime", "ime", null)));
        // Every installed method is enabled, so the app's own method is on and no prompt may
        // appear.
        imm.setEnabledInputMethodInfoList(manager.getInputMethodList());
        screen.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Turning all methods off makes the next resume show the prompt.
        imm.setEnabledInputMethodInfoList(Collections.emptyList());
        screen.pause().resume();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog button's click is handled through a looper message, so idle runs it before
        // the check.
        shadowOf(s.getMainLooper()).idle();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());
    }
}
