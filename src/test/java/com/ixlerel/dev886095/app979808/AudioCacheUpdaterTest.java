/*
 * Checks AudioCacheUpdater, an intent service that records a downloaded item's key and path in a
 * named cache file. Each test builds a SET_DOWNLOADED request with setDownloaded, runs it through
 * Robolectric, and waits for the matching local broadcast using the listen and await helpers
 * shared with FileDownloaderTest. Results are verified by loading the cache file into a fresh
 * AudioCacheMap. The reset after each test clears the static broadcast manager and cache maps that
 * these helpers fill.
 */
package com.ixlerel.dev886095.app979808;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import static com.ixlerel.dev886095.app979808.FileDownloaderTest.await;
import static com.ixlerel.dev886095.app979808.FileDownloaderTest.listen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheUpdaterTest {

    /**
     * Prefix shared by the service's actions and broadcasts, for example UP + "broadcast.SAVED".
     */
    static final String UP = "com.ixlerel.dev886095.app979808.AudioCacheUpdater.";
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the explicit intent the service handles; a null path is passed through so the refusal
     * case can be tested.
     */
    static Intent setDownloaded(final String filename, final String key, final String path) {
        return new Intent(UP + "action.SET_DOWNLOADED", null, RuntimeEnvironment.getApplication(), AudioCacheUpdater.class)
                .putExtra(AudioCacheService.EXTRA_AUDIO_CACHE_FILENAME, filename)
                .putExtra("com.ixlerel.dev886095.app979808.extra.KEY", key)
                .putExtra("com.ixlerel.dev886095.app979808.extra.PATH", path);
    }

    /** Stops, as after a cancel request, while its save opens the cache file. */
    public static class StoppedWhileSaving extends AudioCacheUpdater {
        @Override
        public FileOutputStream openFileOutput(final String name, final int mode) throws FileNotFoundException {
            // Calling onDestroy before the file is opened means the stop is already recorded when
            // the save reaches its write, so the run must end in CANCELLED rather than SAVED.
            onDestroy();
            return super.openFileOutput(name, mode);
        }
    }

    @After
    public void reset() {
        // Reuses the downloader test's cleanup, which is static-state cleanup and does not depend
        // on that test's instance.
        new FileDownloaderTest().reset();
    }

    @Test
    public void setDownloadedRecordsEntryInNamedCacheFile() throws Exception {
        final List<Intent> got = listen(UP + "broadcast.");
        final String key = "http://127.0.0.1/other.mp3";
        Robolectric.buildIntentService(AudioCacheUpdater.class, setDownloaded("other", key, "/x/other.mp3"))
                .create().startCommand(0, 1);
        // await idles the main looper until SAVED arrives, and that broadcast echoes the key it
        // stored.
        assertEquals(key, await(got, UP + "broadcast.SAVED").getStringExtra("com.ixlerel.dev886095.app979808.extra.KEY"));
        final AudioCacheMap saved = new AudioCacheMap();
        // A fresh map read from disk proves the entry was written to the file named "other", not
        // just kept in memory.
        saved.load(app, "other", new DownloadState());
        assertTrue(saved.isCached(key));
        assertEquals("/x/other.mp3", saved.getItemPath(key));

        // Clearing the list keeps the first request's broadcasts out of the next await.
        got.clear();
        // a request without a path is refused and leaves the cache file as it was
        Robolectric.buildIntentService(AudioCacheUpdater.class, setDownloaded("other", "http://127.0.0.1/b.mp3", null))
                .create().startCommand(0, 1);
        await(got, UP + "broadcast.ERROR");
        final AudioCacheMap after = new AudioCacheMap();
        after.load(app, "other", null);
        assertFalse(after.containsItem("http://127.0.0.1/b.mp3"));
        // The earlier entry must survive the refused request.
        assertTrue(after.isCached(key));
    }

    @Test
    public void stopDuringSaveEndsCancelled() throws Exception {
        final List<Intent> got = listen(UP + "broadcast.");
        Robolectric.buildIntentService(StoppedWhileSaving.class, setDownloaded("other", "http://127.0.0.1/c.mp3", "/x/c.mp3"))
                .create().handleIntent();
        await(got, UP + "broadcast.CANCELLED");
    }
}
