package com.nx.assist.floatlog;

/**
 * Copies new log entries into the list every 100 ms on the LogView's handler; onLogAdded leaves
 * that to this task.
 */
class InitTask implements Runnable {
    final LogView logView;

    InitTask(LogView logView) {
        this.logView = logView;
    }

    @Override
    public void run() {
        logView.syncEntries();
        logView.handler.postDelayed(this, 100);
    }
}
