/*
 * Handles the manual-grant dialog. Agreeing marks the splash screen for a permission recheck on
 * its next resume and opens permission settings; declining finishes the splash screen.
 */
package com.nx.main.activity;

import com.nx.main.utils.AppHelper;
import com.nx.main.utils.PermissionDialog;

class PermissionResultListener implements PermissionDialog.OnResultListener {

    final SplashActivity splash;

    PermissionResultListener(SplashActivity owner) {
        this.splash = owner;
    }

    @Override
    public void onResult(boolean authorized) {
        if (authorized) {
            this.splash.needsRecheck = true;
            AppHelper.openPermissionSettings(this.splash);
        } else {
            this.splash.finish();
        }
    }
}
