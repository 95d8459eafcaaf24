/*
 * Runs the launch sequence: it checks that it is the task root, verifies permissions, initializes
 * the assist SDK, waits on a background thread for the core service, runs startup and finally
 * opens the main activity. UI work goes through one handler, which is also shared through
 * AppHelper; background code logs by posting LogAppendTask runnables to it. Missing permissions
 * are requested and then polled every 500 ms. A refusal instead shows a dialog that can lead to
 * settings, with a recheck on the next resume.
 */
package com.nx.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jump.R;
import com.automation.assist.AssistManager;
import com.automation.assist.AssistNative;
import com.nx.main.utils.AppHelper;
import com.nx.main.utils.CountdownTimer;
import com.nx.main.utils.MyProgressBar;
import com.nx.main.utils.PermissionChecker;
import com.nx.main.utils.PermissionDialog;
import com.nx.main.utils.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements CountdownTimer.OnTickListener {
    Handler uiHandler = null;
    /**
     * resumed gates the permission poller and paused makes the countdown wait; onPause sets paused
     * and clears resumed, and onResume does the reverse.
     */
    boolean resumed = false;
    boolean needsRecheck = false;
    private CountdownTimer countdown = null;
    private View rootView = null;
    private View contentView = null;
    private ImageView logoView = null;
    private TextView skipText = null;
    /**
     * CountdownTask lowers this after each tick, and initialization starts when it reaches zero.
     */
    int countdownSeconds = 5;
    boolean paused = false;
    private PermissionChecker permissionChecker = null;
    private boolean startupDone = false;
    MyProgressBar progressBar = null;
    /**
     * Non-null while initialization runs; startInit uses it as a guard so repeated calls start one
     * thread, and StartupCallback clears it.
     */
    Thread initThread = null;
    TextView logView = null;
    List<String> logLines = new ArrayList<>();
    private Runnable permissionPoller = new PermissionPollTask(this);
    private Runnable countdownTask = new CountdownTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.logView = findViewById(R.id.log);
        this.logView.setClickable(true);
        this.skipText = findViewById(R.id.skip);
        initUiHandler();
        appendLog("开始运行环境检测", false);
        // A splash screen launched into an existing task just closes itself.
        if (!isTaskRoot()) {
            finish();
        } else if (AppHelper.ensurePermissions(this)) {
            checkPermissions();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
        this.paused = true;
    }

    @Override
    protected void onDestroy() {
        // Stops the permission poller so it cannot run against a destroyed activity.
        this.uiHandler.removeCallbacks(this.permissionPoller);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (AppHelper.isGranted(requestCode, grantResults)) {
            checkPermissions();
        } else {
            PermissionDialog.show(this, "获取权限失败，手动授权吗", new PermissionResultListener(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.setActive(true);
        this.resumed = true;
        this.paused = false;
        // Set when the user chose manual grant in the dialog; it is checked once on return from
        // settings and then cleared.
        if (this.needsRecheck) {
            this.needsRecheck = false;
            if (AppHelper.ensurePermissions(this)) {
                checkPermissions();
            }
        }
    }

    private void initUiHandler() {
        this.uiHandler = new ProgressHandler(this);
        AppHelper.setSplashHandler(this.uiHandler);
    }

    final void postStartup() {
        this.uiHandler.post(new StartupTask(this));
    }

    final void postLaunchMain() {
        this.uiHandler.postDelayed(new LaunchMainTask(this), 300);
    }

    final void startInit() {
        if (this.initThread == null) {
            AssistManager.getInstance().init(this);
            appendLog("等待核心服务启动完成", false);
            AssistNative.sdkInit(this, 0, Integer.parseInt(getResources().getString(R.string.apk_verInt)));
            AssistNative.installPlugin();
            AppHelper.setFirstRun(this, false);
            AppHelper.setInitialized(this, true);
            AppHelper.refresh();

            AssistNative.installPlugin();
            this.initThread = new Thread(new InitTask(this));
            this.initThread.start();
        }
    }

    public void checkPermissions() {
        if (PermissionManager.getInstance().hasPermissions(this)) {
            appendLog("常规权限检测通过", false);
            startInit();
            return;
        }
        // Keep polling until the permissions are granted, with one poller at a time
        this.uiHandler.removeCallbacks(this.permissionPoller);
        this.uiHandler.postDelayed(this.permissionPoller, 500);
        PermissionManager.getInstance().requestPermissions(this);
    }

    /**
     * overwrite replaces the most recent line, which updates a status in place.
     */
    final void appendLog(String log, boolean isError, boolean overwrite) {
        this.uiHandler.post(new LogAppendTask(this, isError, log, overwrite));
    }

    final void appendLog(String log, boolean isError) {
        appendLog(log, isError, false);
    }

    public void onCountdownTick() {
        // Shows the remaining seconds, e.g. 5 on the first tick, because CountdownTask lowers the
        // count after calling this.
        String tip = String.format(this.countdownSeconds + "秒跳过");
        this.skipText.setText(tip);
    }
}
