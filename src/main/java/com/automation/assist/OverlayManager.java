/*
 * Shows panels loaded through ConfigLoader as overlay windows and hands the user's input back to a
 * waiting caller. showDialog runs on a worker thread. It wraps the loaded ToolPanel in an inflated
 * window frame, registers it by creation time, posts a ShowDialogTask to the main-thread handler,
 * then blocks on a PendingResult. A click on the panel runs onClick, which turns the panel's input
 * widgets into JSON, stores it in that PendingResult, removes the window and wakes the caller. The
 * pendingResults map also serves as the lock for viewsById, and init must run first because every
 * posting method uses the handler it creates.
 */
package com.automation.assist;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jump.R;
import com.nx.assist.floatlog.floaty.window.WindowTypes;
import com.nx.assist.ui.ConfigLoader;
import com.nx.assist.ui.ToolPanel;
import com.nx.assist.ui.WidgetNode;

import java.util.HashMap;
import java.util.Map;

public class OverlayManager  implements View.OnClickListener {
    /**
     * Created lazily by getInstance on first use.
     */
    private static OverlayManager instance;
    Context context = null;
    private Handler handler = null;
    WindowManager windowManager = null;

    /**
     * Holds the PendingResult objects of dialogs still waiting; the value is always 1. The same
     * object's monitor guards viewsById.
     */
    Map<PendingResult, Integer> pendingResults = new HashMap<>();



    /**
     * Keyed by each panel's creation time, which hideView and getValue take as the view id
     * (getValue widens its int id to long).
     */
    Map<Long, ToolPanel> viewsById = new HashMap<>();

    /**
     * Stays false until resetState runs; before that, showDialog returns "" and addOverlay posts a
     * hide right after adding a window.
     */
    boolean ready = false;
    @Override
    public void onClick(View view) {

        // The close button does not complete the pending result; it finds the panel as the first
        // child of the contain layout and posts a hide for its id.
        if (view.getId() == R.id.close) {
            hideView( ((ToolPanel)((LinearLayout) view.getRootView().findViewById(R.id.contain)).getChildAt(0)).getCreatedTime(),false);
            return;
        }


        // Any other clicked view must carry its ToolPanel as its tag; views without a tag are
        // ignored.
        ToolPanel p = (ToolPanel) view.getTag();
        if (p == null) {
            return;
        }

        // Dropping the panel from the registry means getValue returns null for it from now on.
        synchronized (pendingResults) {
            if (viewsById.get(p.getCreatedTime()) != null)
                viewsById.remove(p.getCreatedTime());
        }

        p.fireCloseEvent();

        // showDialog attached this PendingResult to the panel with setData.
        PendingResult r = (PendingResult) p.getData();


        // The action code is always 1 here, giving for example {"action":1,"data":...}.
        String val = buildResultJson(1, (WidgetNode) p.getTag());
        synchronized (pendingResults) {
            synchronized (r) {
                // The result is filled only while this panel is still the content of the result's
                // window. done and value are set under r's monitor before notify, so the thread in
                // showDialog sees both once it wakes.
                if (((LinearLayout) r.view.findViewById(R.id.contain)).getChildAt(0) == p) {
                    r.value = val;
                    r.done = true;
                    windowManager.removeView(r.view);
                    r.notify();
                }
            }
        }
    }

    public static OverlayManager getInstance() {
        if (instance == null) {
            instance = new OverlayManager();
        }
        return instance;
    }

    private OverlayManager() {

    }

    public void removeAll() {
        handler.post(new ClearViewsTask(this));
    }
    /**
     * Every later UI change is posted through this main-looper handler, so init must be called
     * before removeAll, hideView, updateText, updateProperty or showDialog.
     */
    protected void init(Context c) {
        context = c;
        ConfigLoader.getInstance().setContext(c);
        handler = new Handler(Looper.getMainLooper());

        handler.post(new InitTask(this));

    }

    /**
     * Negative x and y together center the window at offset 0,0. Otherwise it is anchored top-left
     * with negatives clamped to 0, so x=-5, y=40 gives 0,40.
     */
    private void addOverlay(LinearLayout layout, int x, int y, int width, int height) throws Exception {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.type = WindowTypes.overlayType();

        params.format = PixelFormat.RGBA_8888;

        // Touches outside the window's bounds pass through to the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        int posX_new = 0, posY_new = 0;
        if (x < 0 && y < 0) {
            params.gravity = Gravity.CENTER;
        } else {
            if (x < 0) posX_new = 0; else posX_new = x;
            if (y < 0) posY_new = 0; else posY_new = y;

            params.gravity = Gravity.TOP | Gravity.LEFT;
        }

        params.x = posX_new;
        params.y = posY_new;
        params.width = width;
        params.height = height;


        // Both the close button and the panel root report to onClick, which tells them apart by id
        // and tag.
        layout.findViewById(R.id.close).setOnClickListener(this);
        ToolPanel root = (ToolPanel)((LinearLayout)layout.findViewById(R.id.contain)).getChildAt(0);
        root.setOnClickListener(this);

        Log.i("NX","showUI:"+width+";"+height);


        // A layout that is already attached has its parameters updated instead of being added a
        // second time.
        if(layout.getParent() != null) {
            windowManager.updateViewLayout(layout, params);
        } else {
            windowManager.addView(layout, params);
        }

        if (!ready) {
            hideView(root.getCreatedTime(), false);
        }
    }


    /**
     * Walks the widget tree depth first and fills inputFields with id to value for EditText,
     * RadioGroup, ComboBox and CheckBoxGroup nodes. Nodes without an id are skipped, but their
     * children are still visited.
     */
    public static void collectInputs(WidgetNode node, Map<String, String> inputFields) {
        if (node != null) {
            String t = node.getType();
            int fltType = 0; //0 - for labels
            if (t.equals("EditText")) {
                fltType = 1;

            } else if  (t.equals("RadioGroup") || t.equals("ComboBox")) {

                fltType = 2;
            } else if  (t.equals("CheckBoxGroup")) {
                fltType = 3;
            }

            if (fltType > 0) {

                Map<String, String> attrs = node.getAttributes();
                String oid = attrs.get("id"), otext = attrs.get("text"), osel=attrs.get("select");
                String txtVal = "";
                if (!TextUtils.isEmpty(oid)) {

                    if (fltType == 1) {
                        if (!TextUtils.isEmpty(otext)) {
                            txtVal = otext;
                        }
                        inputFields.put(oid, txtVal);
                    } else if (fltType == 2) //group of radio-box-s or a combo box
                    {
                        // A selection that does not parse becomes "0", and an empty selection
                        // stays "". For example, "abc" gives "0".
                        int radValInt = 0;
                        if (!TextUtils.isEmpty(osel)) {
                            try {
                                radValInt = Integer.parseInt(osel);
                            } catch (Exception e) {
                            }
                            txtVal = String.valueOf(radValInt);
                        }
                        inputFields.put(oid, txtVal);
                    } else if (fltType == 3) {
                        if (!TextUtils.isEmpty(osel)) {
                            // Each part is parsed on its own, with failures becoming 0, so "2@x@5"
                            // becomes "2@0@5".
                            String[] osels = osel.split("@");

                            for (int k=0; k < osels.length; k++) {
                                int radValInt = 0;
                                try {
                                    radValInt = Integer.parseInt(osels[k]);
                                } catch (Exception e) {
                                }
                                txtVal += String.valueOf(radValInt);
                                // Breaking before the last append keeps the result free of a
                                // trailing "@".
                                if (k == osels.length - 1) break;
                                txtVal += "@";

                            }

                        }
                        inputFields.put(oid, txtVal);
                    }
                }
            }

            for (WidgetNode child : node.getChildren()) {

                collectInputs(child, inputFields);
            }
        }
    }
    /**
     * The output of AssistHelper.toJson is inserted as it stands, not quoted, as the data value.
     */
    public static String buildResultJson(int btnID, WidgetNode rootTag) {
        HashMap<String, String> inputFields = new HashMap<>();
        collectInputs(rootTag, inputFields);
        String json = AssistHelper.toJson(inputFields);
        return String.format("{\"action\":%d,\"data\":%s}", btnID, json);
    }
    /**
     * Only posts a HideViewTask carrying the id and flag; the work happens later on the main
     * thread.
     */
    public void hideView(long viewId, boolean hide) {
        handler.post(new  HideViewTask(this, viewId, hide));


    }

    /**
     * Clamps the size to the screen before adding, so a width of 2000 on a 1080-pixel-wide screen
     * becomes 1080. Negative layout constants are below any screen size and pass through
     * unchanged.
     */
    final void showLayout(int x, int y, int width, int height, PendingResult r, LinearLayout l) throws Exception {
        if (l != null) {
            Point screen = AssistHelper.getScreenSize(this.context);
            int ww = width > screen.x ? screen.x : width;
            int hh = height > screen.y ? screen.y : height;

            addOverlay(l, x, y, ww , hh);
        }
    }

    /**
     * Only the registry is cleared; windows already shown are not removed here.
     */
    public void resetState() {
        ready = true;
        viewsById.clear();
    }

    /**
     * Hand-off between the thread blocked in showDialog and onClick, guarded by its own monitor.
     */
    class PendingResult {
        public boolean done = false;
        public String value = null;
        public LinearLayout view = null;
    }

    public View loadView(String id, String check) {
        ViewLoader loader = new ViewLoader(id, check);
        return loader.getView();

    }
    protected class ViewLoader implements Runnable
    {
        private String viewName = null;
        private String layoutName = null;
        private View loadedView = null;
        private Thread loaderThread = null;

        public ViewLoader(String viewName, String layoutName) {
            this.viewName = viewName;
            this.layoutName = layoutName;
        }

        /**
         * Starts a loader thread and joins it, so the caller blocks until loading ends. An
         * interrupted join is ignored, and loadedView may then still be null.
         */
        public synchronized View getView() {
            if(this.loaderThread == null) {
                this.loaderThread = new Thread(this);
                this.loaderThread.start();

                try {
                    this.loaderThread.join();
                } catch (Exception e) {
                }

                this.loaderThread = null;
            }

            return this.loadedView;
        }

        @Override
        public void run() {
            this.loadedView = ConfigLoader.getInstance().loadWindow(this.viewName, this.layoutName);
        }
    }



    protected void updateText(int viewId, String text) {

        handler.post(new UpdateTextTask(this,viewId,text));
    }


    protected void updateProperty(int viewId, String type, String id, String value, int mode) {
        handler.post(new UpdatePropertyTask(this, viewId, type, id, value, mode));
    }

    /**
     * Returns null when no panel is registered under the id or when reading its config throws.
     */
    protected String getValue(int viewId, String type, String id, int mode) {
        String res = null;

        synchronized (pendingResults) {
            try {
                ToolPanel p = viewsById.get((long)viewId);
                if (p != null) {
                    res = p.getConfig(type, id, mode);
                }
            } catch (Exception ex) {
            }
        }
        return res;

    }
    /**
     * Blocks until the dialog gets a result, so it must not be called on the main thread: both the
     * posted show task and the click that ends the wait need that thread.
     */
    public String showDialog(int x, int y, int width, int height, String layoutName, String wrapperName, int onLoadEventID, int onClickEventID, int onCloseEventID, int onSelectEventID) {
        PendingResult r = new PendingResult();
        LinearLayout win = null;
        int ww;
        int hh;
        synchronized (pendingResults) {
            if (!ready) {
                return "";
            }

            pendingResults.put(r, 1);

            View v = ConfigLoader.getInstance().loadWindow(layoutName, wrapperName);
            ToolPanel p = (ToolPanel)v;
            // Registering under the lock lets getValue and onClick find the panel while the dialog
            // waits.
            viewsById.put(p.getCreatedTime(), p);

            p.setOnLoadEventID(onLoadEventID);
            p.setOnClickEventID(onClickEventID);
            p.setOnCloseEventID(onCloseEventID);
            p.setOnSelectEventID(onSelectEventID);

            ww = p.getLayoutParams().width;
            hh = p.getLayoutParams().height;
            // A requested size of -1 or more overrides the panel's own layout size, while -2 or
            // less keeps it. So width=-2 with a panel width of 600 yields 600.
            if (width >= -1) ww = width;
            if (height >= -1) hh = height;
            Log.i("NX", "sz:" + width + ";" + height+";"+ww+";"+hh);


            win = (LinearLayout) LinearLayout.inflate(context, R.layout.window, null);


            TextView title = win.findViewById(R.id.title);


            String ltitle = p.getTitle();

            title.setText(TextUtils.isEmpty(ltitle) ? "" : ltitle);
            title.setTextColor(context.getResources().getColor(R.color.colorLitteBlack));



            LinearLayout cont = win.findViewById(R.id.contain);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            cont.addView(v, params);

            r.view = win;
            // Linking the result to the panel is how onClick later finds which waiter to wake.
            p.setData(r);
        }

        handler.post(new ShowDialogTask(this, x, y, ww,  hh,  r, win));


        synchronized (r) {
            try {
                // Checking done before waiting avoids missing a result stored before this thread
                // reached wait. If the wait is interrupted, value is returned as it stands, which
                // is null if no click came.
                if (!r.done)
                    r.wait();
            } catch (Exception ex) {
            }
        }

        String val = r.value;
        synchronized (pendingResults) {
            pendingResults.remove(r);
        }
        return val;
    }

}
