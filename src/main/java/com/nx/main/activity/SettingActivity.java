/*
 * Shows the settings layout and hands its behaviour to a SettingsPanel built on the layout's root
 * view. Activity results are forwarded to the panel. Each resume refreshes the panel state and may
 * prompt for input method setup.
 */
package com.nx.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jump.R;
import com.automation.assist.ImeChecker;
import com.nx.main.utils.SettingsPanel;

public class SettingActivity extends BaseActivity {

    SettingsPanel panel = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.panel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ViewGroup vg = findViewById(android.R.id.content);
        // The first child of the content frame is the root of the inflated layout.
        View child = vg.getChildAt(0);
        this.panel = new SettingsPanel(child, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.panel.refreshState();
        ImeChecker.getInstance().promptImeSetup(this);
    }
}
