package com.ixlerel.dev886095.app979808;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * Keeps the decoded photos in memory, keyed by asset path, up to an eighth of the app's heap.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache(final int maxBytes) {
        cache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(final String key, final BitmapDrawable value) {
                // The size counts in bytes so that it matches maxBytes.
                return value.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(final Context context) {
        if (instance == null) {
            // The first call fixes the limit: a heap of 256 MB gives 32 MB of bitmaps.
            instance = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 8));
        }
        return instance;
    }

    /**
     * Returns the cached drawable for key; when there is none, starts the task, which loads it
     * into the cache and its view, and returns null.
     */
    public BitmapDrawable getBitmap(final String key, final ImageLoadTask task) {
        final BitmapDrawable drawable = cache.get(key);
        if (drawable == null && task != null) {
            // An AsyncTask runs only once, so every miss needs a fresh task. Two misses for the
            // same key before the first load ends decode it twice.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(final String key, final BitmapDrawable drawable) {
        cache.put(key, drawable);
    }
}
