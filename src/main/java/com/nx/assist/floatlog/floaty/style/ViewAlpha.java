package com.nx.assist.floatlog.floaty.style;

import android.view.View;

import com.nx.assist.floatlog.floaty.FloatyPosition;

/**
 * Sets the alpha of one view of a floating window.
 */
public class ViewAlpha {
    private final View view;

    public ViewAlpha(FloatyPosition position, View view) {
        this.view = view;
    }

    public void setAlpha(float alpha) {
        view.setAlpha(alpha);
    }
}
