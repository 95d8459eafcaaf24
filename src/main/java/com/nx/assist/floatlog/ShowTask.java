/*
 * Runnable that calls LogWindowManager.show with the visibility fixed at construction, ready for
 * posting to a handler.
 */
package com.nx.assist.floatlog;

class ShowTask implements Runnable {
    final LogWindowManager owner;
    final boolean visible;

    ShowTask(LogWindowManager owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public void run() {
        owner.show(visible);
    }
}
