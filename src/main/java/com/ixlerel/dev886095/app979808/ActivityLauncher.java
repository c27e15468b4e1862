package com.ixlerel.dev886095.app979808;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the screens that a list entry names.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /**
     * Starts the screen the intent names, on top of the given activity.
     */
    public static void launch(final Activity activity, final Intent intent) {
        activity.startActivity(intent);
    }
}
