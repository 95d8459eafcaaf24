/*
 * Shows a tool panel that the assist native layer builds from the "ui" and "rc" intent extras,
 * filling the content frame. The panel's title, or the app name when that is empty, goes in the
 * title bar. When no panel is returned, the screen stays empty.
 */
package com.nx.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jump.R;
import com.automation.assist.AssistNative;
import com.nx.assist.ui.ToolPanel;

public class UIActivity extends AppCompatActivity {
    FrameLayout contentFrame = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui);
        this.contentFrame = findViewById(R.id.content);
        ToolPanel panel = AssistNative.getUIContentView(getIntent().getStringExtra("ui"), getIntent().getStringExtra("rc"));
        if (panel != null) {
            String title = panel.getTitle();
            // TextUtils.isEmpty treats null and "" alike, so either falls back to the app name.
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.app_name);
            }
            ((TextView) findViewById(R.id.title)).setText(title);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.contentFrame.addView(panel, params);
        }
    }
}
