/*
 * Applies one log entry to the splash screen's log view on the UI thread. It wraps the message in
 * red or white HTML, can replace the previous entry, then rebuilds the whole text from every
 * stored line.
 */
package com.nx.main.activity;

import android.text.Html;

class LogAppendTask implements Runnable {

    final SplashActivity splash;
    final boolean error;
    final String message;
    final boolean replaceLast;

    LogAppendTask(SplashActivity owner, boolean isError, String msg, boolean replace) {
        this.splash = owner;
        this.error = isError;
        this.message = msg;
        this.replaceLast = replace;
    }

    @Override
    public void run() {
        String formatted = this.error
            ? String.format("<font color=\"#d40000\">%s</font><br/>", this.message)
            : String.format("<font color=\"#ffffff\">%s</font><br/>", this.message);
        // Replacing only happens when a line exists; with an empty list the entry is simply
        // appended.
        if (this.replaceLast && this.splash.logLines.size() > 0) {
            this.splash.logLines.remove(this.splash.logLines.size() - 1);
        }
        this.splash.logLines.add(formatted);
        String html = "";
        for (int i = 0; i < this.splash.logLines.size(); i++) {
            html = html + this.splash.logLines.get(i);
        }
        this.splash.logView.setText(Html.fromHtml(html));
    }
}
