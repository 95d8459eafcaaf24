/*
 * Runnable that calls LogWindowManager.refresh, so the setters can post one reused instance.
 */
package com.nx.assist.floatlog;

class RefreshTask implements Runnable {

    final LogWindowManager owner;
    RefreshTask(LogWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refresh();
    }
}
