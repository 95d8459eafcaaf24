/*
 * Two-callback interface, start and stop, for a drag.
 */
package com.nx.main.touch;

public interface DragListener {
    void onStart();

    void onStop();
}
