/*
 * Retry button action: shows the wait panel again and sends message 257 to AppHelper's handler,
 * undoing what RetryHandler does on message 256.
 */
package com.nx.main.activity;

import android.view.View;

import com.nx.main.utils.AppHelper;

class RetryClickListener implements View.OnClickListener {

    final MainActivity activity;

    RetryClickListener(MainActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        this.activity.retryView.setVisibility(View.GONE);
        this.activity.waitPanel.setVisibility(View.VISIBLE);
        AppHelper.getHandler().obtainMessage(257).sendToTarget();
    }
}
