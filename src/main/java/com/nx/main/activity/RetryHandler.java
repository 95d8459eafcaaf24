/*
 * Main-screen handler registered with AppHelper. Message 256 replaces the wait panel with the
 * retry button; any other message is ignored.
 */
package com.nx.main.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RetryHandler extends Handler {

    final MainActivity activity;

    RetryHandler(MainActivity owner) {
        this.activity = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 256) {
            this.activity.retryView.setVisibility(View.VISIBLE);
            this.activity.waitPanel.setVisibility(View.GONE);
        }
    }
}
