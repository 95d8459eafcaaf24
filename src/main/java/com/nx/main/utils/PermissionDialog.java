/*
 * Builds and shows a non-cancelable AlertDialog with one message and two buttons, and reports
 * which button was pressed through a single boolean callback.
 */
package com.nx.main.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A yes/no question; the answer goes to the listener.
 */
public class PermissionDialog {

    public interface OnResultListener {
        void onResult(boolean authorized);
    }

    /**
     * Needs a live activity and the main thread. Back presses and outside taps do not dismiss the
     * dialog, so the answer comes from the buttons.
     */
    public static AlertDialog show(Activity activity, String message, final OnResultListener listener) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button reports true. The builder's default button handling
                        // then dismisses the dialog.
                        listener.onResult(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(false);
                    }
                })
                .show();
    }
}
