/*
 * Robolectric tests that drive the audio player screen through playback, offline downloads and
 * track info, against a local HTTP server started fresh for each test. The server answers paths
 * ending in .mp3 with a small audio body and counts each other request as a status page. The first
 * status page waits on the slowPage latch, the first two carry a status line, later ones carry
 * none, and the fourth comes with a 404. Tests open activities through open() so stop() can
 * destroy them, and call AppStart.settle after clicks so background work is done before they
 * assert.
 */
package com.ixlerel.dev886095.app979808;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST;
import static android.media.MediaMetadataRetriever.METADATA_KEY_YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Numbers the non-episode requests across one test, starting at 1; that number alone picks the
     * server's reply.
     */
    private final AtomicInteger statusPages = new AtomicInteger();
    /**
     * Holds status page 1 open until counted down, so a test can reach the player's timeout before
     * any status arrives.
     */
    private final CountDownLatch slowPage = new CountDownLatch(1);
    /**
     * Every controller opened by open(), kept so stop() can destroy each screen.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Clears the playlist and cache state the app keeps in static members, so one test's
        // tracks or cached files do not carry into the next.
        Audioplayer_1603397382_0a8a95f259_PlaylistManager.setCurrentPlaylist(null);
        AudioService.onPlaylistLoaded(null);
        AudioCacheService.putCacheMap(Audioplayer_1603397382_0a8a95f259.CACHE_FILE, null);
        // Every data source reports a 60000 ms duration and a preparation delay of 0, so the
        // shadow player can reach STARTED without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default;
        // base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            final boolean episode = exchange.getRequestURI().getPath().endsWith(".mp3");
            // Episode requests get page 0 and leave the counter alone, so downloads do not shift
            // the status page numbers.
            final int page = episode ? 0 : statusPages.incrementAndGet();
            if (page == 1) {
                try {
                    slowPage.await();
                } catch (InterruptedException ignored) {
                }
            }
            // Pages 1 and 2 get the comma list ending in "Band - Song", and page 3 gets "<html>No
            // status 3</html>". The length of this body is also the declared content length.
            final byte[] body = (episode ? "ID3 episode" : page < 3 ? "<html><body>5,1,9,100,4,128,Band - Song</body></html>"
                    : "<html>No status " + page + "</html>").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", episode ? "audio/mpeg" : "text/html");
            // Only page 4 is a 404, and it still sends its body, which lets a test check that an
            // error reply is treated like any other page without status.
            exchange.sendResponseHeaders(page == 4 ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        // Releases a handler that may still be blocked on page 1, so stopping the server with no
        // delay does not leave that thread waiting.
        slowPage.countDown();
        server.stop(0);
    }

    private Audioplayer_1603397382_0a8a95f259 openPlayerOnTestServer() throws Exception {
        // Two tracks passed as parallel arrays with one entry per track: an episode at /one.mp3
        // and a stream at /live. The playlist is saved to the player's playlist file before the
        // activity is built.
        new Playlist.PlaylistLoader(new Playlist.PlaylistBuilder("test", Collections.<AudioItem>emptyList())
                .addTracks(new String[] {base + "/one.mp3", base + "/live"}, new String[] {"One", "Live"},
                        new String[] {"First", "Radio"}, new String[] {"audio", "stream"}).build())
                .save(app, Audioplayer_1603397382_0a8a95f259.PLAYLIST_FILE);
        AppStart.service(AudioCacheService.class);
        final Audioplayer_1603397382_0a8a95f259 player = open(Audioplayer_1603397382_0a8a95f259.class, null);
        // Lets the pending work run, so the rows exist before the caller reads them.
        AppStart.settle();
        return player;
    }

    private <T extends Activity> T open(final Class<T> type, final Intent intent) {
        // setup() takes the activity through creation to a visible, resumed state; the controller
        // is kept for teardown.
        screens.add(Robolectric.buildActivity(type, intent).setup());
        return type.cast(screens.get(screens.size() - 1).get());
    }

    private static View row(final Audioplayer_1603397382_0a8a95f259 player, final int position, final int id) {
        final RecyclerView list = (RecyclerView) player.findViewById(R.id.recycler);
        // The list must be measured and laid out before findViewHolderForAdapterPosition returns a
        // holder; without this the lookup below gives null and throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        final View row = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 means the whole row, which is what receives a click to play the track.
        return id == 0 ? row : row.findViewById(id);
    }

    private static void click(final View view) throws Exception {
        view.performClick();
        // Settling after each click lets the effects a click starts finish before the caller
        // asserts.
        AppStart.settle();
    }

    /** Lets the app run until the background work the test waits for is done. */
    private static void until(final BooleanSupplier done) throws Exception {
        // At most 50 rounds, stopping early once done holds. It never fails by itself, so callers
        // assert the same condition afterwards.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            AppStart.settle();
        }
    }

    private static String text(final View view) {
        return ((TextView) view).getText().toString();
    }

    private static DataSource playing() {
        final AudioService audio = AppStart.service(AudioService.class);
        // Fails unless the shared service's player is STARTED. The data source is returned so the
        // caller can check which file is playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(audio.mediaPlayer).getState());
        return shadowOf(audio.mediaPlayer).getDataSource();
    }

    @Test
    public void playerFromTheMainScreenBuildsItsPlaylistAndPlaysItsEpisodes() throws Exception {
        AppStart.service(AudioCacheService.class);
        final MainActivity main = open(MainActivity.class, null);
        // The player's intent comes from the main screen; its next started activity is then opened
        // directly.
        main.onItemClick(3);
        final Audioplayer_1603397382_0a8a95f259 player = open(Audioplayer_1603397382_0a8a95f259.class, shadowOf(main).getNextStartedActivity());
        AppStart.settle();
        // Four tracks come from the player's resource arrays, with no server involved.
        assertEquals(4, ((RecyclerView) player.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals("Episode 1: Getting started", text(row(player, 0, R.id.title)));
        final String[] files = app.getResources().getStringArray(R.array.Audioplayer_1603397382_0a8a95f259_files);

        click(row(player, 0, 0));
        assertEquals(DataSource.toDataSource(files[0]), playing());
        assertEquals("Playing Episode 1: Getting started", text(player.findViewById(R.id.now_playing)));
        click(player.findViewById(R.id.play_pause));
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(AppStart.service(AudioService.class).mediaPlayer).getState());
        click(player.findViewById(R.id.play_pause));
        playing();
        // Previous on the first track stays on files[0] instead of wrapping to the last track.
        click(player.findViewById(R.id.previous));
        assertEquals(DataSource.toDataSource(files[0]), playing());
        click(player.findViewById(R.id.next));
        assertEquals(DataSource.toDataSource(files[1]), playing());
        click(player.findViewById(R.id.previous));
        assertEquals(DataSource.toDataSource(files[0]), playing());
        click(player.findViewById(R.id.stop));
        // Stop releases the service's player entirely, so its field becomes null rather than left
        // in a stopped state.
        assertNull(AppStart.service(AudioService.class).mediaPlayer);
        assertEquals("Stopped", text(player.findViewById(R.id.now_playing)));
    }

    @Test
    public void episodesAreDownloadedForOfflineDeletedAndDownloadedThenPlayed() throws Exception {
        final Audioplayer_1603397382_0a8a95f259 player = openPlayerOnTestServer();
        assertEquals("Online", text(row(player, 0, R.id.status)));
        // The stream row hides its download button; only the episode can go offline.
        assertEquals(View.GONE, row(player, 1, R.id.download).getVisibility());
        click(row(player, 0, R.id.download));
        final String path = player.cache.getItemPath(base + "/one.mp3");
        assertEquals("Available offline", text(row(player, 0, R.id.status)));
        // The cached file holds exactly the body the server sent for the .mp3 path.
        assertEquals("ID3 episode", new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), "UTF-8"));
        click(row(player, 0, R.id.download));
        // Removing the file finishes later than the click, so the test waits for the status to
        // change back.
        until(() -> "Online".equals(text(row(player, 0, R.id.status))));
        assertEquals("Online", text(row(player, 0, R.id.status)));
        assertFalse(new java.io.File(path).exists());

        // With the play mode set to DOWNLOAD, playing a track first caches it and then plays the
        // local path instead of the URL.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DEFAULT_PLAY_MODE", "DOWNLOAD").commit();
        click(row(player, 0, 0));
        assertTrue(player.cache.isCached(base + "/one.mp3"));
        assertEquals(DataSource.toDataSource(path), playing());
    }

    @Test
    public void trackInfoShowsTagsOrTheFailure() throws Exception {
        final Audioplayer_1603397382_0a8a95f259 player = openPlayerOnTestServer();
        ShadowMediaMetadataRetriever.addMetadata(base + "/one.mp3", METADATA_KEY_ARTIST, "Host");
        ShadowMediaMetadataRetriever.addMetadata(base + "/one.mp3", METADATA_KEY_YEAR, "2020");
        // performClick without settling, so the progress dialog can be seen while retrieval is
        // still pending.
        row(player, 0, R.id.info).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        until(() -> player.showingTrackInfo);
        assertTrue(player.showingTrackInfo);
        assertEquals("Host", player.trackInfoArtist);
        // No album was registered, so the field holds an empty string and not null.
        assertEquals("", player.trackInfoAlbum);
        assertEquals("2020", player.trackInfoYear);
        assertEquals("First", player.trackInfoDescription);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // Makes retrieval for the same URL throw, which should end in the failure toast instead of
        // the info dialog.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(base + "/one.mp3"), new IllegalArgumentException());
        click(row(player, 0, R.id.info));
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void streamInfoComesFromItsStatusPageOrFallsBackInTime() throws Exception {
        final Audioplayer_1603397382_0a8a95f259 player = openPlayerOnTestServer();
        // This first status request is page 1, which blocks on the latch, so no info is shown yet.
        click(row(player, 1, R.id.info));
        assertFalse(player.showingTrackInfo);
        // Advancing the main looper by the timeout makes the player show the info with only what
        // the playlist knows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Audioplayer_1603397382_0a8a95f259.TRACK_INFO_TIMEOUT_MILLIS));
        assertTrue(player.showingTrackInfo);
        assertEquals("Live", player.trackInfoTitle);
        // Page 1 now arrives late; the shoutcast field stays empty, so a reply after the timeout
        // is not applied.
        slowPage.countDown();
        AppStart.settle();
        assertEquals("", player.trackInfoShoutcast);

        // The second request is page 2, which carries the status line.
        click(row(player, 1, R.id.info));
        until(() -> player.trackInfoShoutcast.length() > 0);
        assertEquals("Band - Song", player.trackInfoShoutcast);
        assertEquals("Radio", player.trackInfoDescription);
        // Page 3 has no status line, and its raw HTML is kept as lastBadHtml.
        click(row(player, 1, R.id.info));
        until(() -> player.lastBadHtml != null);
        assertEquals("<html>No status 3</html>", player.lastBadHtml);
        click(row(player, 1, R.id.info));
        until(() -> player.lastBadHtml.endsWith("4</html>"));
        assertEquals("<html>No status 4</html>", player.lastBadHtml);
        // With the server gone, the request fails and lastBadHtml keeps the page 4 value.
        server.stop(0);
        click(row(player, 1, R.id.info));
        assertEquals("<html>No status 4</html>", player.lastBadHtml);
    }
}
