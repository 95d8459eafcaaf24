package com.automation.assist;

import com.jump.R;

public class LayoutIds {
    public static final int window = R.layout.window;
    public static final int window_bottom = R.layout.window_bottom;
    public static final int floating_log = R.layout.floating_log;
    public static final int log_item = R.layout.log_item;
    public static final int float_container = R.layout.float_container;
}
