/*
 * Base class that builds a view and its LayoutParams and adds them to the screen through a
 * WindowManager. attach stores the context and the manager, then runs initViews, whose steps
 * subclasses fill in through createParams, createContentView and onViewCreated. The view can be
 * built without being added. On their first call, updateLayout and setFocusable add it if it has
 * no parent; after that they update its layout.
 */
package com.nx.assist.floatlog.floaty;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.nx.assist.floatlog.LogWindowManager;

/**
 * window manager helper class
 */
public abstract class AbstractFloaty {
    private FloatyPosition delegate;
    private WindowManager.LayoutParams params;
    private View view;
    private WindowManager windowManager;
    private Context context;

    public void attach(final Context context, WindowManager windowManager, boolean visible) {
        this.context = context;
        this.windowManager = windowManager;
        initViews(context, windowManager, visible);
    }

    /**
     * Order matters: createParams may read getWindowManager, the position delegate needs both
     * params and view, and onViewCreated may read the delegate, so each step depends on the steps
     * before it.
     */
    protected void initViews(final Context context, WindowManager windowManager, boolean visible) {
        setParams(createParams());
        setView(createContentView(context));
        setDelegate(createDelegate(getParams()));
        onViewCreated(getView());
        addToWindow(getView(), getWindowManager(), visible);
    }

    /**
     * The given params replace the stored ones, so callers can edit the object returned by
     * getParams and pass it back.
     */
    public void updateLayout(WindowManager.LayoutParams params) {

        setParams(params);
        if (getView().getParent() == null) {
            addToWindow(getView(), windowManager, true);
        } else {
            windowManager.updateViewLayout(getView(), getParams());
        }
    }

    protected abstract View createContentView(Context context);

    protected abstract WindowManager.LayoutParams createParams();

    protected void onViewCreated(View createdView) {
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public View getView() {
        return view;
    }

    protected void onAttached(View view, WindowManager windowManager) {
    }

    /**
     * With visible false the view is not added, yet onAttached still runs; a later updateLayout or
     * setFocusable call adds the view.
     */
    protected void addToWindow(View content, WindowManager windowManager, boolean visible) {
        if (visible) {
            getWindowManager().addView(content, getParams());
        }
        onAttached(content, windowManager);
    }


    public WindowManager.LayoutParams getParams() {
        return params;
    }

    protected FloatyPosition createDelegate(WindowManager.LayoutParams params) {
        return new FloatyPosition.WindowPositionImpl(params, getWindowManager(), getView());
    }

    protected void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    /**
     * true sets FLAG_NOT_TOUCHABLE so touches pass through to what lies beneath, and false leaves
     * the window touchable. Both keep the window unfocusable and replace any other flags. Does
     * nothing before the view exists or params are set.
     */
    public void setFocusable(boolean focusable) {
        if (getView() ==  null) {
            return;
        }

        if (this.params != null) {
            if (focusable) this.params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            else this.params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            if (getView().getParent() == null) {
                addToWindow(getView(), windowManager, true);
            } else {
                windowManager.updateViewLayout(getView(), getParams());
            }
        }
    }


    protected void setView(View view) {
        this.view = view;
    }

    public FloatyPosition getDelegate() {
        return delegate;
    }

    protected void setDelegate(FloatyPosition delegate) {
        this.delegate = delegate;
    }

    /**
     * Exceptions from removeView, such as when the view was never added, are printed instead of
     * thrown.
     */
    public void dismiss() {
        try {
            getWindowManager().removeView(getView());
            LogWindowManager.getInstance().setFloaty(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
