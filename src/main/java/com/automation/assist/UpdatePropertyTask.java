/*
 * Runnable holding a panel id and a type, id, value and mode, which it hands unchanged to that
 * panel's putConfig.
 */
package com.automation.assist;

import com.nx.assist.ui.ToolPanel;

/**
 * Sets a value in the panel with the given id, the twin of OverlayManager.getValue.
 */
class UpdatePropertyTask implements Runnable {
    final OverlayManager owner;
    final int viewId;
    final String type, id, value;
    final int mode;

    UpdatePropertyTask(OverlayManager owner, int viewId, String type, String id, String value, int mode) {
        this.owner = owner;
        this.viewId = viewId;
        this.type = type;
        this.id = id;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public void run() {
        synchronized (owner.pendingResults) {
            // The id is widened to long to match viewsById's keys. Holding the pendingResults
            // lock, the one HideViewTask.close holds while removing, keeps the panel from being
            // removed during the lookup. An unknown id does nothing.
            ToolPanel p = owner.viewsById.get((long) viewId);
            if (p != null) {
                p.putConfig(type, id, value, mode);
            }
        }
    }
}
