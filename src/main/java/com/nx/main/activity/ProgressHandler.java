/*
 * Splash-screen handler that also carries posted runnables. A message sets the progress bar to
 * arg1, and any exception while doing so is ignored.
 */
package com.nx.main.activity;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

    final SplashActivity splash;

    ProgressHandler(SplashActivity owner) {
        this.splash = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        int progress = msg.arg1;
        try {
            this.splash.progressBar.setProgress(progress);
        } catch (Exception e) {
        }
    }
}
