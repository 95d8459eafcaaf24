package com.nx.assist.floatlog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1 shows the window, obj telling whether it is visible.
 */
class LogHandler extends Handler {
    final LogWindowManager owner;

    LogHandler(LogWindowManager owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.show((Boolean) msg.obj);
        }
    }
}
