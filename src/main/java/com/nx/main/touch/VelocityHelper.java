/*
 * Wraps a VelocityTracker for fling detection. Events are fed in with addEvent, and
 * computeVelocity must run before the velocity getters. clearTracker recycles the tracker, and the
 * next addEvent creates a new one.
 */
package com.nx.main.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class VelocityHelper {
    private int maxVelocity;
    private int minVelocity;
    private VelocityTracker tracker;

    public VelocityHelper(Context context) {
        this.maxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        this.minVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void addEvent(MotionEvent event) {
        if (this.tracker == null) {
            this.tracker = VelocityTracker.obtain();
        }
        this.tracker.addMovement(event);
    }

    public int getMinVelocity() {
        // Enforces a floor of 1000 pixels per second, so a system minimum of 150 returns 1000.
        return this.minVelocity < 1000 ? 1000 : this.minVelocity;
    }

    public float getXVelocity() {
        // Throws NullPointerException if no event was added since the last clearTracker.
        return this.tracker.getXVelocity();
    }

    public float getYVelocity() {
        return this.tracker.getYVelocity();
    }

    public void clearTracker() {
        if (this.tracker != null) {
            this.tracker.clear();
            this.tracker.recycle();
            this.tracker = null;
        }
    }

    public void computeVelocity() {
        // Units of 1000 give pixels per second, capped at the system's maximum fling velocity.
        this.tracker.computeCurrentVelocity(1000, this.maxVelocity);
    }
}
