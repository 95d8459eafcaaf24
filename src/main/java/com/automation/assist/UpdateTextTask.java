package com.automation.assist;

import android.widget.TextView;

import com.jump.R;
import com.nx.assist.ui.ToolPanel;

/**
 * Sets the title of the dialog that shows the panel with the given id. Unknown ids are ignored.
 */
class UpdateTextTask implements Runnable {
    final OverlayManager owner;
    final int viewId;
    final String text;

    UpdateTextTask(OverlayManager owner, int viewId, String text) {
        this.owner = owner;
        this.viewId = viewId;
        this.text = text;
    }

    @Override
    public void run() {
        synchronized (owner.pendingResults) {
            ToolPanel p = owner.viewsById.get((long) viewId);
            if (p != null) {
                OverlayManager.PendingResult r = (OverlayManager.PendingResult) p.getData();
                ((TextView) r.view.findViewById(R.id.title)).setText(text);
            }
        }
    }
}
