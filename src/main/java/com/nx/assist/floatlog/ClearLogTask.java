/*
 * Runnable posted by LogView.onCleared that empties the view's local entry list and redraws the
 * whole list.
 */
package com.nx.assist.floatlog;

class ClearLogTask implements Runnable {
    final LogView logView;

    ClearLogTask(LogView logView) {
        this.logView = logView;
    }

    @Override
    public void run() {
        logView.entries.clear();
        logView.logList.getAdapter().notifyDataSetChanged();
    }
}
