/*
 * Runnable that looks up a panel by id in OverlayManager's viewsById and either hides its window
 * or closes it. Its static close is also what ClearViewsTask uses.
 */
package com.automation.assist;

import android.view.View;

import com.nx.assist.ui.ToolPanel;
import com.nx.assist.ui.WidgetNode;

/**
 * hide true keeps the dialog's window, hidden. false closes it: the window goes, the close event
 * fires and the waiting showDialog returns action 0.
 */
class HideViewTask implements Runnable {
    final OverlayManager owner;
    final long viewId;
    final boolean hide;

    HideViewTask(OverlayManager owner, long viewId, boolean hide) {
        this.owner = owner;
        this.viewId = viewId;
        this.hide = hide;
    }

    @Override
    public void run() {
        ToolPanel p = owner.viewsById.get(viewId);
        // An unknown id, or one already closed, is ignored.
        if (p == null) {
            return;
        }
        if (hide) {
            ((OverlayManager.PendingResult) p.getData()).view.setVisibility(View.GONE);
        } else {
            close(owner, p);
        }
    }

    static void close(OverlayManager owner, ToolPanel p) {
        // viewsById is keyed by the panel's creation time and guarded by the pendingResults lock,
        // the same lock the update tasks hold while reading it.
        synchronized (owner.pendingResults) {
            owner.viewsById.remove(p.getCreatedTime());
        }
        p.fireCloseEvent();
        OverlayManager.PendingResult r = (OverlayManager.PendingResult) p.getData();
        // The result JSON carries action 0 and is built before any lock is taken.
        String value = OverlayManager.buildResultJson(0, (WidgetNode) p.getTag());
        synchronized (owner.pendingResults) {
            synchronized (r) {
                // The window is removed only while it is still attached, so removeView is not
                // called for a view that was never added or is already gone.
                if (r.view.getParent() != null) {
                    owner.windowManager.removeView(r.view);
                }
                r.value = value;
                r.done = true;
                // done and value are set under r's lock before notify, so the waiting showDialog
                // sees the finished result when it wakes.
                r.notify();
            }
        }
    }
}
