/*
 * Receives the bound main service and stores its controller on the activity. It then registers the
 * activity as the load listener, so onLoad later gets the panel view; disconnection changes
 * nothing.
 */
package com.nx.main.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nx.main.service.MainService;

class MainServiceConnection implements ServiceConnection {

    final MainActivity activity;

    MainServiceConnection(MainActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.controller = ((MainService.LocalBinder) service).getService();
        this.activity.controller.setLoadListener(this.activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
