/*
 * Holds app-wide static state: the splash, main and service handlers, each set by its owner; the
 * first-run and initialized flags stored in SharedPreferences; and the runtime permission helpers.
 * Any prefs access records the application context, which refresh needs before it can read
 * anything back. ensurePermissions asks only for the permissions not yet granted, under code 100,
 * and isGranted checks the answer that comes back with that code.
 */
package com.nx.main.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state: the screens' and the service's handlers, the init flags kept in
 * SharedPreferences, and the runtime permission checks.
 */
public class AppHelper {
    /** Scripts name image files on shared storage; from Android 13 on, reading them takes READ_MEDIA_IMAGES. */
    static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[] {Manifest.permission.READ_MEDIA_IMAGES}
            : new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * isGranted accepts only results carrying this code.
     */
    static final int PERMISSION_REQUEST = 100;
    private static final String PREFS = "app_state";
    /**
     * Each handler stays null until its owner sets it, so callers check for null, as
     * MainService.loadView does with the main handler.
     */
    private static Handler splashHandler = null;
    private static Handler mainHandler = null;
    private static Handler handler = null;
    private static Context appContext = null;
    /**
     * Stays false until refresh finds the stored initialized flag set to true.
     */
    private static boolean ready = false;
    private static boolean active = false;

    public static void setSplashHandler(Handler h) {
        splashHandler = h;
    }

    public static Handler getSplashHandler() {
        return splashHandler;
    }

    public static void setMainHandler(Handler h) {
        mainHandler = h;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /** The service's handler: 257 reloads the panel, 260 tells the user it is not ready. */
    public static void setHandler(Handler h) {
        handler = h;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    private static SharedPreferences prefs(Context context) {
        // As a side effect, it remembers the application context so that refresh can reach the
        // same preferences later without being given a context.
        appContext = context.getApplicationContext();
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setFirstRun(Context context, boolean firstRun) {
        // apply writes to disk in the background, but the new value is visible at once to readers
        // of the same preferences.
        prefs(context).edit().putBoolean("first_run", firstRun).apply();
    }

    public static void setInitialized(Context context, boolean initialized) {
        prefs(context).edit().putBoolean("initialized", initialized).apply();
    }

    /** Reads the init flag back; nothing is known before a flag has been set. */
    public static void refresh() {
        if (appContext != null) {
            // Example: after setInitialized(ctx, true), refresh sets ready to true. A flag that
            // was never stored reads as false.
            ready = prefs(appContext).getBoolean("initialized", false);
        }
    }

    /** True when every runtime permission is granted; otherwise asks for the missing ones. */
    public static boolean ensurePermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Each permission is checked on its own, so only the missing ones are requested below.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The answer arrives in the activity's onRequestPermissionsResult, where isGranted can
        // check it.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST);
        return false;
    }

    public static boolean isGranted(int requestCode, int[] grantResults) {
        // A different request code, a null array or an empty array (as when the request is
        // interrupted) all count as not granted.
        if (requestCode != PERMISSION_REQUEST || grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            // A single denial fails the whole request.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void openPermissionSettings(Activity activity) {
        // Opens this package's system details screen, where the user can change permissions by
        // hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
