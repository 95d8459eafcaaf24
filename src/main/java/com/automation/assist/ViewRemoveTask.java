/*
 * Detaches one text overlay on the host's thread: when the id is in textViews, the entry is
 * removed and the TextView leaves the window manager if it is attached, and any removal error is
 * ignored.
 */
package com.automation.assist;

import android.widget.TextView;

class ViewRemoveTask implements Runnable {
        final TextOverlay host;
        final int viewId;
        ViewRemoveTask(TextOverlay host, int viewId) {
            this.host = host;
            this.viewId = viewId;
        }

        @Override
        public void run() {
            if (host.textViews.containsKey(viewId)) {
                TextView widget = host.textViews.get(viewId);

                // The map entry goes before detaching, so the id is freed even if removeView
                // throws.
                host.textViews.remove(Integer.valueOf(viewId));
                try {
                    if (widget.getParent() != null) {
                        host.windowManager.removeView(widget);
                    }
                } catch (Exception ex) {
                }
            }
        }
    }
