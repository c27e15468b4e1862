/*
 * Robolectric tests of the playlist manager service, run one request at a time without its worker
 * thread. A local receiver registered in @Before records each broadcast of the five result
 * actions. handle() runs a single intent on a service controller, idles the main looper so the
 * broadcasts arrive, and returns the last one heard. The tests cover expanding a playlist from
 * resource arrays, saving it and loading it back. They also check the statuses that missing files,
 * empty names, stale files and cancels end with, and the loading and saving checks read from
 * stored status.
 */
package com.ixlerel.dev886095.app979808;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    /**
     * Action names are this prefix plus "action." or "broadcast." and a name; the status
     * preferences use the prefix minus its last character.
     */
    private static final String PREFIX = Audioplayer_1603397382_0a8a95f259_PlaylistManager.getPrefix();
    private static final String EXTRA = "com.ixlerel.dev886095.app979808.PlaylistManager.extra.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Broadcasts in order of delivery; handle() reads the newest one.
     */
    private final List<Intent> heard = new ArrayList<>();

    @Before
    public void listen() {
        // With no current playlist, a SAVE or a bare EXPAND has nothing to work on and must end in
        // an error status.
        Audioplayer_1603397382_0a8a95f259_PlaylistManager.setCurrentPlaylist(null);
        final IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String name : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "ERROR"}) {
            filter.addAction(PREFIX + "broadcast." + name);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                heard.add(intent);
            }
        }, filter);
    }

    private Intent request(final String action) {
        return new Intent(PREFIX + "action." + action, null, app, Audioplayer_1603397382_0a8a95f259_PlaylistManager.class);
    }

    /** Runs the request as the service's worker would and returns the last broadcast. */
    private Intent handle(final IntentServiceController<?> controller) {
        controller.handleIntent();
        // Local broadcasts are posted to the main looper, so without idling, heard would not yet
        // hold this request's result.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws if the request broadcast nothing at all.
        return heard.get(heard.size() - 1);
    }

    private Intent handle(final Intent intent) {
        // create() only sets the service up; the intent runs when handle() calls handleIntent.
        return handle(Robolectric.buildIntentService(Audioplayer_1603397382_0a8a95f259_PlaylistManager.class, intent).create());
    }

    @Test
    public void expandBuildsFromThePlayersArraysSavesAndLoadsBack() {
        // Only the id "podcast" is set here; EXPAND fills in the four tracks from the resource
        // arrays and then saves to "list".
        Audioplayer_1603397382_0a8a95f259_PlaylistManager.setCurrentPlaylist(
                new Playlist.PlaylistBuilder("podcast", Collections.<AudioItem>emptyList()).build());
        final Intent saved = handle(request("EXPAND")
                .putExtra(EXTRA + "FILES_RES_ID", R.array.Audioplayer_1603397382_0a8a95f259_files)
                .putExtra(EXTRA + "TITLES_RES_ID", R.array.Audioplayer_1603397382_0a8a95f259_titles)
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audioplayer_1603397382_0a8a95f259_descriptions)
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audioplayer_1603397382_0a8a95f259_track_types)
                .putExtra(EXTRA + "FILENAME", "list").putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true));
        // EXPANDED is heard first and SAVED last, because saving follows expanding in the same
        // request.
        assertEquals(PREFIX + "broadcast.PLAYLIST_EXPANDED", heard.get(0).getAction());
        assertEquals(PREFIX + "broadcast.PLAYLIST_SAVED", saved.getAction());
        final Playlist built = Audioplayer_1603397382_0a8a95f259_PlaylistManager.getCurrentPlaylist();
        // The built playlist is the same object the audio service holds, not a copy.
        assertSame(built, AudioService.playlist);
        assertEquals(4, built.tracks.size());
        assertEquals("Episode 2: Behind the photos", built.tracks.get(1).title);
        assertTrue(built.tracks.get(3).isStream());

        // Cleared so the playlist checked below can only come from the saved file.
        Audioplayer_1603397382_0a8a95f259_PlaylistManager.setCurrentPlaylist(null);
        final Intent loaded = handle(Audioplayer_1603397382_0a8a95f259_PlaylistManager.createLoadIntent(app, "list"));
        assertEquals(PREFIX + "broadcast.PLAYLIST_LOADED", loaded.getAction());
        assertEquals("podcast", loaded.getStringExtra(EXTRA + "PLAYLIST_ID"));
        // A file just loaded has the status FRESH.
        assertEquals(PlaylistStatus.FRESH, Audioplayer_1603397382_0a8a95f259_PlaylistManager.readStatus(app));
        final Playlist current = Audioplayer_1603397382_0a8a95f259_PlaylistManager.getCurrentPlaylist();
        assertSame(current, AudioService.playlist);
        assertEquals("http://127.0.0.1:8000/live", current.tracks.get(3).uri);
    }

    @Test
    public void missingFilesNamesAndCancelsEndRequestsWithTheirStatus() throws Exception {
        // A missing file is not an error: it ends with NOT_LOADED and NOT_FOUND. An empty name
        // ends with the ERROR broadcast.
        final Intent notFound = handle(Audioplayer_1603397382_0a8a95f259_PlaylistManager.createLoadIntent(app, "absent"));
        assertEquals(PREFIX + "broadcast.PLAYLIST_NOT_LOADED", notFound.getAction());
        assertEquals("NOT_FOUND", notFound.getStringExtra(EXTRA + "STATUS"));
        final Intent noName = handle(Audioplayer_1603397382_0a8a95f259_PlaylistManager.createLoadIntent(app, ""));
        assertEquals(PREFIX + "broadcast.ERROR", noName.getAction());
        assertEquals("ERROR_LOADING", noName.getStringExtra(EXTRA + "STATUS"));
        // There is no current playlist yet, so SAVE fails; EXPAND with no array extras fails too.
        assertEquals("ERROR_SAVING", handle(request("SAVE").putExtra(EXTRA + "FILENAME", "list")).getStringExtra(EXTRA + "STATUS"));
        assertEquals("ERROR_EXPANDING", handle(request("EXPAND")).getStringExtra(EXTRA + "STATUS"));

        Audioplayer_1603397382_0a8a95f259_PlaylistManager.setCurrentPlaylist(
                new Playlist.PlaylistBuilder("podcast", Collections.<AudioItem>emptyList()).build());
        assertEquals(PREFIX + "broadcast.PLAYLIST_SAVED", handle(request("SAVE").putExtra(EXTRA + "FILENAME", "list")).getAction());
        // Sleeping 5 ms makes the saved file older than the 1 ms maximum age, so loading reports
        // STALE.
        Thread.sleep(5);
        final Intent stale = handle(Audioplayer_1603397382_0a8a95f259_PlaylistManager.createLoadIntent(app, "list")
                .putExtra(EXTRA + "MAX_AGE_MILLISECS", 1L));
        assertEquals("STALE", stale.getStringExtra(EXTRA + "STATUS"));

        final IntentServiceController<Audioplayer_1603397382_0a8a95f259_PlaylistManager> running = Robolectric.buildIntentService(
                Audioplayer_1603397382_0a8a95f259_PlaylistManager.class,
                Audioplayer_1603397382_0a8a95f259_PlaylistManager.createLoadIntent(app, "list")).create();
        // CANCEL is delivered before the load runs, so the load ends with CANCELLED_LOADING
        // instead of a loaded playlist.
        running.get().onStartCommand(request("CANCEL"), 0, 1);
        assertEquals("CANCELLED_LOADING", handle(running).getStringExtra(EXTRA + "STATUS"));
        final IntentServiceController<Audioplayer_1603397382_0a8a95f259_PlaylistManager> expanding = Robolectric.buildIntentService(
                Audioplayer_1603397382_0a8a95f259_PlaylistManager.class, request("EXPAND")).create();
        // The same holds for a pending EXPAND, which ends with CANCELLED_EXPANDING.
        expanding.get().onStartCommand(request("CANCEL"), 0, 1);
        assertEquals("CANCELLED_EXPANDING", handle(expanding).getStringExtra(EXTRA + "STATUS"));
    }

    @Test
    public void statusChecksFollowTheStoredStatus() {
        // With nothing stored, the status reads as UNKNOWN.
        assertEquals(PlaylistStatus.UNKNOWN, Audioplayer_1603397382_0a8a95f259_PlaylistManager.readStatus(app));
        app.getSharedPreferences(PREFIX.substring(0, PREFIX.length() - 1), 0).edit().putString("STATUS", "EXPANDING").commit();
        // EXPANDING counts as both loading and saving, while SAVING counts only as saving.
        assertTrue(Audioplayer_1603397382_0a8a95f259_PlaylistManager.isLoading(app));
        assertTrue(Audioplayer_1603397382_0a8a95f259_PlaylistManager.isSaving(app));
        app.getSharedPreferences(PREFIX.substring(0, PREFIX.length() - 1), 0).edit().putString("STATUS", "SAVING").commit();
        assertFalse(Audioplayer_1603397382_0a8a95f259_PlaylistManager.isLoading(app));
        assertTrue(Audioplayer_1603397382_0a8a95f259_PlaylistManager.isSaving(app));
        // Even a SAVE that fails on its empty file name leaves a stored status that no longer
        // counts as saving.
        handle(request("SAVE").putExtra(EXTRA + "FILENAME", ""));
        assertFalse(Audioplayer_1603397382_0a8a95f259_PlaylistManager.isSaving(app));
    }
}
