package com.automation.assist;

import com.nx.assist.ui.ToolPanel;

/**
 * Sets a value in the panel with the given id, the twin of OverlayManager.getValue.
 */
class UpdatePropertyTask implements Runnable {
    final OverlayManager owner;
    final int viewId;
    final String propertyFirst, propertySecond, value;
    final int mask;

    UpdatePropertyTask(OverlayManager owner, int viewId, String propertyFirst, String propertySecond, String value, int mask) {
        this.owner = owner;
        this.viewId = viewId;
        this.propertyFirst = propertyFirst;
        this.propertySecond = propertySecond;
        this.value = value;
        this.mask = mask;
    }

    @Override
    public void run() {
        synchronized (owner.pendingResults) {
            ToolPanel p = owner.viewsById.get((long) viewId);
            if (p != null) {
                p.putConfig(propertyFirst, propertySecond, value, mask);
            }
        }
    }
}
