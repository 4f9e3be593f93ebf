/*
 * Scales dp values by the display density of the given context.
 */
package com.milefen.b2b2c.buyer.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** dp times the screen density, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 1.5 gives 15 px, and 1 dp at density 0.75 rounds to 1 px.
        return Math.round(dp * density);
    }
}
