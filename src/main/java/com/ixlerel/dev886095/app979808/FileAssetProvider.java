/*
 * Exposes files in the app's assets through content URIs whose path is the asset path, and labels
 * every file as a JPEG. query answers with a single metadata row, and openAssetFile and
 * openTypedAssetFile hand back the asset's file descriptor. All of them use the AssetManager set
 * in onCreate. Insert, delete and update change nothing.
 */
package com.ixlerel.dev886095.app979808;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A simple content provider that serves files from the app's assets as JPEG images.
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Assigned in onCreate, which Android runs before any other provider call; every read method
     * depends on it.
     */
    private AssetManager assets;

    public FileAssetProvider() {
    }

    @Override
    public boolean onCreate() {
        this.assets = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
                        final String sortOrder) {
        // The leading slash is dropped, so a URI path "/images/a.jpg" becomes the asset path
        // "images/a.jpg".
        final String assetFilePath = uri.getPath().substring(1);

        // A size of 0 stands for "unknown". It stays 0 when openFd throws for a missing asset or
        // one stored compressed.
        long fileSize = 0;
        if (assetFilePath != null) {
            AssetFileDescriptor fd = null;
            try {
                fd = assets.openFd(assetFilePath);
                if (fd != null) {
                    fileSize = fd.getLength();
                    fd.close();
                }
            } catch (IOException e) {
                // cannot determine the size
            }
        }

        final String[] columns;
        // With an unknown size the SIZE column is left out entirely rather than reported as 0, so
        // the cursor has three columns instead of four.
        if (fileSize == 0) {
            columns = new String[]{OpenableColumns.DISPLAY_NAME, "mime_type", MediaStore.MediaColumns.DATA};
        } else {
            columns = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", MediaStore.MediaColumns.DATA};
        }

        final MatrixCursor cursor = new MatrixCursor(columns);
        // Each value must line up with the columns chosen above. The display name and DATA both
        // take the last segment, for example "a.jpg".
        cursor.addRow((fileSize == 0)
                ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                : new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});

        return cursor;
    }

    /**
     * Always null. Descriptor requests go to the overridden openAssetFile, which does not call
     * this method.
     */
    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        final String assetFilePath = uri.getPath().substring(1);

        if (assetFilePath != null) {
            try {
                // Any IOException, including a missing asset, is rethrown as
                // FileNotFoundException.
                return assets.openFd(assetFilePath);
            } catch (IOException e) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        }

        throw new FileNotFoundException(getErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeType, final Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile. The requested mimeType and opts are ignored, so any typed
        // request gets the raw asset.
        final String assetFilePath = uri.getPath().substring(1);

        if (assetFilePath != null) {
            try {
                return assets.openFd(assetFilePath);
            } catch (IOException e) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        }

        throw new FileNotFoundException(getErrorMessage(uri));
    }

    @Override
    public String getType(Uri uri) {
        // Fixed for every URI, matching the "image/jpeg" value that query reports.
        return "image/jpeg";
    }

    /**
     * Writes are not supported: insert returns null, and delete and update report 0 rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }

    private static String getErrorMessage(final Uri uri) {
        // The URI fills the format argument of the string resource.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

}
