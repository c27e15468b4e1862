package com.ixlerel.dev886095.app979808;

import android.app.Activity;
import android.content.Intent;

/**
 * Finds the ways this device offers to set a wallpaper.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /** True when an app takes a photo through the "set as" (ATTACH_DATA) chooser. */
    public static boolean isChooserPreferred() {
        return handled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** True when the system wallpaper picker is there. */
    public static boolean isPickerAvailable() {
        return handled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openWallpaperPicker(final Activity activity) {
        // startActivity throws ActivityNotFoundException when no picker exists, so check
        // isPickerAvailable first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean handled(final Intent intent) {
        // Uses the application's package manager, so it needs no activity. Any matching activity
        // counts.
        return !AndromoApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
