/*
 * When startup finishes, schedules the main activity launch and clears the init thread, so
 * startInit's guard no longer blocks it.
 */
package com.nx.main.activity;

import com.nx.main.utils.StartupHelper;

class StartupCallback implements StartupHelper.OnFinishedListener {

    final StartupTask task;

    StartupCallback(StartupTask owner) {
        this.task = owner;
    }

    @Override
    public void onFinished() {
        this.task.splash.postLaunchMain();
        this.task.splash.initThread = null;
    }
}
