/*
 * Drives the splash countdown on the activity's handler: each run waits while paused, or shows a
 * tick and re-posts itself a second later, or starts initialization once the count reaches zero.
 */
package com.nx.main.activity;

class CountdownTask implements Runnable {

    final SplashActivity splash;

    CountdownTask(SplashActivity owner) {
        this.splash = owner;
    }

    @Override
    public void run() {
        if (this.splash.paused) {
            this.splash.uiHandler.postDelayed(this, 500);
        } else if (this.splash.countdownSeconds > 0) {
            this.splash.onCountdownTick();
            this.splash.uiHandler.postDelayed(this, 1000);
            this.splash.countdownSeconds--;
        } else {
            this.splash.startInit();
        }
    }
}
