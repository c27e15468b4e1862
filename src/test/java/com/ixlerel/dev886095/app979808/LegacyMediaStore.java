/*
 * Stands in for the platform media store in tests, modelling the older storage layout in which a
 * row is found by its file path. Each insert appends the _data path to a list, and the row id is
 * that path's position counting from 1. A query looks up a path in the same list, so the id it
 * returns matches the id insert gave for that path. Type, delete and update do nothing.
 */
package com.ixlerel.dev886095.app979808;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Test fixture: the media store as a legacy-storage app (targetSdk 28) sees it, where rows are
 * keyed by their file path (_data). Robolectric's own media provider models only scoped storage.
 */
public class LegacyMediaStore extends ContentProvider {

    /**
     * Position i holds the path of row id i + 1.
     */
    final List<String> paths = new ArrayList<>();

    /**
     * Registering under MediaStore.AUTHORITY sends the app's media store calls to this fixture.
     */
    static LegacyMediaStore install() {
        return Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] args, final String order) {
        // Only the first selection argument is read, as a path; the projection, selection text and
        // order are ignored.
        final MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
        final int index = paths.indexOf(args[0]);
        if (index >= 0) {
            // The id is the path's position plus one; for example, the second path inserted is
            // reported as id 2.
            cursor.addRow(new Object[]{index + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // The new row's id is the list size after appending, so the first insert returns the given
        // URI with "/1" added.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] args) {
        // Removes nothing and reports zero rows.
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] args) {
        // Changes nothing and reports zero rows.
        return 0;
    }
}
