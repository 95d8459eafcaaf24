/*
 * Runnable that removes the manager's floating window, and does nothing when no window has been
 * created yet.
 */
package com.nx.assist.floatlog;

class DismissTask implements Runnable {
    final LogWindowManager owner;

    DismissTask(LogWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.floaty != null)
            owner.floaty.dismiss();
    }
}
