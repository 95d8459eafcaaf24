/*
 * Checks whether the app declares an input method of its own. If that method exists but is not
 * enabled, it shows a dialog whose positive button opens the system input method settings. The
 * singleton holds no state, so each call checks afresh.
 */
package com.automation.assist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Asks the user to enable the app's own input method when the app declares one that is off.
 */
public class ImeChecker {
    private static ImeChecker instance;

    public static synchronized ImeChecker getInstance() {
        if (instance == null) {
            instance = new ImeChecker();
        }
        return instance;
    }

    /**
     * Matches on package name only, so any input method service in the app's package counts as its
     * own.
     */
    private static boolean hasOwn(List<InputMethodInfo> list, String packageName) {
        for (InputMethodInfo info : list) {
            if (packageName.equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public void promptImeSetup(final Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        String pkg = activity.getPackageName();
        // Returns early in two cases: the app declares no input method, or its input method is
        // already enabled. The dialog appears only when one is declared but off.
        if (!hasOwn(imm.getInputMethodList(), pkg) || hasOwn(imm.getEnabledInputMethodList(), pkg)) {
            return;
        }
        // The message asks the user to enable this app's input method. The buttons read "go to
        // settings" and "cancel", and cancel only dismisses.
        new AlertDialog.Builder(activity)
                .setMessage("请启用本应用的输入法")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started from the activity itself, so the settings screen opens on top of
                        // the activity's task.
                        activity.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
