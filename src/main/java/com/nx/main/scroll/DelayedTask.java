/*
 * One-shot callback posted on a view: schedule ignores calls while one is pending, run clears the
 * flag after onTick, and cancel drops the pending post.
 */
package com.nx.main.scroll;

import android.view.View;

public abstract class DelayedTask implements Runnable {
    private boolean pending;

    public abstract void onTick();

    public void schedule(View view, int delay) {
        if (!pending) {
            view.postDelayed(this, delay);
            this.pending = true;
        }
    }

    @Override
    public final void run() {
        onTick();
        this.pending = false;
    }

    public void cancel(View view) {
        this.pending = false;
        view.removeCallbacks(this);
    }
}
