/*
 * Opens the main activity in a new task, bringing an existing instance to the front, then finishes
 * the splash screen.
 */
package com.nx.main.activity;

import android.content.Intent;

class LaunchMainTask implements Runnable {

    final SplashActivity splash;

    LaunchMainTask(SplashActivity owner) {
        this.splash = owner;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.splash, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.splash.startActivity(intent);
        this.splash.finish();
    }
}
