/*
 * Turns a header view into a drag handle. A touch listener moves the given FloatyPosition by the
 * finger's offset from where it went down.
 */
package com.nx.assist.floatlog.floaty.style;

import android.view.MotionEvent;
import android.view.View;

import com.nx.assist.floatlog.floaty.FloatyPosition;

/**
 * Dragging the header moves the window.
 */
public class ViewStyler {

    public static void apply(View header, View body, final FloatyPosition position) {
        header.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On down it records the raw screen coordinates and the window's position. On each
                // move it sets the position to start plus finger delta. Example: a down at
                // (100,200) with the window at (10,20), then a move to (130,190), puts the window
                // at (40,10).
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = position.getX();
                    startY = position.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Raw coordinates are used because the header moves with the window, so
                    // coordinates relative to the view would shift during the drag.
                    position.setPosition(startX + (int) (event.getRawX() - downX), startY + (int) (event.getRawY() - downY));
                }
                // Returning true consumes every event, which keeps the move events coming to this
                // header.
                return true;
            }
        });
    }
}
