package com.automation.assist;

import com.jump.R;

public class ViewIds {
    public static final int close = R.id.close;
    public static final int contain = R.id.contain;
    public static final int title = R.id.title;
    public static final int titlebar = R.id.titlebar;
    public static final int laybottom = R.id.laybottom;
    public static final int btnok = R.id.btnok;
    public static final int tab = R.id.tab;
    public static final int viewpager = R.id.viewpager;
    public static final int calview = R.id.calview;
    public static final int toolbar = R.id.toolbar;
    public static final int log_list = R.id.log_list;
}
