package com.automation.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.view.ContextThemeWrapper;

import com.jump.R;
import com.nx.assist.floatlog.LogWindowManager;

/**
 * Starts the script-facing services and keeps the app's access: the screen-capture consent, which
 * arrives through onActivityResult with request code 257.
 */
public class AssistManager {
    public static final int REQUEST_ACCESS = 257;
    private static AssistManager instance;
    private Intent accessData = null;

    public static synchronized AssistManager getInstance() {
        if (instance == null) {
            instance = new AssistManager();
        }
        return instance;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        // Panels hold AppCompat widgets, which need the app's theme.
        OverlayManager.getInstance().init(new ContextThemeWrapper(app, R.style.AppTheme));
        TextOverlay.getInstance().init(app);
        LogWindowManager.getInstance().attach(app);
    }

    /** True once OverlayManager's InitTask has run on the main looper. */
    public boolean isInitialized() {
        return OverlayManager.getInstance().windowManager != null;
    }

    /** Results come back through onActivityResult, so nothing is kept per host screen. */
    public void attach(Activity activity, Class<?> settingsClass) {
    }

    public boolean hasAccess(Context context) {
        return accessData != null;
    }

    public void requestAccess(Activity activity, Class<?> settingsClass) {
        if (!hasAccess(activity)) {
            MediaProjectionManager manager =
                    (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_ACCESS);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ACCESS && resultCode == Activity.RESULT_OK && data != null) {
            accessData = data;
        }
    }
}
