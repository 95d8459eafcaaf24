/*
 * Callback that MainService calls with the panel once it has been built.
 */
package com.nx.main.service;

import android.view.View;

public interface ViewLoadListener {
    void onLoad(View view);
}
