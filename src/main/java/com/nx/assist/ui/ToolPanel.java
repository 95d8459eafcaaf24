/*
 * A LinearLayout that hosts a tab strip and a ViewPager inflated from window_bottom and configured
 * from a WidgetNode. bind must run first, because most methods use node, adapter, tabLayout or
 * calView. Pages arrive through addView as PageScrollView children and feed TabAdapter. After the
 * first layout, LayoutWatcher calls applyConfig, which sizes the tab header from calView's height.
 * Input values are saved as JSON in a per-window config file and read back by loadUiConfig, and
 * events reach AssistNative.notfiyEvent with codes 0 for load, 1 for close, 2 for click and 3 for
 * select.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.automation.assist.AssistHelper;
import com.automation.assist.AssistNative;
import com.jump.R;
import com.automation.assist.OverlayManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ToolPanel extends LinearLayout implements View.OnClickListener {

    /**
     * Set by bind. It supplies the attributes, drawables and input values that the rest of the
     * class reads and writes.
     */
    private WidgetNode node = null;
    private LinearLayout contentView = null;
    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    private OnClickListener clickListener = null;
    private Object data = null;
    private TabAdapter adapter = null;
    /**
     * The backing list for TabAdapter, so insertion order is tab order.
     */
    private List<PageScrollView> pages = new ArrayList<PageScrollView>();
    /**
     * Package-private so that LayoutWatcher can flip it, which limits applyConfig to a single run.
     */
    boolean layoutDone = false;
    private View calView = null;
    /**
     * An id of -1 means no event is wired. The load and close ids are reset to -1 after firing, so
     * each fires at most once.
     */
    private int loadEventId = -1;
    private int clickEventId = -1;
    private int closeEventId = -1;
    private int selectEventId = -1;
    /**
     * Taken from AssistHelper.nextId rather than a clock, and sent with every event so native code
     * can tell panels apart.
     */
    private long createdTime = 0;

    public ToolPanel(Context ctx) {
        super(ctx);
        setOrientation(VERTICAL);
        createdTime = AssistHelper.nextId();
    }

    /**
     * Resolves <parentDir>/config/<config attribute> and creates the config directory if needed.
     * Returns null when the parent dir is empty or on any exception, including the
     * NullPointerException that File throws when the config attribute is null.
     */
    private File configFile() {
        File result = null;

        try {
            String parentDirPath = node.getParentDir();
            if (!TextUtils.isEmpty(parentDirPath)) {
                String fileName = node.getAttribute("config");
                File parentDir = new File(parentDirPath, "config");
                if (!parentDir.exists())
                    parentDir.mkdir();

                result = new File(parentDir.getAbsolutePath(), fileName);
            }
        } catch (Exception e) {
        }
        return result;
    }

    final void applyConfig() {
        fireLoadEvent();
        // The unit for all scaling below is read from calView's height before the view is hidden.
        // Example: with the default tagheader of 70 and yuan of 3, the tab strip gets 210 pixels.
        int yuan = calView.getHeight();
        if (calView.getVisibility() == View.VISIBLE) {

            calView.setVisibility(View.GONE);
        }
        // Both bars stay visible unless the attribute says otherwise.
        boolean showTitle = node.getBooleanAttribute("showtitlebar", true);
        boolean showOk = node.getBooleanAttribute("showconfirm", true);

        try {
            // The title bar lives outside this panel, so it is looked up from the root view. If it
            // is absent, the resulting exception is swallowed.
            View titleBar = getRootView().findViewById(R.id.titlebar);
            if (showTitle)
                titleBar.setVisibility(View.VISIBLE);
            else
                titleBar.setVisibility(View.GONE);
        } catch (Exception e) {
        }


        try {
            View bottomBar = contentView.findViewById(R.id.laybottom);
            if (!showOk)
                bottomBar.setVisibility(GONE);
            else
                bottomBar.setVisibility(VISIBLE);

        } catch (Exception e) {
        }


        int bHeight = node.getIntAttribute("tagheader", 70);


        Drawable bdrawable = node.getDrawable("tagbackground");
        if (bdrawable != null)
            tabLayout.setBackground(bdrawable);


        // This cast holds because contentView, the tab strip's parent, is a LinearLayout.
        LinearLayout.LayoutParams lp = (LayoutParams) tabLayout.getLayoutParams();
        lp.height = bHeight * yuan;
        tabLayout.setLayoutParams(lp);
        node.applyScale(yuan);

    }

    /**
     * Only PageScrollView children are kept, and they become tabs instead of direct children.
     * Other views are dropped silently, which is why bind adds contentView through super.addView.
     * adapter must exist, so this needs bind first.
     */
    @Override
    public void addView(View child) {

        if (!(child instanceof PageScrollView)) {
            return;
        }

        PageScrollView view = (PageScrollView) child;

        view.getNameTag();
        pages.add(view);
        adapter.notifyDataSetChanged();

    }

    public String getTitle() {
        return node.getAttribute("title");
    }

    public void fireCloseEvent() {
        if (closeEventId < 0)
            return;
        AssistNative.notfiyEvent(closeEventId, 1, null, getCreatedTime(), 0, 0);
        closeEventId = -1;
    }

    public void fireLoadEvent() {
        if (loadEventId < 0)
            return;
        AssistNative.notfiyEvent(loadEventId, 0, null, getCreatedTime(), 0, 0);
        loadEventId = -1;
    }

    /**
     * Collects the current input values into the node, then overwrites the config file with
     * buildResultJson's output using the default charset. Any failure is swallowed, and nothing is
     * written when configFile returns null.
     */
    public void saveConfig() {

        try {
            node.collectValues();
            File file = configFile();
            if (file != null) {
                String result = OverlayManager.buildResultJson(1, node);
                try (FileOutputStream writer = new FileOutputStream(file)) {
                    writer.write(result.getBytes());
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Reached from the confirm button. Values are saved before any outside listener runs, so that
     * listener sees them on disk.
     */
    @Override
    public void onClick(View v) {
        saveConfig();
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setOnClickEventID(int eventId) {
        clickEventId = eventId;
    }

    /**
     * Stores the listener instead of registering it on the panel, so it fires only from the
     * confirm button through onClick.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public void setOnCloseEventID(int eventId) {
        closeEventId = eventId;
    }

    public void setOnLoadEventID(int eventId) {
        loadEventId = eventId;
    }

    public void setOnSelectEventID(int eventId) {
        selectEventId = eventId;
        Log.i("NX", "selectId");
    }

    /**
     * Expects a flat JSON object and applies every key and value pair with the flag set to true.
     * Empty or invalid JSON changes nothing.
     */
    public void setUIConfigByJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject parser = new JSONObject(json);
                Iterator<String> it = parser.keys();
                String str_key;
                Map<String, String> map = new HashMap<String, String>();
                while (it.hasNext()) {
                    str_key = it.next().toString();
                    map.put(str_key, parser.getString(str_key));

                }

                node.applyValues(map, true);
            }
        } catch (Exception e) {
        }
    }

    public Object getData() {
        return data;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void fireClickEvent(String buttonId) {
        if (clickEventId < 0 || TextUtils.isEmpty(buttonId))
            return;
        AssistNative.notfiyEvent(clickEventId, 2, buttonId, getCreatedTime(), 0, 0);
    }

    /**
     * With no saved file, the defaults are gathered from root's inputs. Otherwise the values come
     * from the "data" object of the saved JSON, and if that key is missing the exception is
     * swallowed and nothing is applied.
     */
    protected void loadUiConfig(WidgetNode root) {

        String config = readConfig();
        try {
            if (TextUtils.isEmpty(config)) {
                Map<String, String> map = new HashMap<String, String>();
                OverlayManager.collectInputs(root, map);
                node.applyValues(map, false);
            } else {
                JSONObject parser = new JSONObject(config);
                parser = parser.getJSONObject("data");
                Iterator<String> it = parser.keys();
                String str_key;
                Map<String, String> map = new HashMap<String, String>();
                while (it.hasNext()) {
                    str_key = it.next().toString();
                    map.put(str_key, parser.getString(str_key));

                }
                node.applyValues(map, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the item id and the checked state encoded as 1 or 0. Nothing is sent without a select
     * id or a button id.
     */
    public void fireSelectEvent(String radioButtonId, int itemId, boolean isChecked) {

        if (selectEventId < 0 || TextUtils.isEmpty(radioButtonId))
            return;

        AssistNative.notfiyEvent(selectEventId, 3, radioButtonId, getCreatedTime(), itemId, isChecked ? 1 : 0);


    }

    /**
     * The panel's tag is the root node, and the confirm button's tag is the panel, so code that
     * holds either view can reach the other.
     */
    public void bind(WidgetNode root) {
        node = root;
        contentView = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.window_bottom, null);
        Button mBtnCustom = contentView.findViewById(R.id.btnok);
        tabLayout = contentView.findViewById(R.id.tab);
        viewPager = contentView.findViewById(R.id.viewpager);
        calView = contentView.findViewById(R.id.calview);
        adapter = new TabAdapter();
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(adapter);
        mBtnCustom.setOnClickListener(this);
        setTag(root);
        mBtnCustom.setTag(this);

        // The listener stays registered, and only the layoutDone flag keeps applyConfig to one
        // run.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutWatcher(this));

        super.addView(contentView);
    }

    public void putConfig(String type, String id, String value, int mode) {
        node.applyValue(type, id, value, mode);
    }

    public String getConfig(String type, String id, int mode) {
        return node.findValue(type, id, mode);
    }

    /**
     * Returns null when there is no config file, when the file is missing, or on any read error.
     */
    public String readConfig() {
        try {
            File file = configFile();

            if (file != null) {
                FileInputStream stream = new FileInputStream(file);
                try (BufferedReader in = new BufferedReader(new InputStreamReader(stream))) {
                    String line = null;
                    // Lines are joined without separators, which is harmless for JSON.
                    StringBuffer buf = new StringBuffer();
                    while ((line = in.readLine()) != null) {
                        buf.append(line);
                    }
                    return buf.toString();
                }
            }

        } catch (Exception e) {
        }
        return null;
    }

    public void onLayoutHeight(int height) {
    }

    /**
     * Each position maps straight into pages. The page view is its own item object, so
     * isViewFromObject is a plain identity check.
     */
    class TabAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position), 0);

            return pages.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).getNameTag();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


}
