/*
 * Tapping the tool panel sends the main task to the background. It then starts the script through
 * the service controller if AppHelper is ready, or otherwise sends message 260 to AppHelper's
 * handler.
 */
package com.nx.main.activity;

import android.os.Handler;
import android.view.View;

import com.nx.main.utils.AppHelper;

class UiClickListener implements View.OnClickListener {

    final MainActivity activity;

    UiClickListener(MainActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        this.activity.moveTaskToBack(true);
        if (AppHelper.isReady()) {
            this.activity.controller.startScript();
        } else {
            try {
                Handler handler = AppHelper.getHandler();
                if (handler != null) {
                    handler.obtainMessage(260).sendToTarget();
                }
            } catch (Exception e) {
            }
        }
    }
}
