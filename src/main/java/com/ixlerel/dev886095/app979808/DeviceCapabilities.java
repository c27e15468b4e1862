package com.ixlerel.dev886095.app979808;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device lets the app do.
 */
public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /** True when the device has no wallpaper or does not let apps set it. */
    public static boolean isWallpaperUnsupported() {
        // isSetWallpaperAllowed exists only from API 24, so older devices are assumed to support
        // wallpaper.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        final WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
