/*
 * Decodes one asset image on a pool thread, then on the main thread stores it in the shared
 * ImageCache under its asset path and shows it in the view only if the view's tag still names that
 * path. ImageCache.getBitmap starts it when the path is not cached, so later requests for the same
 * path hit the cache.
 */
package com.ixlerel.dev886095.app979808;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset photo off the main thread, puts it in the ImageCache and shows it in the view
 * while the view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String assetPath;
    private final Context context;

    public ImageLoadTask(final ImageView imageView, final String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        this.context = imageView.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(final Void... params) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            // A missing or unreadable asset yields null, which onPostExecute ignores, leaving the
            // view unchanged.
            return null;
        }
    }

    @Override
    protected void onPostExecute(final BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        ImageCache.getInstance(context).put(assetPath, drawable);
        // If the view's tag now names another asset, the image is cached but not shown there.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
