/*
 * Text overlays are restyled and placed by a task that carries every setting at once and runs
 * later. It reads the host's textViews map, context and windowManager, and expects each TextView's
 * tag to hold its WindowManager.LayoutParams, which it changes in place and passes back to the
 * window manager. Ids missing from the map are ignored.
 */
package com.automation.assist;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

/**
 * Applies a full set of text, color, size and position settings to one overlay TextView, then
 * attaches it or updates its layout. Runs on the thread that owns the views. Any exception after
 * the lookup is logged and goes no further, so a failure can leave the view partly updated.
 */
class ViewUpdateTask implements Runnable {
        final TextOverlay host;
        final int viewId;
        /**
         * width and height are pixels, where 0 or less means wrap content. gravity and
         * positionMode are small codes chosen in run().
         */
        final int positionMode, posX, posY, width, height, textSize, gravity;
        final int paddingLeft, paddingTop, paddingRight, paddingBottom;
        /**
         * Colors are hex strings with an optional 0x prefix. background may instead be an image
         * file path.
         */
        final String text, textColor, background;

        ViewUpdateTask(TextOverlay host, int viewId,  int textSize, int gravity,String textColor, String background,int posX,int posY,int width,int height,int positionMode, String text, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            this.host = host;
            this.viewId = viewId;
            this.textSize = textSize;
            this.gravity = gravity;
            this.textColor = textColor;
            this.background = background;
            this.posX = posX;
            this.posY = posY;
            this.width = width;
            this.height = height;
            this.positionMode = positionMode;
            this.text = text;
            this.paddingLeft = paddingLeft;
            this.paddingTop = paddingTop;
            this.paddingRight = paddingRight;
            this.paddingBottom = paddingBottom;
        }

        @Override
        public void run() {
            if (host.textViews.containsKey(viewId)) {
                try {
                    TextView widget = host.textViews.get(viewId);
                    // Text size is in sp. Alignment codes outside 0 to 8 leave the widget's
                    // current gravity unchanged.
                    widget.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);

                    //Text alignment
                    if (gravity == 0) {
                        widget.setGravity(Gravity.TOP | Gravity.LEFT);
                    } else if (gravity == 1) {
                        widget.setGravity(Gravity.CENTER);
                    } else if (gravity == 2) {
                        widget.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    } else if (gravity == 3) {
                        widget.setGravity(Gravity.CENTER | Gravity.LEFT);
                    } else if (gravity == 4) {
                        widget.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    } else if (gravity == 5) {
                        widget.setGravity(Gravity.TOP | Gravity.RIGHT);
                    } else if (gravity == 6) {
                        widget.setGravity(Gravity.CENTER | Gravity.RIGHT);
                    } else if (gravity == 7) {
                        widget.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    } else if (gravity == 8) {
                        widget.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    }


                    // A color that fails to parse, or a null string, leaves 0, which Android draws
                    // as fully transparent text. "0xFFFF0000" reaches parseHex as "FFFF0000".
                    int color = 0;
                    try {
                        color = AssistHelper.parseHex(textColor.replaceAll("^0[x|X]", ""));
                    } catch (Exception e) {
                    }
                    widget.setTextColor(color);

                    try {

                        // A value made only of hex digits, with an optional prefix, is a color.
                        // Anything else is opened as an image file and stretched over the view.
                        // Any failure here, such as a missing or undecodable file, is logged and
                        // gives a transparent background.
                        if (background.matches("^(0[x|X]){0,1}[A-Fa-f0-9]+$")) {
                            widget.setBackgroundColor(AssistHelper.parseHex(background.replaceAll("^0[x|X]", "")));
                        } else {
                            try (FileInputStream in = new FileInputStream(new File(background))) {
                                // If decoding yields no drawable, the exception on the next call
                                // falls to the catch below.
                                BitmapDrawable d = (BitmapDrawable) BitmapDrawable.createFromStream(in, null);
                                d.setGravity(Gravity.FILL);
                                widget.setBackground(d);
                            }
                        }

                    } catch (Exception ex) {
                        Log.i("NX", "err:" + ex.toString());
                        widget.setBackgroundColor(Color.TRANSPARENT);
                    }




                    // The params object is shared with the tag, so the changes below also persist
                    // for later updates.
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) widget.getTag();
                    // For example, width 300 and height 0 give a window 300 pixels wide with
                    // wrapped height.
                    if (width <= 0 && height <= 0) {
                        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    } else if (width > 0 && height <= 0) {
                        params.width = width;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    } else if (height > 0 && width <= 0) {
                        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.height = height;
                    } else if (width > 0 && height > 0) {
                        params.width = width;
                        params.height = height;
                    }

                    // Modes 0 to 3 treat posX and posY as offsets from the chosen anchor; for mode
                    // 1 they shift the window away from the screen center.
                    if (positionMode == 0) {
                        params.x = posX;
                        params.y = posY;
                        params.gravity = Gravity.TOP | Gravity.LEFT;
                    } else if (positionMode == 1) {
                        params.x = posX;
                        params.y = posY;
                        params.gravity = Gravity.CENTER;
                    } else if (positionMode == 2) {
                        params.x = posX;
                        params.y = posY;
                        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    } else if (positionMode == 3) {
                        params.x = posX;
                        params.y = posY;
                        params.gravity = Gravity.CENTER | Gravity.LEFT;
                    } else {
                        //Any other mode: bottom center, a tenth of the screen height above the edge
                        params.x = 0;
                        // On a screen 2000 pixels high this gives y = 200, measured up from the
                        // bottom because of the BOTTOM gravity.
                        params.y = (int) (AssistHelper.getScreenSize(host.context).y * 0.1F);
                        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

                    }


                    widget.setText(text);
                    // Padding is given in dp, and View.setPadding takes pixels.
                    widget.setPadding(AssistHelper.dpToPx(host.context, paddingLeft),
                            AssistHelper.dpToPx(host.context, paddingTop),
                            AssistHelper.dpToPx(host.context, paddingRight),
                            AssistHelper.dpToPx(host.context, paddingBottom));


                    widget.setVisibility(View.VISIBLE);

                    // The same task both shows a new overlay and moves an existing one, depending
                    // on whether it is attached.
                    if (widget.getParent() != null) {
                        host.windowManager.updateViewLayout(widget, params);
                    } else {
                        host.windowManager.addView(widget, params);
                    }



                } catch (Exception ex) {
                    Log.i("NX", "err:" + ex.toString());
                }
            }
        }
    }
