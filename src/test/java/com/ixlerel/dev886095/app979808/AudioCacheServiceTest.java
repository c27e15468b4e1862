/*
 * Exercises AudioCacheService with URLs from FileDownloaderTest.serve and broadcasts gathered by
 * its listen. Each test builds the service with Robolectric and sends commands through
 * onStartCommand. It then calls runStartedService to run the IntentService the service queued,
 * because Robolectric only records that request, and awaits the resulting broadcast. The cases
 * are: a full download with progress notification, autoplay and deletion; a cache saved by one
 * instance and loaded by another; an HTML response and a load of an unsaved file, both ending in
 * ERROR; and a download failing after switchCacheMap.
 */
package com.ixlerel.dev886095.app979808;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.ixlerel.dev886095.app979808.FileDownloaderTest.actions;
import static com.ixlerel.dev886095.app979808.FileDownloaderTest.await;
import static com.ixlerel.dev886095.app979808.FileDownloaderTest.listen;
import static com.ixlerel.dev886095.app979808.FileDownloaderTest.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {

    /**
     * Prefix of the service's broadcast actions; listen(AC) gathers those broadcasts, and actions
     * yields their names without the prefix, as the expected lists show.
     */
    static final String AC = "com.ixlerel.dev886095.app979808.AudioCache.broadcast.";
    final Application app = RuntimeEnvironment.getApplication();

    /** Starts the service the app asked for last (downloader, loader, saver or updater). */
    @SuppressWarnings("unchecked")
    static void runStartedService() throws Exception {
        // Builds the IntentService named by the queued request and gives it one start command; a
        // null request fails on getComponent. Its work may finish off the calling thread, which is
        // why callers await the broadcast afterwards.
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService((Class<IntentService>) Class.forName(intent.getComponent().getClassName()), intent)
                .create().startCommand(0, 1);
    }

    static void command(final AudioCacheService service, final String action, final String extra, final String value) {
        // Flags 0 and start id 1 are fixed, and the command is delivered on the calling thread.
        service.onStartCommand(new Intent(action).putExtra(extra, value), 0, 1);
    }

    @After
    public void reset() {
        // Runs FileDownloaderTest's reset after each test, since serve, listen and await here are
        // that class's static helpers.
        new FileDownloaderTest().reset();
    }

    @Test
    public void downloadsIntoCacheNotifiesAutoplaysAndDeletes() throws Exception {
        final String url = serve("/episode.mp3");
        final List<Intent> got = listen(AC);
        final AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
        final PendingIntent play = PendingIntent.getBroadcast(app, 0, new Intent("test.PLAY"), PendingIntent.FLAG_IMMUTABLE);
        service.onStartCommand(new Intent(AudioCacheService.ACTION_DOWNLOAD).putExtra(AudioCacheService.EXTRA_FROM_URI, url)
                .putExtra(AudioCacheService.EXTRA_AUTOPLAY, true).putExtra(AudioCacheService.EXTRA_AUTOPLAY_INTENT, play), 0, 1);
        // The service is in the foreground as soon as the download command arrives, before the
        // downloader runs.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification[] progress = new Notification[1];
        final IntentFilter filter = new IntentFilter(FileDownloaderTest.FD + "PROGRESS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // registered after the service's receiver, so it sees the notification the service just posted
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Overwritten on each progress broadcast, so after the download the array holds
                // the last notification seen.
                progress[0] = shadowOf(manager).getNotification(R.id.audio_download_notification);
            }
        }, filter);
        runStartedService();
        final Intent done = await(got, AC + "DOWNLOADED");
        final File file = new File(done.getStringExtra(AudioCacheService.EXTRA_TO_PATH));
        assertEquals(new File(service.getCachePath()), file.getParentFile());
        assertEquals(3000, file.length());
        assertTrue(service.isCached(url));
        // Index 3 is the STATUS_CHANGE that reports DOWNLOADED, sent just before the DOWNLOADED
        // action itself.
        assertEquals(Arrays.asList("STATUS_CHANGE", "STATUS_CHANGE", "DOWNLOADING", "STATUS_CHANGE", "DOWNLOADED"), actions(got));
        assertEquals("DOWNLOADED", got.get(3).getStringExtra(AudioCacheService.EXTRA_STATUS));
        // 3000 is the length of the served file, checked above, so the progress maximum equals the
        // file size.
        assertEquals(3000, progress[0].extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(file.getName(), progress[0].extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(service).isForegroundStopped());
        // The autoplay PendingIntent fired as an ordinary broadcast, the first the application
        // recorded.
        assertEquals("test.PLAY", shadowOf(app).getBroadcastIntents().get(0).getAction());

        got.clear();
        command(service, AudioCacheService.ACTION_DOWNLOAD, AudioCacheService.EXTRA_FROM_URI, url);
        // A second download of a cached URL answers with ALREADY_IN_CACHE and the same path, with
        // no downloader to run.
        assertEquals(file.getPath(), await(got, AC + "ALREADY_IN_CACHE").getStringExtra(AudioCacheService.EXTRA_TO_PATH));
        assertTrue(shadowOf(service).isForegroundStopped());
        command(service, AudioCacheService.ACTION_DELETE, AudioCacheService.EXTRA_FROM_URI, url);
        await(got, AC + "DELETED");
        assertFalse(file.exists());
        assertFalse(service.isCached(url));
    }

    @Test
    public void savedCacheComesBackInNewServiceInstance() throws Exception {
        // Nothing is fetched here: the item is marked downloaded and cached directly, so the URL
        // only serves as a key.
        final String url = "http://127.0.0.1/saved.mp3";
        final List<Intent> got = listen(AC);
        final ServiceController<AudioCacheService> first = Robolectric.buildService(AudioCacheService.class).create();
        first.get().setItemStatus(url, CacheItem.CacheState.DOWNLOADED);
        first.get().setCached(url, true);
        command(first.get(), AudioCacheService.ACTION_SAVE_CACHE, AudioCacheService.EXTRA_FILENAME, "podcast");
        runStartedService();
        assertEquals("podcast", await(got, AC + "SAVED").getStringExtra(AudioCacheService.EXTRA_FILENAME));
        // Once the first instance is destroyed, only the saved file carries the state over.
        first.destroy();

        final AudioCacheService second = Robolectric.buildService(AudioCacheService.class).create().get();
        // The fresh instance starts without the item, so the isCached check at the end shows the
        // load restored it.
        assertFalse(second.isCached(url));
        command(second, AudioCacheService.ACTION_LOAD_CACHE, AudioCacheService.EXTRA_FILENAME, "podcast");
        runStartedService();
        assertEquals("podcast", await(got, AC + "LOADED").getStringExtra(AudioCacheService.EXTRA_FILENAME));
        assertTrue(second.isCached(url));
    }

    @Test
    public void htmlPageIsNotCachedAndMissingCacheFileIsAnError() throws Exception {
        final String url = serve("/page");
        final List<Intent> got = listen(AC);
        final AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
        command(service, AudioCacheService.ACTION_DOWNLOAD, AudioCacheService.EXTRA_FROM_URI, url);
        runStartedService();
        // The /page response is rejected, and the error text names its text/html type.
        assertTrue(await(got, AC + "ERROR").getStringExtra(AudioCacheService.EXTRA_ERROR_MESSAGE).contains("text/html"));
        assertEquals(CacheItem.CacheState.ERROR, service.getItem(url).status);
        assertFalse(service.isCached(url));
        // getItemPath still gives a path for the failed item, but no file may remain at it.
        assertFalse(new File(service.getItemPath(url)).exists());
        assertTrue(shadowOf(service).isForegroundStopped());

        got.clear();
        command(service, AudioCacheService.ACTION_LOAD_CACHE, AudioCacheService.EXTRA_FILENAME, "never-saved");
        runStartedService();
        await(got, AC + "ERROR");
        // A missing cache file yields ERROR and never a LOADED broadcast.
        assertFalse(actions(got).contains("LOADED"));
    }

    @Test
    public void downloadFailingAfterCacheSwitchLeavesForeground() throws Exception {
        final String url = serve("/page");
        // Listens on the downloader's FD prefix, because the ERROR awaited below is the
        // downloader's own broadcast.
        final List<Intent> got = listen(FileDownloaderTest.FD);
        final AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
        command(service, AudioCacheService.ACTION_DOWNLOAD, AudioCacheService.EXTRA_FROM_URI, url);
        // The cache map is switched while the download is queued but not yet run; the test expects
        // the service to leave the foreground when that download fails.
        service.switchCacheMap("other", false);
        runStartedService();
        await(got, FileDownloaderTest.FD + "ERROR");
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
