package com.ixlerel.dev886095.app979808;

import android.content.Context;

/**
 * Tells which theme the app's screens use.
 */
public final class AppThemeHelper {

    private AppThemeHelper() {
    }

    /**
     * The theme resource ID from the manifest's application element; 0 when none is set.
     */
    public static int getThemeId(final Context context) {
        return context.getApplicationInfo().theme;
    }
}
