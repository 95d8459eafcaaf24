/*
 * Calls ToolPanel.applyConfig on the first global layout pass and uses the panel's layoutDone flag
 * to ignore every later pass.
 */
package com.nx.assist.ui;

import android.view.ViewTreeObserver;

class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
	final ToolPanel owner;
	LayoutWatcher(ToolPanel panel) {
		owner = panel;
	}
	@Override
	public void onGlobalLayout() {
		if (!owner.layoutDone) {
			owner.layoutDone = true;
			owner.applyConfig();
		}
	}
}
