/*
 * Checks every 500 ms on the splash handler until the activity is resumed and the permission
 * manager reports its permissions, then re-enters checkPermissions, which starts initialization.
 */
package com.nx.main.activity;

import com.nx.main.utils.permission.PermissionManager;

class PermissionPollTask implements Runnable {

    final SplashActivity splash;

    PermissionPollTask(SplashActivity owner) {
        this.splash = owner;
    }

    @Override
    public void run() {
        if (this.splash.resumed && PermissionManager.getInstance().hasPermissions(this.splash)) {
            this.splash.checkPermissions();
        } else {
            this.splash.uiHandler.postDelayed(this, 500);
        }
    }
}
