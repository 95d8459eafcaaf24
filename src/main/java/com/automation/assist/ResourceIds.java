package com.automation.assist;

import com.jump.R;

public class ResourceIds {
    public static final int draw_radiobox = R.drawable.draw_radiobox;
    public static final int draw_edittext = R.drawable.draw_edittext;
    public static final int draw_corn_btn = R.drawable.draw_corn_btn;
}
