/*
 * Binds two status texts and two grant buttons inside a given root view. refreshState reads both
 * grant states and shows them, and a click starts the matching request. onActivityResult hands the
 * result to AssistManager before refreshing, so the texts show the state after the system's
 * answer.
 */
package com.nx.main.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jump.R;
import com.automation.assist.AssistManager;
import com.nx.main.utils.permission.PermissionManager;

/**
 * Shows whether the overlay permission and access are granted, each with a button that asks for
 * it.
 */
public class SettingsPanel implements View.OnClickListener {
    private final Activity activity;
    private final TextView overlayState;
    private final TextView accessState;
    private final View overlayGrant;
    private final View accessGrant;

    /**
     * The root must contain all four ids. Both buttons share this listener, and onClick tells them
     * apart.
     */
    public SettingsPanel(View root, Activity activity) {
        this.activity = activity;
        overlayState = root.findViewById(R.id.overlay_state);
        accessState = root.findViewById(R.id.access_state);
        overlayGrant = root.findViewById(R.id.overlay_grant);
        accessGrant = root.findViewById(R.id.access_grant);
        overlayGrant.setOnClickListener(this);
        accessGrant.setOnClickListener(this);
    }

    public void refreshState() {
        boolean overlay = PermissionManager.getInstance().hasPermissions(activity);
        boolean access = AssistManager.getInstance().hasAccess(activity);
        overlayState.setText(overlay ? "悬浮窗权限：已授权" : "悬浮窗权限：未授权");
        accessState.setText(access ? "截屏权限：已授权" : "截屏权限：未授权");
        // A granted item's button is disabled, so it cannot be requested again.
        overlayGrant.setEnabled(!overlay);
        accessGrant.setEnabled(!access);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the overlay button is treated as the access button.
        if (v == overlayGrant) {
            PermissionManager.getInstance().requestPermissions(activity);
        } else {
            AssistManager.getInstance().requestAccess(activity, activity.getClass());
        }
    }

    /**
     * The host activity must forward its onActivityResult here. The access state is read again
     * only after AssistManager has handled the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AssistManager.getInstance().onActivityResult(requestCode, resultCode, data);
        refreshState();
    }
}
