/*
 * Reports a changed option by index. ComboBoxLayout always passes true; CheckBoxGroupView passes
 * the checked state.
 */
package com.nx.assist.ui;

public interface OnItemSelectListener {
    void onItemSelected(int index, boolean state);
}
