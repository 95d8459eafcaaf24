/*
 * Converts dp to pixels using the display's scaled density, snapped to a bucket first and rounded
 * half up.
 */
package com.nx.main.touch;

import android.content.Context;

public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        // E.g. a scaled density of 2.75 snaps to 3, so 10 dp gives (int)(30 + 0.5) = 30 px.
        return (int) ((dp * getDensity(context)) + 0.5f);
    }

    private static float getDensity(Context context) {
        return snapDensity(context.getResources().getDisplayMetrics().scaledDensity);
    }

    // Rounds the density up to the next common bucket (1, 1.5, 2, 3); larger values pass through.
    private static float snapDensity(float density) {
        if (density <= 1.0f) {
            return 1.0f;
        }
        if (density <= 1.5f) {
            return 1.5f;
        }
        if (density <= 2.0f) {
            return 2.0f;
        }
        if (density <= 3.0f) {
            return 3.0f;
        }
        return density;
    }
}
