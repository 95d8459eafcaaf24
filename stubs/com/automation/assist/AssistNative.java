package com.automation.assist;

import android.content.Context;

import com.nx.assist.ui.ToolPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native script engine (a .so that cannot be had here). It keeps what the app
 * hands it, so a caller can see it, and builds panels through the app's own OverlayManager.
 */
public class AssistNative {
    public static Context context = null;
    public static int channel = -1;
    public static int version = -1;
    public static int pluginInstalls = 0;
    /** Each event as {eventId, kind, id, panelId, a, b}. */
    public static final List<Object[]> events = new ArrayList<>();
    public static String scriptPackage = null;
    public static String scriptConfig = null;

    public static void sdkInit(Context ctx, int channelId, int versionCode) {
        context = ctx;
        channel = channelId;
        version = versionCode;
    }

    public static void installPlugin() {
        pluginInstalls++;
    }

    /** Builds the panel from the UI XML ui and the package file rc. */
    public static ToolPanel getUIContentView(String ui, String rc) {
        return (ToolPanel) OverlayManager.getInstance().loadView(ui, rc);
    }

    public static void notfiyEvent(int eventId, int kind, String id, long panelId, int a, int b) {
        synchronized (events) {
            events.add(new Object[]{eventId, kind, id, panelId, a, b});
        }
    }

    /** Runs the script package with its saved config. */
    public static void startScript(String packagePath, String config) {
        scriptPackage = packagePath;
        scriptConfig = config;
    }
}
