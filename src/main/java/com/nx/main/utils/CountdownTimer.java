package com.nx.main.utils;

/**
 * The splash screen's skip countdown; CountdownTask drives the ticks.
 */
public class CountdownTimer {

    public interface OnTickListener {
        void onCountdownTick();
    }
}
