/*
 * Resolves two color resources through AssistHelper.getColor once, when the class initializes, and
 * keeps them as constant ints.
 */
package com.nx.assist.ui;

import com.automation.assist.AssistHelper;
import com.jump.R;

public class ColorResources {
    public static final int deepSkyColor = AssistHelper.getColor(R.color.colorDeepSkyColor);
    public static final int littleBlack = AssistHelper.getColor(R.color.colorLitteBlack);
}
