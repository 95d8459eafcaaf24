/*
 * Floating window whose content comes from a FloatyDelegate. The delegate builds the body view,
 * which is placed in a float_container layout, and it may return header and footer views that are
 * styled once the view exists. The window starts at the top left corner, three quarters of the
 * screen wide and half as tall, and is not focusable.
 */
package com.nx.assist.floatlog.floaty;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jump.R;
import com.nx.assist.floatlog.floaty.style.ViewAlpha;
import com.nx.assist.floatlog.floaty.style.ViewStyler;
import com.nx.assist.floatlog.floaty.window.WindowTypes;

public class FloatyWindow extends AbstractFloaty {

    private FloatyDelegate callback;
    private View headerView;
    private View footerView;
    private View bodyView;

    /**
     * Rejects a null delegate right away, since every build step calls it.
     */
    public FloatyWindow(FloatyDelegate floaty) {

        if (floaty == null) {
            throw new NullPointerException("floaty == null");
        }
        this.callback = floaty;
    }

    @Override
    public void attach(Context context, WindowManager windowManager, boolean visible) {
        super.attach(context, windowManager, visible);
    }

    private void applyStyles() {
        if (headerView != null) {

            // For LogView, wrapContent comes from DefaultFloatyDelegate and returns null, so this
            // branch is skipped.
            ViewStyler.apply(headerView, bodyView,  getDelegate());
        }

        if (footerView != null) {
            new ViewAlpha(getDelegate(), footerView).setAlpha(1);
        }

    }

    /**
     * Needs getWindowManager to be set, which attach does before initViews runs.
     */
    @Override
    protected WindowManager.LayoutParams createParams() {

        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowTypes.overlayType(),
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
        params.gravity = Gravity.START | Gravity.TOP;

        //set default size
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = getWindowManager();

        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Uses integer math: on a 1080 by 1920 screen this gives 810 by 960 pixels.
        params.width = metrics.widthPixels * 3 / 4;
        params.height = metrics.heightPixels / 2;

        return params;
    }

    @Override
    protected View createContentView(Context context) {


        // Inflated with the application context, while the delegate's view gets the context passed
        // to attach.
        ViewGroup container = (ViewGroup) View.inflate(context.getApplicationContext(), R.layout.float_container, null);

        bodyView = callback.createView(context, this);
        headerView = callback.wrapContent(bodyView);
        // The result of getBody becomes the footer here; LogView returns its toolbar.
        footerView = callback.getBody(bodyView);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(bodyView, params);
        container.setFocusableInTouchMode(true);
        return container;
    }


    @Override
    protected void onViewCreated(View createdView) {
        super.onViewCreated(createdView);

        applyStyles();
    }
}
