package com.nx.assist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout node: orientation 0 is horizontal, anything else vertical.
 */
public class LinearContainer extends LinearLayout {

	public LinearContainer(Context context, WidgetNode node) {
		super(context);
		setOrientation(node.getIntAttribute("orientation", 1) == 0 ? HORIZONTAL : VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(node.getIntAttribute("width", -1), node.getIntAttribute("height", -2)));
		Drawable background = node.getDrawable("background");
		if(background != null)
			setBackground(background);
	}

	/**
	 * Declared here so that WidgetNode finds it with getDeclaredMethod.
	 */
	@Override
	public void addView(View child) {
		super.addView(child);
	}
}
