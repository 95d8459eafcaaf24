/*
 * FlexboxLayout built from a WidgetNode, whose rows wrap when the options overflow. addView turns
 * each OptionView into a CheckBox, so a child's index is its option's index. The listener hears
 * every check change, including those made by selectIndex and clearSelection, as the index plus
 * the new state.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选容器: like RadioGroupView, but any number of options may be checked.
 */
public class CheckBoxGroupView extends FlexboxLayout implements CompoundButton.OnCheckedChangeListener {

	private OnItemSelectListener selectListener = null;
	private final int textSize;

	public CheckBoxGroupView(Context context, WidgetNode node) {
		super(context);
		// -1 means the group sets no text size of its own.
		this.textSize = node.getIntAttribute("textsize", -1);
		// -2 is WRAP_CONTENT, the default for both width and height.
		setLayoutParams(new FlexboxLayout.LayoutParams(node.getIntAttribute("width", -2), node.getIntAttribute("height", -2)));
		setFlexDirection(FlexDirection.ROW);
		setFlexWrap(FlexWrap.WRAP);
		Drawable background = node.getDrawable("background");
		if(background != null)
			setBackground(background);
	}

	/**
	 * Only OptionView children are taken; each becomes a CheckBox.
	 */
	@Override
	public void addView(View child) {
		// Any other child is dropped without notice.
		if(child instanceof OptionView) {
			OptionView option = (OptionView) child;
			CheckBox box = new CheckBox(getContext());
			box.setText(option.getText());
			box.setTextColor(option.getTextColor());
			// The option's own size wins when positive; otherwise the group's applies. Example:
			// option 0 and group 14 give 14 sp. If neither is positive, the CheckBox keeps its
			// default size.
			int size = option.getTextSize() > 0 ? option.getTextSize() : textSize;
			if(size > 0)
				box.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			box.setOnCheckedChangeListener(this);
			// Only CheckBoxes are ever added, which is what makes the casts in the methods below
			// hold.
			super.addView(box, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
	}

	public List<Integer> getSelectedIndexes() {
		List<Integer> indexes = new ArrayList<>();
		for(int i = 0; i < getChildCount(); ++i) {
			// Indexes come out in ascending child order, and an empty list means nothing is
			// checked.
			if(((CheckBox) getChildAt(i)).isChecked())
				indexes.add(i);
		}
		return indexes;
	}

	public void clearSelection() {
		for(int i = 0; i < getChildCount(); ++i)
			((CheckBox) getChildAt(i)).setChecked(false);
	}

	public void selectIndex(int idx) {
		// An out-of-range index is ignored, and a box already checked fires no change.
		if(idx >= 0 && idx < getChildCount())
			((CheckBox) getChildAt(idx)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		if(selectListener != null)
			selectListener.onItemSelected(indexOfChild(cb), isChecked);
	}

	public void setEnableEx(boolean en) {
		// Disabling a ViewGroup does not reach its children, so each box is set too.
		super.setEnabled(en);
		for(int i = 0; i < getChildCount(); ++i)
			getChildAt(i).setEnabled(en);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.selectListener = listener;
	}
}
