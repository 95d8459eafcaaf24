/*
 * Runnable that takes every panel registered in OverlayManager's viewsById and closes each one
 * through HideViewTask.close.
 */
package com.automation.assist;

import com.nx.assist.ui.ToolPanel;

import java.util.ArrayList;

/**
 * Closes every dialog, waking each waiting showDialog.
 */
class ClearViewsTask implements Runnable {
    final OverlayManager owner;

    ClearViewsTask(OverlayManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Iterates over a copy because close removes each panel from viewsById while the loop
        // runs.
        for (ToolPanel p : new ArrayList<>(owner.viewsById.values())) {
            HideViewTask.close(owner, p);
        }
    }
}
