/*
 * Click handler for the floating log's close button: a click removes the window from the screen
 * through FloatyWindow.dismiss and leaves the LogView untouched.
 */
package com.nx.assist.floatlog;

import android.view.View;

import com.nx.assist.floatlog.floaty.FloatyWindow;

class CloseClickListener implements View.OnClickListener{
    final LogView logView;
    final FloatyWindow window;

    CloseClickListener(LogView logView, FloatyWindow window) {
        this.logView = logView;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
