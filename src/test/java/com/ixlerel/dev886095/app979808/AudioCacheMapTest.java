/*
 * Checks AudioCacheMap's save and load round trip and its size limit, with Robolectric's
 * Application as the Context. The first test expects path, cached flag, state and position to come
 * back while a download status returns as READY, and expects loading a never-saved name to throw
 * FileNotFoundException. The second fills a map of capacity two and expects a third item to evict
 * the first one added, delete its file and report the eviction to the callback.
 */
package com.ixlerel.dev886095.app979808;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheMapTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savedItemsLoadBackAndAbsentFileIsNotFound() throws Exception {
        final AudioCacheMap map = new AudioCacheMap();
        map.setItemPath("a", "/x/a.mp3");
        map.setCached("a", true);
        map.setState("a", CacheItem.State.DOWNLOADED);
        map.setPosition("a", 42);
        map.setStatus("b", CacheItem.CacheState.DOWNLOADING);
        map.save(app, "list", new DownloadState());

        final AudioCacheMap loaded = new AudioCacheMap();
        // Read into a second, empty map, so everything checked below came from the saved file and
        // not from shared memory.
        loaded.load(app, "list", null);
        final CacheItem a = loaded.getItem("a");
        assertEquals("/x/a.mp3", a.path);
        assertTrue(a.cached);
        assertEquals(CacheItem.State.DOWNLOADED, a.state);
        assertEquals(42, a.position);
        // the download status is not stored: a download in progress does not survive a restart
        assertEquals(CacheItem.CacheState.READY, loaded.getItem("b").status);
        // b was only given a status and never marked cached, so it must not count as cached after
        // the load.
        assertFalse(loaded.isCached("b"));
        try {
            loaded.load(app, "absent", null);
            throw new AssertionError("absent file loaded");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void fullMapDropsOldestItemAndDeletesItsFile() throws Exception {
        final File oldest = new File(app.getFilesDir(), "oldest.mp3");
        assertTrue(oldest.createNewFile());
        final List<String> deleted = new ArrayList<>();
        // Capacity 2; the listener records each eviction as key, path and success so the whole
        // result can be compared as one string.
        final AudioCacheMap map = new AudioCacheMap(2, (key, path, success) -> deleted.add(key + " " + path + " " + success));
        map.setItemPath("oldest", oldest.getPath());
        map.setCached("second", true);
        map.setCached("third", true);
        // Adding third raises the count past two, and oldest, added first, is the item dropped.
        assertFalse(map.containsItem("oldest"));
        assertTrue(map.containsItem("second") && map.containsItem("third"));
        assertFalse(oldest.exists());
        // Exactly one eviction is expected, and true for success matches the file no longer
        // existing.
        assertEquals("[oldest " + oldest.getPath() + " true]", deleted.toString());
    }
}
