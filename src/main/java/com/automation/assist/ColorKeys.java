package com.automation.assist;

import com.jump.R;

public class ColorKeys {
    public static final int colorLitteBlack = R.color.colorLitteBlack;
    public static final int colorDeepSkyColor = R.color.colorDeepSkyColor;
}
