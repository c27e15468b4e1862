/*
 * Runs playlist work on the IntentService worker thread, one intent at a time: LOAD reads a saved
 * playlist, EXPAND appends tracks from string-array resources to the current playlist and can then
 * save it, and SAVE writes the current playlist. Each step records a PlaylistStatus both in a
 * field and in private SharedPreferences, so the static isLoading, isSaving and isExpanding
 * helpers can report progress from any context. Results go out as local broadcasts carrying the
 * status name, filename and playlist id. The loaded or expanded playlist is kept in a static field
 * that getCurrentPlaylist exposes. A CANCEL intent is intercepted in onStartCommand and marks the
 * running loader or builder cancelled.
 */
package com.ixlerel.dev886095.app979808;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1603397382_0a8a95f259_PlaylistManager
extends IntentService {
    /**
     * Static, so every caller of getCurrentPlaylist and setCurrentPlaylist sees the same playlist;
     * EXPAND and SAVE both read it, and a successful load or expansion replaces it.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Written on the worker thread and read when building error broadcasts and in onDestroy;
     * setStatus keeps it in step with the persisted copy.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Volatile because onStartCommand and onDestroy run on the main thread and change its state
     * while the worker thread is using it.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistBuilder expander;
    /**
     * Set only by a CANCEL intent, and checked after a load and before an expansion.
     */
    private volatile boolean cancelled;
    /**
     * Created in onCreate; every broadcast goes through it, so results reach only receivers
     * registered in this app's process.
     */
    private LocalBroadcastManager broadcastManager;

    public Audioplayer_1603397382_0a8a95f259_PlaylistManager() {
        super("Audioplayer_1603397382_0a8a95f259_PlaylistManager");
    }

    /**
     * Builds the LOAD intent aimed at this service; the caller still has to start it. The zero max
     * age written here makes loadPlaylist skip the staleness check.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent("com.ixlerel.dev886095.app979808.Audioplayer_1603397382_0a8a95f259.PlaylistManager.action.LOAD", null, context, Audioplayer_1603397382_0a8a95f259_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.FILENAME", filename);
        intent.putExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Keeps the new PlaylistLoader in the field so a CANCEL can reach it. Returns null when the
     * loader was cancelled or failed (status stays LOADING), or when the file is stale, missing or
     * unreadable (STALE, NOT_FOUND or ERROR_LOADING). On success the status becomes FRESH and
     * AudioService is told before onHandleIntent sends its broadcast.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        boolean stale = false;
        Playlist playlist = null;
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null) {
            try {
                // Captured before loading, so age is measured from the start of the load: saved
                // timestamp 1000, start 5000 and max age 3000 give age 4000, which is STALE.
                long currentTime = System.currentTimeMillis();
                this.loader.load(this, filename);
                if (this.loader.isCancelled() || this.loader.state == Playlist.PlaylistLoader.State.FAILED) {
                    return playlist;
                }
                // A saved timestamp later than now gives a negative age, which counts as stale
                // when a limit is set.
                long age = currentTime - this.loader.timestamp;
                // A non-positive maximum age accepts a saved playlist of any age
                if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                    stale = true;
                }
                if (stale) {
                    this.setStatus(PlaylistStatus.STALE);
                    return playlist;
                }
                playlist = new Playlist(this.loader, this);
                this.setStatus(PlaylistStatus.FRESH);
                AudioService.onPlaylistLoaded(playlist);
            }
            catch (FileNotFoundException e) {
                this.setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Reads the value setStatus persisted, so other components can poll progress without a
     * reference to the service. A missing key gives UNKNOWN; a stored string must name a
     * PlaylistStatus constant for valueOf to accept it.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = contextWrapper.getSharedPreferences("com.ixlerel.dev886095.app979808.Audioplayer_1603397382_0a8a95f259.PlaylistManager", Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains("STATUS")) {
            String statusName = preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusName);
        }
        return status;
    }

    public static String getPrefix() {
        return "com.ixlerel.dev886095.app979808.Audioplayer_1603397382_0a8a95f259.PlaylistManager.";
    }

    /**
     * Installs the playlist that a later EXPAND or SAVE works on.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * The parameter shadows the static field, so EXPAND can save its new playlist while SAVE
     * passes the field. A null playlist or a null or empty filename sets ERROR_SAVING and sends an
     * error broadcast without a playlist id. A new PlaylistLoader wraps the playlist for writing;
     * an IOException ends in ERROR_SAVING.
     */
    private void savePlaylist(Playlist currentPlaylist, String filename) {
        if (currentPlaylist == null || filename == null || "".equals(filename)) {
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.sendErrorBroadcast(filename, null);
            return;
        }
        this.setStatus(PlaylistStatus.SAVING);
        this.loader = new Playlist.PlaylistLoader(currentPlaylist);
        if (this.loader != null) {
            try {
                this.loader.save(this, filename);
                this.setStatus(PlaylistStatus.SAVED);
                this.sendSavedBroadcast(filename);
            }
            catch (IOException e) {
                e.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_SAVING);
                this.sendErrorBroadcast(filename, null);
            }
        }
    }

    /**
     * Each status change is also committed to preferences, so readStatus sees it as soon as this
     * returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        this.saveStatus("STATUS", status);
    }

    private void sendSavedBroadcast(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev886095.app979808.Audioplayer_1603397382_0a8a95f259.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.FILENAME", filename);
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Same preference file and key as readStatus; commit writes synchronously before returning.
     */
    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences preferences = this.getSharedPreferences("com.ixlerel.dev886095.app979808.Audioplayer_1603397382_0a8a95f259.PlaylistManager", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * The STATUS extra carries the current status name, so receivers tell the failing step (for
     * example ERROR_SAVING or CANCELLED_EXPANDING) from it; filename and playlist id are added
     * only when non-null.
     */
    private void sendErrorBroadcast(String filename, String currentPlaylistId) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev886095.app979808.Audioplayer_1603397382_0a8a95f259.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.STATUS", this.status.name());
        if (filename != null) {
            intent.putExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.FILENAME", filename);
        }
        if (currentPlaylistId != null) {
            intent.putExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.PLAYLIST_ID", currentPlaylistId);
        }
        this.broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return Audioplayer_1603397382_0a8a95f259_PlaylistManager.readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as loading here, and isSaving does the same, so a caller checking
     * either one sees an expansion as busy.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus status = Audioplayer_1603397382_0a8a95f259_PlaylistManager.readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus status = Audioplayer_1603397382_0a8a95f259_PlaylistManager.readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // The loader is left alone while the status is SAVING, since it is then the one writing
        // the file; a pending or running builder is cancelled whatever the status.
        if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.state == Playlist.PlaylistLoader.State.PENDING || this.loader.state == Playlist.PlaylistLoader.State.RUNNING)) {
            this.loader.state = Playlist.PlaylistLoader.State.CANCELLED;
        }
        if (this.expander != null && (this.expander.state == Playlist.PlaylistBuilder.State.PENDING || this.expander.state == Playlist.PlaylistBuilder.State.RUNNING)) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.ixlerel.dev886095.app979808.Audioplayer_1603397382_0a8a95f259.PlaylistManager.action.LOAD".equals(action)) {
                this.setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.FILENAME");
                // The one-day default applies only when the extra is absent. createLoadIntent always
                // passes 0.
                long maxAgeMillis = intent.getLongExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
                // A missing or empty filename fails before any loader is created.
                if (filename == null || "".equals(filename)) {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                    this.sendErrorBroadcast(filename, null);
                    return;
                }
                Playlist playlist = this.loadPlaylist(filename, maxAgeMillis);
                // Cancellation is checked after loading, so a cancel that arrived mid-load is
                // reported as CANCELLED_LOADING even when loadPlaylist returned a playlist.
                if (this.cancelled || this.loader != null && this.loader.isCancelled() || this.expander != null && this.expander.isCancelled()) {
                    this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                    this.sendErrorBroadcast(filename, null);
                    return;
                }
                // The STATUS extra tells receivers why: STALE, NOT_FOUND, ERROR_LOADING, or still
                // LOADING when the loader failed or was cancelled.
                if (playlist == null) {
                    Intent broadcast = new Intent();
                    broadcast.setAction("com.ixlerel.dev886095.app979808.Audioplayer_1603397382_0a8a95f259.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    broadcast.addCategory("android.intent.category.DEFAULT");
                    broadcast.putExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.STATUS", this.status.name());
                    broadcast.putExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.FILENAME", filename);
                    this.broadcastManager.sendBroadcast(broadcast);
                    return;
                }
                if (playlist != null) {
                    Intent broadcast = new Intent();
                    broadcast.setAction("com.ixlerel.dev886095.app979808.Audioplayer_1603397382_0a8a95f259.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    broadcast.addCategory("android.intent.category.DEFAULT");
                    // The static playlist is replaced only on success, so a failed load keeps the
                    // previous one.
                    Audioplayer_1603397382_0a8a95f259_PlaylistManager.currentPlaylist = playlist;
                    broadcast.putExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.FILENAME", filename);
                    broadcast.putExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                    this.broadcastManager.sendBroadcast(broadcast);
                }
                return;
            }
            if ("com.ixlerel.dev886095.app979808.Audioplayer_1603397382_0a8a95f259.PlaylistManager.action.EXPAND".equals(action)) {
                this.setStatus(PlaylistStatus.EXPANDING);
                // Expansion works from the static playlist, so a successful LOAD or
                // setCurrentPlaylist must come first; otherwise ERROR_EXPANDING is broadcast with
                // no ids.
                Playlist playlist = currentPlaylist;
                if (playlist == null) {
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    this.sendErrorBroadcast(null, null);
                    return;
                }
                String currentPlaylistId = playlist.id;
                boolean saveAfterExpanding = false;
                Playlist newPlaylist = null;
                // All four resource ids are required: 0 is not a valid resource id, so
                // getStringArray below throws Resources.NotFoundException for any missing extra.
                int filesResId = intent.getIntExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.FILES_RES_ID", 0);
                int titlesResId = intent.getIntExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.TITLES_RES_ID", 0);
                int descriptionsResId = intent.getIntExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int typesResId = intent.getIntExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String filename = intent.getStringExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.FILENAME");
                // Saving afterwards needs the SAVE_AFTER_EXPANDING flag and a filename other than
                // empty; a null filename passes this test and is then rejected by savePlaylist.
                if (!"".equals(filename) && intent.getBooleanExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)) {
                    saveAfterExpanding = true;
                }
                if (this.cancelled) {
                    this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    this.sendErrorBroadcast(null, currentPlaylistId);
                    return;
                } else if (playlist != null) {
                    Resources resources = this.getResources();
                    if (resources != null) {
                        // The builder starts from the current id and tracks and copies the name,
                        // description, author and image, so the expanded playlist keeps the same
                        // id as the one it replaces.
                        this.expander = new Playlist.PlaylistBuilder(playlist.id, playlist.tracks);
                        if (this.expander != null) {
                            String[] uris = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] types = resources.getStringArray(typesResId);
                            this.expander.name = playlist.name;
                            this.expander.description = playlist.description;
                            this.expander.author = playlist.author;
                            this.expander.imageUri = playlist.imageUri;
                            newPlaylist = this.expander.addTracks(uris, titles, descriptions, types).build();
                        }
                    }
                }
                // The builder may have been cancelled from onStartCommand while addTracks or build
                // were running.
                if (this.expander != null && this.expander.isCancelled()) {
                    this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    this.sendErrorBroadcast(null, currentPlaylistId);
                    return;
                }
                if (newPlaylist == null) {
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    this.sendErrorBroadcast(null, currentPlaylistId);
                    return;
                }
                this.setStatus(PlaylistStatus.EXPANDED);
                // AudioService is handed the new playlist, as currentPlaylist and the broadcast
                // are.
                AudioService.onPlaylistExpanded(newPlaylist);
                if (newPlaylist != null) {
                    Intent broadcast = new Intent();
                    broadcast.setAction("com.ixlerel.dev886095.app979808.Audioplayer_1603397382_0a8a95f259.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                    broadcast.addCategory("android.intent.category.DEFAULT");
                    // Replaced before the broadcast is sent, so receivers calling
                    // getCurrentPlaylist get the expanded playlist.
                    Audioplayer_1603397382_0a8a95f259_PlaylistManager.currentPlaylist = newPlaylist;
                    broadcast.putExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.id);
                    this.broadcastManager.sendBroadcast(broadcast);
                }
                if (!saveAfterExpanding) return;
                // SAVED or ERROR_SAVING follows EXPANDED, with its own broadcast.
                this.savePlaylist(newPlaylist, filename);
                return;
            }
            if ("com.ixlerel.dev886095.app979808.Audioplayer_1603397382_0a8a95f259.PlaylistManager.action.SAVE".equals(action)) {
                // SAVE always writes the static playlist; the status becomes SAVING here and again
                // inside savePlaylist.
                this.setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra("com.ixlerel.dev886095.app979808.PlaylistManager.extra.FILENAME");
                this.savePlaylist(currentPlaylist, filename);
                return;
            }
            if ("com.ixlerel.dev886095.app979808.Audioplayer_1603397382_0a8a95f259.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so a CANCEL reaches
        // work already running on the worker thread; queued, it would wait until that work
        // finished.
        if (intent != null && "com.ixlerel.dev886095.app979808.Audioplayer_1603397382_0a8a95f259.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            this.cancelled = true;
            if (this.loader != null) {
                this.loader.state = Playlist.PlaylistLoader.State.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            // The intent is still passed to super and queued afterwards, where onHandleIntent does
            // nothing with it.
            this.stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
