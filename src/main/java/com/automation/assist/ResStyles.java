package com.automation.assist;

import com.jump.R;

public class ResStyles {
    public static final int AppTheme = R.style.AppTheme;
}
