/*
 * Exercises FileAssetProvider, a content provider that exposes bundled assets under a content URI
 * whose path is the asset path. For two real photos, the test compares the provider's query
 * metadata and opened descriptors with the bytes read straight from the AssetManager. It also
 * covers a missing asset: the query still returns its display name but has no size column, and
 * opening it throws. The provider is registered once per test in setUp, and every request goes
 * through the application's ContentResolver.
 */
package com.ixlerel.dev886095.app979808;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * The URI path after this prefix is read as an asset path, so AUTHORITY + "a/b.jpg" names the
     * asset "a/b.jpg".
     */
    private static final String AUTHORITY = "content://com.ixlerel.dev886095.app979808.provider.FileAssetProvider/";

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Registers the provider under its authority so resolver calls below reach it.
        Robolectric.setupContentProvider(FileAssetProvider.class, "com.ixlerel.dev886095.app979808.provider.FileAssetProvider");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void queryDescribesAndOpenReadsEachSharedPhoto() throws Exception {
        // One photo from each of two galleries, so more than one asset folder is covered.
        for (String path : new String[]{"Photogallery_1603388213_1f80211780/gallery_1/photo_1.jpg", "Photogallery_1603396033_c8f380220c/gallery_2/photo_4.jpg"}) {
            // Reference bytes come straight from the AssetManager, independent of the provider.
            final byte[] expected = read(RuntimeEnvironment.getApplication().getAssets().open(path));
            final Uri uri = Uri.parse(AUTHORITY + path);
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                cursor.moveToFirst();
                // The display name is the last path segment, for example "photo_1.jpg".
                assertEquals(uri.getLastPathSegment(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                assertEquals(expected.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
                // The query also reports a MIME type column alongside the standard openable
                // columns.
                assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
            }
            try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r")) {
                assertEquals(expected.length, read(fd.createInputStream()).length);
            }
            try (AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
                assertEquals(expected.length, fd.getLength());
            }
        }
    }

    @Test
    public void missingAssetHasNoSizeAndCannotBeOpened() throws Exception {
        final Uri uri = Uri.parse(AUTHORITY + "Photogallery_1603388213_1f80211780/gallery_1/none.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // A missing asset gets no SIZE column at all, rather than a size of zero.
            assertFalse(cursor.getColumnIndex(OpenableColumns.SIZE) >= 0);
            cursor.moveToFirst();
            assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The exception message names the full URI that could not be opened.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and closes it, even when reading fails.
     */
    private static byte[] read(final InputStream in) throws Exception {
        try (InputStream stream = in) {
            final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
