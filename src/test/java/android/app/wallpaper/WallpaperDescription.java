package android.app.wallpaper;

/**
 * Host fix, not app code: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in
 * its method signatures, and SDK 35's android-all lacks it, so the shadow could not load. This
 * empty class lets it load; nothing here creates one.
 */
public final class WallpaperDescription {
}
