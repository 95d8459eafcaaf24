/*
 * Runs on the splash UI handler and passes the activity to StartupHelper with a callback that
 * launches the main screen.
 */
package com.nx.main.activity;

import com.nx.main.utils.StartupHelper;

class StartupTask implements Runnable {

    final SplashActivity splash;

    StartupTask(SplashActivity owner) {
        this.splash = owner;
    }

    @Override
    public void run() {
        StartupHelper.getInstance().start(this.splash, new StartupCallback(this));
    }
}
