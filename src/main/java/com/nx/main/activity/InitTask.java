/*
 * Runs on a background thread started by the splash screen. It blocks until the assist manager
 * reports it is initialized, then refreshes app state, logs completion and hands startup back to
 * the UI handler.
 */
package com.nx.main.activity;

import com.automation.assist.AssistManager;
import com.nx.main.utils.AppHelper;

class InitTask implements Runnable {

    final SplashActivity splash;

    InitTask(SplashActivity owner) {
        this.splash = owner;
    }

    @Override
    public void run() {
        this.splash.appendLog("等待中:*", false);
        // Poll until the core service reports it is initialized
        while (true) {
            if (AssistManager.getInstance().isInitialized()) {
                break;
            }
            try {
                // Polls every half second; an interrupt is swallowed and polling continues.
                Thread.sleep(500);
            } catch (Exception e) {
            }
        }
        AppHelper.refresh();
        this.splash.appendLog("环境初始化完成开始启动", false, true);
        this.splash.postStartup();
    }
}
