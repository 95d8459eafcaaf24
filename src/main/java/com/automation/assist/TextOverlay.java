/*
 * Singleton that keeps overlay TextViews keyed by the engine's ids. init stores the context, the
 * window manager and a main-looper handler, and must run before any other call, because each call
 * posts to that handler. showText posts the view's creation and then the update, and removeText
 * posts a ViewRemoveTask. Because one handler runs these in posting order, each id's operations
 * happen in the order the engine called them.
 */
package com.automation.assist;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.nx.assist.floatlog.floaty.window.WindowTypes;

import java.util.HashMap;
import java.util.Map;

/**
 * Floating text for the engine: overlay TextViews by id, each carrying its window layout params
 * as its tag. All view work runs on the main looper.
 */
public class TextOverlay {
    private static TextOverlay instance;
    /**
     * In this class the map is touched only inside runnables posted to the main looper, which is
     * why a plain HashMap is used.
     */
    final Map<Integer, TextView> textViews = new HashMap<>();
    WindowManager windowManager = null;
    Context context = null;
    /**
     * Null until init. A show, update or remove call made before init throws a
     * NullPointerException on post.
     */
    private Handler handler = null;

    public static synchronized TextOverlay getInstance() {
        if (instance == null) {
            instance = new TextOverlay();
        }
        return instance;
    }

    void init(Context c) {
        context = c;
        windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        handler = new Handler(Looper.getMainLooper());
    }

    /** Creates the TextView for a new id, then applies everything as updateText does. */
    public void showText(final int viewId, int textSize, int gravity, String textColor, String background, int posX, int posY, int width, int height, int positionMode, String text, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An id that already exists keeps its view and params, so showText on it behaves
                // like updateText.
                if (!textViews.containsKey(viewId)) {
                    TextView view = new TextView(context);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    // WindowTypes picks application overlay from Android O on and phone before it.
                    params.type = WindowTypes.overlayType();
                    params.format = PixelFormat.TRANSLUCENT;
                    // Neither focusable nor touchable, so touches pass through to whatever lies
                    // beneath and the text never takes keyboard focus.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                    view.setTag(params);
                    textViews.put(viewId, view);
                }
            }
        });
        // Posted to the same handler after the creation runnable, so the view is in the map by the
        // time the update runs.
        updateText(viewId, textSize, gravity, textColor, background, posX, posY, width, height, positionMode, text, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /** An id that showText has not created is ignored. */
    public void updateText(int viewId, int textSize, int gravity, String textColor, String background, int posX, int posY, int width, int height, int positionMode, String text, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        handler.post(new ViewUpdateTask(this, viewId, textSize, gravity, textColor, background, posX, posY, width, height, positionMode, text, paddingLeft, paddingTop, paddingRight, paddingBottom));
    }

    public void removeText(int viewId) {
        // Posting keeps the removal behind any show or update already queued for the same id.
        handler.post(new ViewRemoveTask(this, viewId));
    }
}
