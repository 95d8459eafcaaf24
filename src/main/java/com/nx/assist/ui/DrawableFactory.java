/*
 * Builds a rounded background drawable through AssistHelper, with every argument fixed except the
 * radius the caller passes in.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.automation.assist.AssistHelper;

public class DrawableFactory {
    public static Drawable createBackground(Context ctx, float radius) {
        return AssistHelper.createRoundedBackground(ctx, 0,
                0xffeeeeee, 1, 0x55222222, radius);
    }
}
