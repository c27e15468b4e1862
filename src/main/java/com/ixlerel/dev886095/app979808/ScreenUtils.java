package com.ixlerel.dev886095.app979808;

import android.content.Context;

/**
 * Screen facts for the grid layouts.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Tablets (smallest width 600dp and up) fit extra columns to the screen width. */
    public static boolean useAdaptiveColumns(final Context context) {
        // Smallest width is the same in both orientations, so rotating does not change the answer.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(final Context context) {
        // In pixels, not dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
