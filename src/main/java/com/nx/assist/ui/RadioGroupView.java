/*
 * A single-choice group laid out as a wrapping row. Each OptionView added is replaced by a
 * RadioButton styled from that option. Checking one button unchecks the rest, records its index
 * and notifies the listener. selectIndex sets the choice from code, getSelectedIndex reports it,
 * and setEnableEx switches the group together with its buttons.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.jump.R;

/**
 * 多选一容器
 */
public class RadioGroupView extends FlexboxLayout implements CompoundButton.OnCheckedChangeListener {

	private WidgetNode node = null; 
	/**
	 * Starts at 0 even before any button exists, which is why getSelectedIndex range-checks it.
	 */
	private int selectedIndex = 0; 
	private OnItemSelectListener selectListener = null; 
	private int textSize = -1;
	
	public RadioGroupView(Context context, WidgetNode node) {
		super(context); 
		
		this.node = node; 
		Drawable background = node.getDrawable("background"); 
		
		this.textSize = node.getIntAttribute("textsize", -1);
    	
    	// -2 is LayoutParams.WRAP_CONTENT, the default when the node sets no size.
    	int width = node.getIntAttribute("width", -2);  
    	int height = node.getIntAttribute("height", -2); 
    	FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(width, height); 
    	setLayoutParams(layoutParams);
    	
    	setFlexDirection(FlexDirection.ROW); 
    	setJustifyContent(JustifyContent.FLEX_START); 
    	setFlexWrap(FlexWrap.WRAP); 
    	
    	if(background != null) 
    		setBackground(background);
	}
	
	public int getSelectedIndex(){ 
		int count = getChildCount();  
		// No buttons yet, or index 3 with only 3 buttons, both give -1.
		if(selectedIndex < 0 || selectedIndex >= count)
			return -1; 
		
		return selectedIndex; 
	}
	
	@Override
	public void addView(View child) {
		// Only OptionView children are accepted, and only their RadioButton is added; any other
		// view is dropped.
		if(child instanceof OptionView)
		{ 
			OptionView cb = (OptionView)child;
			RadioButton box = new RadioButton(getContext());
			box.setButtonDrawable(R.drawable.draw_radiobox);
			box.setText(cb.getText()); 
			box.setTextColor(cb.getTextColor());
			
			// The option's own size wins, then the group's textsize; otherwise the button keeps
			// its default size.
			if(cb.getTextSize() > 0)
				box.setTextSize(TypedValue.COMPLEX_UNIT_SP, cb.getTextSize()); 
			else if(this.textSize > 0)
				box.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize); 
			
			// The option keeps a link to its button through its tag.
			child.setTag(box);
			box.setOnCheckedChangeListener(this); 
			super.addView(box, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		}
	}

	public void selectIndex(int idx) { 
		int count = getChildCount(); 
		// A negative idx passes this check and unchecks every button without changing
		// selectedIndex.
		if(idx >= count)
			return; 
		
		for(int i = 0;i < count;++i) {
			RadioButton c = (RadioButton)getChildAt(i); 
			if(idx == i) { 
				// A change in checked state fires onCheckedChanged, so a selection set from code
				// also reaches the listener.
				c.setChecked(true);
				selectedIndex = idx;
			}
			else 
				c.setChecked(false);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton cb, boolean targetChecked) {
		// Unchecks are ignored, so the setChecked(false) calls below return at once instead of
		// starting another pass.
		if(!targetChecked) return; 
		
		int count = getChildCount(); 
		for(int i = 0;i < count;++i) { 
			View v = getChildAt(i); 
			if(v == cb)
			{
				selectedIndex = i; 
				if(selectListener != null)
					selectListener.onItemSelected(i, true);
			}
			else 
			{ 
				// The cast holds because addView adds only RadioButtons.
				RadioButton btn = (RadioButton)v; 
				btn.setChecked(false);
			}
		}
		
	}
	
	public void setEnableEx(boolean en) { 
		// Children are switched as well, because disabling the group alone leaves its buttons
		// clickable.
		super.setEnabled(en);
		
		int count = getChildCount(); 
		for(int i = 0;i < count;++i) { 
			getChildAt(i).setEnabled(en);
		}
	}
	
	public void setOnItemSelectListener(OnItemSelectListener listener) { 
		this.selectListener = listener; 
	}
}
