/*
 * Runnable that holds a dialog's position, size, pending result and layout and passes them
 * unchanged to OverlayManager.showLayout.
 */
package com.automation.assist;

import android.util.Log;
import android.widget.LinearLayout;

/**
 * Adds a dialog's window on the main looper.
 */
class ShowDialogTask implements Runnable {
    final OverlayManager owner;
    final int x, y, width, height;
    final OverlayManager.PendingResult result;
    final LinearLayout layout;

    ShowDialogTask(OverlayManager owner, int x, int y, int width, int height, OverlayManager.PendingResult result, LinearLayout layout) {
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.result = result;
        this.layout = layout;
    }

    @Override
    public void run() {
        // Any exception from showLayout is logged under tag NX rather than thrown into the looper.
        // The pending result is left as showLayout left it.
        try {
            owner.showLayout(x, y, width, height, result, layout);
        } catch (Exception e) {
            Log.i("NX", "err:" + e.toString());
        }
    }
}
