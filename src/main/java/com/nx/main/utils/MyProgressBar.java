/*
 * A ProgressBar subclass that adds only the two constructors, one for code and one for inflation
 * from XML layouts.
 */
package com.nx.main.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {

    public MyProgressBar(Context context) {
        super(context);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
