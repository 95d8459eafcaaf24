/*
 * What FlingScroller needs from its host: scrollTo receives the previous and new offsets, while
 * post and removeCallbacks schedule frames.
 */
package com.nx.main.scroll;

import android.content.Context;

public interface ScrollTarget {
    Context getContext();
    void scrollTo(int scrollX, int scrollY, int x, int y);
    void onScrollFinished();
    boolean post(Runnable runnable);
    boolean removeCallbacks(Runnable runnable);
}
