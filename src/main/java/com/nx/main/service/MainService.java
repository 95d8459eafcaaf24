package com.nx.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.automation.assist.AssistNative;
import com.automation.assist.OverlayManager;
import com.nx.assist.ui.ToolPanel;
import com.nx.main.utils.AppHelper;
import com.nx.main.utils.StartupHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Builds the script's panel from the package that StartupHelper installed and starts the script
 * in the engine. Its handler, the one AppHelper.getHandler returns, reloads on 257 and tells the
 * user on 260 that the app is not ready yet.
 */
public class MainService extends Service implements ServiceControl {
    private final IBinder binder = new LocalBinder();
    private ViewLoadListener loadListener = null;
    private ToolPanel panel = null;
    private boolean enabled = true;

    public class LocalBinder extends Binder {
        public MainService getService() {
            return MainService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 257) {
                    loadView();
                } else if (msg.what == 260) {
                    Toast.makeText(MainService.this, "环境尚未初始化完成，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void setLoadListener(ViewLoadListener listener) {
        loadListener = listener;
        loadView();
    }

    /** The panel is built off the main thread by OverlayManager.loadView; 256 reports a failure. */
    void loadView() {
        File script = StartupHelper.scriptFile(this);
        ToolPanel view = null;
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(script));
            byte[] data = new byte[(int) script.length()];
            in.readFully(data);
            in.close();
            view = AssistNative.getUIContentView(new String(data, "UTF-8"), script.getAbsolutePath());
        } catch (Exception e) {
        }
        if (view == null) {
            Handler main = AppHelper.getMainHandler();
            if (main != null) {
                main.sendEmptyMessage(256);
            }
        } else {
            panel = view;
            if (loadListener != null) {
                loadListener.onLoad(view);
            }
        }
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public void disable() {
        enabled = false;
    }

    /** Dialogs work while a script runs, so OverlayManager is reset before the engine starts. */
    @Override
    public void startScript() {
        if (!enabled) {
            return;
        }
        OverlayManager.getInstance().resetState();
        AssistNative.startScript(StartupHelper.scriptFile(this).getAbsolutePath(), panel.readConfig());
    }
}
