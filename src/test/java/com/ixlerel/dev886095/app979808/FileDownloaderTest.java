/*
 * Tests FileDownloader, an intent service that fetches a URL into a file and reports each stage as
 * a local broadcast. A throwaway HttpServer on a free local port serves a 3000-byte body in two
 * parts and can pause between them. This pause lets a test cancel a download while it is still
 * running. The listen helper collects broadcasts into a list, and await drives the main looper
 * until a given one arrives; both helpers are also used by AudioCacheUpdaterTest. Static server
 * state, latches, the broadcast manager singleton and AudioCacheService's cache maps persist
 * between tests, so reset clears them after each one.
 */
package com.ixlerel.dev886095.app979808;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    /**
     * Prefix of every downloader broadcast; the suffixes are the names listed in listen.
     */
    static final String FD = "com.ixlerel.dev886095.app979808.FileDownloader.broadcast.";
    /**
     * Starts as all zeros; the first test fills it with 5 so a stale or empty file cannot pass the
     * comparison.
     */
    static final byte[] BODY = new byte[3000];
    static HttpServer server;
    /**
     * Counted down once the first 1000 bytes have been flushed, which signals that a download is
     * in progress.
     */
    static CountDownLatch requested = new CountDownLatch(1);
    /**
     * Starts at zero so the server does not pause, and only the cancel test replaces it with a
     * latch that blocks.
     */
    static CountDownLatch release = new CountDownLatch(0);

    /** Serves BODY at /ep.mp3 (audio/mpeg) and /page (text/html); waits for release mid-body. */
    static String serve(final String path) throws Exception {
        // Port 0 makes the system choose a free port; the actual port is read back when the URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", ex.getRequestURI().getPath().equals("/page") ? "text/html; charset=utf-8" : "audio/mpeg");
            // The full 3000-byte length is declared up front, so the client knows the total before
            // the pause.
            ex.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(BODY, 0, 1000);
                out.flush();
                requested.countDown();
                // Waits at most 10 seconds, so a test that never releases the latch cannot hang
                // the server thread for good.
                release.await(10, TimeUnit.SECONDS);
                out.write(BODY, 1000, BODY.length - 1000);
            } catch (InterruptedException ignore) {
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Records the local broadcasts whose action starts with one of the prefixes. */
    static List<Intent> listen(final String... prefixes) {
        final List<Intent> got = new ArrayList<>();
        final IntentFilter filter = new IntentFilter();
        // Registers every known suffix under every prefix, for example FD + "ERROR".
        for (String a : new String[]{"DOWNLOADING", "PROGRESS", "DOWNLOADED", "ERROR", "CANCELLED", "LOADED",
                "SAVED", "DELETED", "ALREADY_IN_CACHE", "STATUS_CHANGE", "FILE_NOT_FOUND"}) {
            for (String p : prefixes) {
                filter.addAction(p + a);
            }
        }
        // An intent matches a filter only if each of its categories is in the filter, so adding
        // DEFAULT lets broadcasts that carry it through.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The receiver runs on the main looper, which only advances when await idles it.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                got.add(intent);
            }
        }, filter);
        return got;
    }

    static Intent await(final List<Intent> got, final String action) throws InterruptedException {
        return await(got, action, 1);
    }

    /** Runs the main looper until the n-th broadcast with the action has come. */
    static Intent await(final List<Intent> got, final String action, final int n) throws InterruptedException {
        // Up to 1000 rounds with a 10 ms sleep each, so roughly 10 seconds before it fails.
        for (int i = 0; i < 1000; i++) {
            // Idling delivers any local broadcasts queued on the main thread into the list.
            shadowOf(Looper.getMainLooper()).idle();
            int count = 0;
            for (Intent intent : new ArrayList<>(got)) {
                // Counts matches in arrival order; with n = 2 the second ERROR is returned and the
                // first is skipped.
                if (intent.getAction().equals(action) && ++count == n) {
                    return intent;
                }
            }
            Thread.sleep(10);
        }
        // The failure message lists the short names of everything that did arrive.
        fail("no " + action + " in " + actions(got));
        return null;
    }

    static List<String> actions(final List<Intent> got) {
        final List<String> names = new ArrayList<>();
        for (Intent intent : got) {
            // Keeps the text after the last dot, so "…broadcast.PROGRESS" becomes "PROGRESS".
            names.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
        }
        return names;
    }

    static FileDownloader start(final Intent intent) {
        // Delivers the intent with start id 1 and returns the service instance.
        return Robolectric.buildIntentService(FileDownloader.class, intent).create().startCommand(0, 1).get();
    }

    static Intent request(final String url, final File to) {
        return new Intent(RuntimeEnvironment.getApplication(), FileDownloader.class)
                .putExtra(FileDownloader.Keys.EXTRA_FROM_URI, url)
                .putExtra(FileDownloader.Keys.EXTRA_TO_PATH, to == null ? null : to.getPath())
                .putExtra("caller", 7);
    }

    /** Stops the server and drops the receivers and caches a test left in static state. */
    @After
    public void reset() {
        // Releases a server handler that may still be waiting, so stopping does not leave it
        // blocked.
        release.countDown();
        if (server != null) {
            server.stop(0);
        }
        // Dropping the singleton discards receivers registered by this test, so the next test
        // starts with an empty set.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Clears the audio cache maps that are held statically between tests.
        ReflectionHelpers.setStaticField(AudioCacheService.class, "cacheMaps", null);
    }

    @Test
    public void downloadsFileAndBroadcastsWithCallerExtras() throws Exception {
        Arrays.fill(BODY, (byte) 5);
        final String url = serve("/ep.mp3");
        final List<Intent> got = listen(FD);
        final File to = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ep.mp3");
        start(request(url, to));
        final Intent done = await(got, FD + "DOWNLOADED");
        // Exactly one PROGRESS broadcast is expected for the 3000-byte body, between DOWNLOADING
        // and DOWNLOADED.
        assertEquals(Arrays.asList("DOWNLOADING", "PROGRESS", "DOWNLOADED"), actions(got));
        for (Intent intent : got) {
            assertEquals(7, intent.getIntExtra("caller", 0));
            assertEquals(url, intent.getStringExtra(FileDownloader.Keys.EXTRA_FROM_URI));
        }
        // PROGRESS reports the whole body as both the bytes done and the total.
        assertEquals(3000L, got.get(1).getLongExtra(FileDownloader.Keys.EXTRA_PROGRESS_BYTES, 0));
        assertEquals(3000L, got.get(1).getLongExtra(FileDownloader.Keys.EXTRA_TOTAL_BYTES, 0));
        assertEquals(to.getAbsolutePath(), done.getStringExtra(FileDownloader.Keys.EXTRA_TO_PATH));
        assertArrayEquals(BODY, Files.readAllBytes(to.toPath()));

        got.clear();
        // a folder as target gets the URL's file name
        start(request(url, to.getParentFile()));
        assertEquals(to.getAbsolutePath(), await(got, FD + "DOWNLOADED").getStringExtra(FileDownloader.Keys.EXTRA_TO_PATH));
    }

    @Test
    public void refusedBodyAndMissingPathEndInError() throws Exception {
        final String url = serve("/page");
        final List<Intent> got = listen(FD);
        final File to = new File(RuntimeEnvironment.getApplication().getFilesDir(), "page.mp3");
        // The "/page" response is text/html, which is on this refused list, so the download is
        // rejected.
        start(request(url, to).putStringArrayListExtra(FileDownloader.Keys.EXTRA_UNACCEPTABLE_MIME_TYPES,
                new ArrayList<>(Arrays.asList("text/html"))));
        final Intent error = await(got, FD + "ERROR");
        assertTrue(error.getStringExtra(FileDownloader.Keys.EXTRA_ERROR_MESSAGE).contains("text/html"));
        assertEquals(Arrays.asList("DOWNLOADING", "ERROR"), actions(got));
        // A refused body leaves no file behind.
        assertFalse(to.exists());

        got.clear();
        // A null target path is rejected before any request is made.
        start(request(url, null));
        assertEquals("Invalid parameters", await(got, FD + "ERROR").getStringExtra(FileDownloader.Keys.EXTRA_ERROR_MESSAGE));
    }

    @Test
    public void cancelForRunningUrlEndsItCancelled() throws Exception {
        // New latches make the server send 1000 bytes and then block until release is counted
        // down.
        requested = new CountDownLatch(1);
        release = new CountDownLatch(1);
        final String url = serve("/ep.mp3");
        final List<Intent> got = listen(FD);
        final File to = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cancelled.mp3");
        // The service is created but given no intent yet, so its commands can be sent one by one
        // below.
        final FileDownloader service = Robolectric.buildIntentService(FileDownloader.class).create().get();
        // queued on the service's worker thread, as the platform does
        service.onStartCommand(request(url, to), 0, 1);
        // Once the first part has been sent, the download is known to be in progress.
        assertTrue(requested.await(10, TimeUnit.SECONDS));
        service.onStartCommand(new Intent(FileDownloader.Actions.ACTION_CANCEL)
                .putExtra(FileDownloader.Keys.EXTRA_FROM_URI, "http://127.0.0.1/other.mp3"), 0, 2);
        // A cancel for a different URL has no effect on the running download.
        assertFalse(actions(got).contains("CANCELLED"));
        service.onStartCommand(new Intent(FileDownloader.Actions.ACTION_CANCEL)
                .putExtra(FileDownloader.Keys.EXTRA_FROM_URI, url), 0, 3);
        // Unblocks the server so the worker thread can finish and move on to the queued intents.
        release.countDown();
        // the two cancel intents are queued behind the download and handled as requests without a URL
        await(got, FD + "ERROR", 2);
        // Besides the cancellation, each of the two queued cancel intents produces its own ERROR.
        assertEquals(Arrays.asList("DOWNLOADING", "CANCELLED", "CANCELLED", "ERROR", "ERROR"), actions(got));
        // The first CANCELLED carries the URL that was running.
        assertEquals(url, got.get(actions(got).indexOf("CANCELLED")).getStringExtra(FileDownloader.Keys.EXTRA_FROM_URI));
        assertFalse(to.exists());

        got.clear();
        // a cancel without extras cancels whatever runs
        service.onStartCommand(new Intent(FileDownloader.Actions.ACTION_CANCEL), 0, 4);
        await(got, FD + "CANCELLED");
    }
}
