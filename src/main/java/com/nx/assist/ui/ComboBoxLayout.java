/*
 * LinearLayout holding a single Spinner. Each OptionView child adds its text to the adapter and
 * its object to options at the same index, and getView styles the shown item from that OptionView.
 * Selections are forwarded to the listener with state true.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择: a Spinner listing its Option children.
 */
public class ComboBoxLayout extends LinearLayout implements AdapterView.OnItemSelectedListener {

	private final Spinner spinner;
	/**
	 * Kept parallel to the adapter's entries, and getView looks up by the same position.
	 */
	private final List<OptionView> options = new ArrayList<>();
	private final ArrayAdapter<String> adapter;
	private OnItemSelectListener selectListener = null;
	private final int textSize;

	public ComboBoxLayout(Context context, WidgetNode node) {
		super(context);
		// -1 means the combo sets no text size of its own.
		this.textSize = node.getIntAttribute("textsize", -1);
		setLayoutParams(new LinearLayout.LayoutParams(node.getIntAttribute("width", -2), node.getIntAttribute("height", -2)));
		Drawable background = node.getDrawable("background");
		if(background != null)
			setBackground(background);

		spinner = new Spinner(context);
		// getView styles only the item shown in the closed spinner. Drop-down rows come from
		// getDropDownView, which this does not override.
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				OptionView option = options.get(position);
				tv.setTextColor(option.getTextColor());
				// The option's size wins when positive, else the combo's. Example: option 0 and
				// combo 16 give 16 sp.
				int size = option.getTextSize() > 0 ? option.getTextSize() : textSize;
				if(size > 0)
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				return tv;
			}
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		// Calls super.addView because the overridden addView drops anything that is not an
		// OptionView.
		super.addView(spinner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Only OptionView children are taken, as entries of the list.
	 */
	@Override
	public void addView(View child) {
		if(child instanceof OptionView) {
			OptionView option = (OptionView) child;
			options.add(option);
			// The text goes to the adapter and the object to options in the same call, which keeps
			// the two lists aligned.
			adapter.add(option.getText());
		}
	}

	public int getSelectedIndex() {
		// Returns -1 (INVALID_POSITION) while there are no entries.
		return spinner.getSelectedItemPosition();
	}

	public void selectIndex(int idx) {
		// An index outside the adapter's range is ignored.
		if(idx >= 0 && idx < adapter.getCount())
			spinner.setSelection(idx);
	}

	public void setEnableEx(boolean en) {
		super.setEnabled(en);
		// The inner spinner is set explicitly, since disabling the layout does not reach it.
		spinner.setEnabled(en);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.selectListener = listener;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A Spinner also reports its initial selection after layout, so the listener may hear
		// index 0 without any user action. The state is always true here.
		if(selectListener != null)
			selectListener.onItemSelected(position, true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
