/*
 * Hosts the main screen. On creation it initializes the assist SDK if needed, then both starts and
 * binds the main service, and shows a wait panel until the service delivers a tool panel view
 * through onLoad. The binding connection stores the service controller, which the activity enables
 * on resume and disables when Back sends the task to the background. A retry handler registered
 * with AppHelper swaps the wait panel for a retry button on message 256, and pressing retry sends
 * message 257. Access is requested at creation and again after each access-request result.
 */
package com.nx.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jump.R;
import com.automation.assist.AssistManager;
import com.automation.assist.AssistNative;
import com.nx.assist.ui.ToolPanel;
import com.nx.main.service.MainService;
import com.nx.main.service.ServiceControl;
import com.nx.main.service.ViewLoadListener;
import com.nx.main.utils.AppHelper;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewLoadListener {
    /**
     * Set by the service connection once bound and null until then; this activity's own uses check
     * for null first.
     */
    ServiceControl controller = null;
    private View emptyView = null;
    private Intent serviceIntent = null;
    private TextView titleText = null;
    private FrameLayout contentFrame = null;
    ServiceConnection connection = new MainServiceConnection(this);
    View waitPanel = null;
    TextView retryView = null;
    private void bindMainService() {
        Intent serviceIntent = new Intent(this, MainService.class);
        // BIND_AUTO_CREATE creates the service if needed; the service is also started explicitly,
        // so its life is not tied to this binding alone.
        bindService(serviceIntent, this.connection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
    }

    private void applyTheme() {
        try {
            getApplicationContext().setTheme(R.style.AppTheme);
        } catch (Exception e) {
        }
    }

    private void startMainService() {
        Intent intent = new Intent(this, MainService.class);
        this.serviceIntent = intent;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(this.serviceIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AssistManager.getInstance().onActivityResult(requestCode, resultCode, data);
        // After the result is forwarded, the access request code triggers another access request.
        if (requestCode == AssistManager.REQUEST_ACCESS) {
            AssistManager.getInstance().requestAccess(this, SettingActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settings) {
            startActivity(new Intent(this, SettingActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
        setContentView(R.layout.activity_main);
        if (!AssistManager.getInstance().isInitialized()) {
            AssistManager.getInstance().init(this);
            // The version code is parsed from a string resource, so a non-numeric value throws
            // NumberFormatException here.
            AssistNative.sdkInit(this, 0, Integer.parseInt(getResources().getString(R.string.apk_verInt)));
            AssistNative.installPlugin();
        }
        findViewById(R.id.settings).setOnClickListener(this);
        this.contentFrame = findViewById(R.id.content);
        this.titleText = findViewById(R.id.text);
        this.emptyView = findViewById(R.id.empty);
        this.waitPanel = findViewById(R.id.waitpanel);
        this.retryView = findViewById(R.id.retry);
        // Start in the waiting state; RetryHandler reverses these two visibilities when it
        // receives message 256.
        this.retryView.setVisibility(View.GONE);
        this.waitPanel.setVisibility(View.VISIBLE);
        this.retryView.setOnClickListener(new RetryClickListener(this));
        AppHelper.setMainHandler(new RetryHandler(this));
        startMainService();
        bindMainService();

        AssistManager.getInstance().attach(this, SettingActivity.class);
        if (!AssistManager.getInstance().hasAccess(this)) {
            AssistManager.getInstance().requestAccess(this, SettingActivity.class);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back does not finish the activity. It moves the task behind others and disables the
        // controller, which onResume enables again.
        moveTaskToBack(true);
        if (this.controller != null) {
            this.controller.disable();
        }
        return true;
    }

    @Override
    public void onLoad(View view) {
        try {
            // The view is expected to be a ToolPanel; any other type or failure is swallowed and
            // nothing is added.
            ToolPanel panel = (ToolPanel) view;
            Log.i("NX", "view:" + panel);
            this.emptyView.setVisibility(View.GONE);
            panel.setOnClickListener(new UiClickListener(this));
            String title = panel.getTitle();
            this.titleText.setText(title);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.contentFrame.addView(view, params);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bind done in onCreate.
        unbindService(this.connection);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.controller != null) {
            this.controller.enable();
        }
    }
}
