/*
 * Process-wide singleton that controls one floating log window. attach must come first: it stores
 * the context and WindowManager and creates the LogHandler that every setter posts to. Setters
 * store a value, mark it dirty and post refreshTask. refresh then copies the dirty values into the
 * window's LayoutParams and calls updateLayout. show creates the LogView and FloatyWindow on its
 * first call, and log and clear forward to the LogView under the manager's lock.
 */
package com.nx.assist.floatlog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.WindowManager;

import com.nx.assist.floatlog.floaty.AbstractFloaty;
import com.nx.assist.floatlog.floaty.FloatyWindow;

public class LogWindowManager {
    private static LogWindowManager instance;

    private WindowManager windowManager = null;
    private Handler handler = null;
    private Context context = null;
    /**
     * Null until show runs with an attached context, so the posted tasks check it before they use
     * it.
     */
    AbstractFloaty floaty = null;
    LogView logView = null;

    private int posX = 0;
    private int posY = 0;
    private int width = 0;
    private int height = 0;
    private float alpha = 1.0f;

    private String text = "";
    private Color textColor = null;
    private Color backgroundColor = null;

    private boolean positionDirty = false;
    private boolean sizeDirty = false;
    private boolean textDirty = false;
    private boolean alphaDirty = false;
    private boolean colorDirty = false;

    /**
     * Single instances reused on each post, so repeated setter calls queue the same Runnable
     * object.
     */
    private Runnable refreshTask = new RefreshTask(this);
    private Runnable dismissTask = new DismissTask(this);


    public static synchronized LogWindowManager getInstance() {
        if (instance == null) {
            instance = new LogWindowManager();
        }
        return instance;
    }

    public void setFloaty(AbstractFloaty floaty) {
    }

    public void setVisibleDeferred(boolean visible) {
        handler.post(new ShowTask(this,visible));
    }

    public void attach(final Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        handler = new LogHandler(this);
    }


    public void requestRefresh() {
        handler.post(refreshTask);
    }

    /**
     * Sends a message with what 1 and the flag as obj to the handler created by attach; it always
     * returns false.
     */
    public boolean sendShowMessage(boolean visible) {
        handler.obtainMessage(1, visible).sendToTarget();
        return false;
    }

    /**
     * Creates the window only once. Later calls, and calls made before attach, fall through to
     * refresh, which does nothing while floaty is null.
     */
    final void show(boolean visible) {

        if (context!= null && floaty == null) {
            logView = new LogView();
            floaty = new FloatyWindow(logView);
            floaty.attach(context, windowManager, visible);

        } else {
            refresh();
        }
    }

    /**
     * Synchronized together with setBounds, so a position and a size written together are also
     * applied together.
     */
    final synchronized void refresh() {
        if (floaty != null) {
            WindowManager.LayoutParams params = floaty.getParams();
            if (alphaDirty) {
                params.alpha = alpha;
            }
            if (positionDirty) {
                params.x = posX;
                params.y = posY;
                // Size is applied only when both values are positive; for example, setBounds(10,
                // 20, 0, 300) moves the window and keeps its current size.
                if (width > 0 && height > 0) {
                    params.width = width;
                    params.height = height;
                }
                positionDirty = false;
            }
            if (textDirty && text != null) {
                logView.setTitle(text);
            }
            floaty.updateLayout(params);
        }
    }


    public synchronized void setBounds(int posX, int posY, int width, int height) {
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        positionDirty = true;
        handler.post(refreshTask);
    }

    public void setVisible(boolean visible) {
        handler.post(new SetVisibleTask(this,visible));
    }


    /** alpha is 0-255, as Android's int alphas are. */
    public void setAlpha(int alpha) {
        // For example, 128 gives 128/255, about 0.502, and 255 gives 1.0.
        this.alpha = alpha / 255f;
        alphaDirty = true;
        handler.post(refreshTask);
    }

    public void setText(String text) {
        this.text = text;
        textDirty = true;
        handler.post(refreshTask);
    }

    public void setBackgroundColor(int defaultChange) {
        colorDirty = true;
        handler.post(refreshTask);
    }

    /**
     * Lines logged before show has created the LogView are dropped.
     */
    public void log(int level, CharSequence log) {
        synchronized (this) {
            if (logView != null)
                logView.addLog(level, log);
        }
    }

    public void clear() {
        synchronized (this) {
            if (logView != null)
                logView.clearLog();
        }
    }
}
