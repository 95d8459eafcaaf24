package com.nx.assist.floatlog.floaty.window;

import android.os.Build;
import android.view.WindowManager;

public class WindowTypes {
    /** The window type for overlays: application overlay from O on, phone before. */
    public static int overlayType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
