/*
 * Animates a scroll with a linear Scroller by re-posting itself on the target each frame. It
 * passes the previous and current positions to scrollTo, so the target can apply the difference.
 * When the scroller finishes, the target's onScrollFinished is called.
 */
package com.nx.main.scroll;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class FlingScroller implements Runnable {
    private ScrollTarget host;
    private int lastX;
    private int lastY;
    private Scroller scroller;
    private int duration = 250;

    public FlingScroller(ScrollTarget target) {
        this.host = target;
        this.scroller = new Scroller(target.getContext(), new LinearInterpolator());
    }

    public void scrollBy(int dx, int dy, int newDuration) {
        // Relative form starting from 0,0, so scrollBy(0, 300, 250) moves 300 px on y over 250 ms.
        startScroll(0, 0, dx, dy, newDuration);
    }

    public void run() {
        if (this.scroller.computeScrollOffset()) {
            int newX = this.scroller.getCurrX();
            int newY = this.scroller.getCurrY();
            this.host.scrollTo(this.lastX, this.lastY, newX, newY);
            this.host.post(this);
            this.lastX = newX;
            this.lastY = newY;
            return;
        }
        this.host.removeCallbacks(this);
        this.host.onScrollFinished();
    }

    public void startScroll(int startX, int startY, int dx, int dy, int newDuration) {
        this.duration = newDuration;
        this.scroller.startScroll(startX, startY, dx, dy, newDuration);
        // Removing before posting keeps a single frame loop when a scroll is restarted.
        this.host.removeCallbacks(this);
        this.host.post(this);
        this.lastX = startX;
        this.lastY = startY;
    }

    public boolean isRunning() {
        return !this.scroller.isFinished();
    }
}
