package com.automation.assist;

import android.content.Context;
import android.view.WindowManager;

/**
 * Runs on the main looper and hands OverlayManager its WindowManager, which marks init as done.
 */
class InitTask implements Runnable {
    final OverlayManager owner;

    InitTask(OverlayManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.windowManager = (WindowManager) owner.context.getSystemService(Context.WINDOW_SERVICE);
    }
}
