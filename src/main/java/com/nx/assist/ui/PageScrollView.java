/*
 * A scrolling page container. Views passed to addView(View) go into an inner vertical
 * LinearLayout, so a page stacks its controls top to bottom and scrolls when they overflow. The
 * name tag holds the page title.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/*用于装载控件的容器*/
public class PageScrollView extends ScrollView {
	
	private String nameTag = ""; 
	
	private LinearLayout content = null; 
	
	public PageScrollView(Context context) {
		super(context); 
		
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)); 
		// ScrollView allows only one direct child, so the inner layout is added through super and
		// later children are routed into it.
		super.addView(content); 
		
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		// Stretches the content to the viewport height when it is shorter than the page.
		setFillViewport(true); 
	}
	
	public void setNameTag(String tag){
		this.nameTag = tag;
	}
	
	public String getNameTag(){
		return this.nameTag;
	}

	@Override
	public void addView(View child) {
		content.addView(child);
	}
}
