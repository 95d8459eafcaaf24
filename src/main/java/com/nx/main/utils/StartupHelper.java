package com.nx.main.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the bundled script package: the asset ui.xml is copied into the files folder, where
 * MainService reads it and the panels keep their config folder.
 */
public class StartupHelper {
    public static final String SCRIPT = "ui.xml";
    private static StartupHelper instance;

    public interface OnFinishedListener {
        void onFinished();
    }

    public static synchronized StartupHelper getInstance() {
        if (instance == null) {
            instance = new StartupHelper();
        }
        return instance;
    }

    public static File scriptFile(Context context) {
        return new File(context.getFilesDir(), SCRIPT);
    }

    /** Runs on the main thread; progress in percent goes to the splash handler as arg1. */
    public void start(Activity activity, OnFinishedListener listener) {
        try {
            InputStream in = activity.getAssets().open(SCRIPT);
            OutputStream out = new FileOutputStream(scriptFile(activity));
            int total = Math.max(in.available(), 1);
            int done = 0;
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                progress(Math.min(100, done * 100 / total));
            }
            out.close();
            in.close();
        } catch (Exception e) {
            Log.i("NX", "err:" + e.toString());
        }
        listener.onFinished();
    }

    private void progress(int percent) {
        Handler handler = AppHelper.getSplashHandler();
        if (handler != null) {
            handler.obtainMessage(0, percent, 0).sendToTarget();
        }
    }
}
