/*
 * Carries one option's text, text color and text size from its widget node, so that a group view
 * can build its own control from these values.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.view.View;

public class OptionView extends View {
	private String text = "";
	private WidgetNode node = null;

	public OptionView(Context context, WidgetNode node) {
		super(context); 
		
		this.text = node.getAttribute("text"); 
		
		this.node = node;
	}
	
	public String getText(){
		return this.text;
	}
	public int getTextColor(){
		return this.node.getColorAttribute("textcolor", ColorResources.littleBlack);
	}
	/**
	 * Gives -1 when the node has no usable textsize, which callers read as no size set.
	 */
	public int getTextSize(){
		return this.node.getIntAttribute("textsize", -1);
	}
}
