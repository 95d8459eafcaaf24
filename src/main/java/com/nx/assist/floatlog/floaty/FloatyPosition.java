/*
 * Interface for reading and changing a floating window's size and position; WindowPositionImpl
 * backs it with the window's LayoutParams and WindowManager.
 */
package com.nx.assist.floatlog.floaty;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public interface FloatyPosition {
    void setSize(int width, int height);

    void setPosition(int x, int y);

    int getWidth();

    int getScreenWidth();

    int getX();

    int getY();

    int getScreenHeight();

    int getHeight();

    /**
     * Position and requested size live in the shared params, while getWidth and getHeight report
     * the view's laid-out size, which is 0 before layout.
     */
    class WindowPositionImpl implements FloatyPosition {

        private WindowManager.LayoutParams params;
        private WindowManager windowManager;
        /**
         * Cache read by getScreenWidth and getScreenHeight; it stays null until ensureMetrics
         * fills it.
         */
        DisplayMetrics metrics;
        private View view;

        public WindowPositionImpl(WindowManager.LayoutParams params, WindowManager windowManager, View view) {
            this.params = params;
            this.windowManager = windowManager;
            this.view = view;
        }

        /**
         * Fills metrics on the first screen query and reuses them after that.
         */
        private void ensureMetrics() {
            if (metrics == null) {
                metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
            }
        }

        /**
         * updateViewLayout needs the view to be added to the window already; setPosition has the
         * same requirement.
         */
        @Override
        public void setSize(int width, int height) {
            params.width = width;
            params.height = height;
            windowManager.updateViewLayout(view, params);
        }


        @Override
        public void setPosition(int x, int y) {
            params.x = x;
            params.y = y;
            windowManager.updateViewLayout(view, params);
        }

        @Override
        public int getWidth() {
            return view.getWidth();
        }

        @Override
        public int getScreenWidth() {
            ensureMetrics();
            return metrics.widthPixels;
        }

        @Override
        public int getX() {
            return params.x;
        }

        @Override
        public int getY() {
            return params.y;
        }

        @Override
        public int getScreenHeight() {
            ensureMetrics();
            return metrics.heightPixels;
        }

        @Override
        public int getHeight() {
            return view.getHeight();
        }
    }
}
