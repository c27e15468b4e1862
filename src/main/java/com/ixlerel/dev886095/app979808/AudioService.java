/*
 * Runs a single MediaPlayer for the current playlist, driven only by intents: onBind returns null,
 * and onStartCommand routes the PLAY, PAUSE, RESUME and STOP actions. At most one player exists at
 * a time. play releases the old player before making a new one, and completion, errors, stop and
 * destruction each release it too. Tracks come from the static playlist that the playlist
 * manager's callbacks set, read once per play. Every change of state goes through setState, which
 * stores it and broadcasts it with the track index.
 */
package com.ixlerel.dev886095.app979808;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;

/**
 * Plays a track of the current playlist with the platform's MediaPlayer, from the offline cache
 * when its file is there, else streamed from its URL, and tells the player of each change of
 * state by local broadcast (BROADCAST_STATE).
 */
public class AudioService extends Service
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    static final String ACTION_PLAY = "com.ixlerel.dev886095.app979808.AudioService.action.PLAY";
    static final String ACTION_PAUSE = "com.ixlerel.dev886095.app979808.AudioService.action.PAUSE";
    static final String ACTION_RESUME = "com.ixlerel.dev886095.app979808.AudioService.action.RESUME";
    static final String ACTION_STOP = "com.ixlerel.dev886095.app979808.AudioService.action.STOP";
    static final String BROADCAST_STATE = "com.ixlerel.dev886095.app979808.AudioService.broadcast.STATE";
    static final String EXTRA_INDEX = "com.ixlerel.dev886095.app979808.AudioService.extra.INDEX";
    static final String EXTRA_STATE = "com.ixlerel.dev886095.app979808.AudioService.extra.STATE";

    /** What the service is doing with its track. */
    enum State { PREPARING, PLAYING, PAUSED, STOPPED, ERROR }

    /**
     * Static and volatile because it is set through the static callbacks and read on the main
     * thread in play.
     */
    static volatile Playlist playlist;

    /**
     * Null whenever no track is loaded; release() nulls it.
     */
    MediaPlayer mediaPlayer;
    /**
     * Gates PAUSE and RESUME: pause acts only while PLAYING and resume only while PAUSED, so other
     * presses do nothing.
     */
    State state = State.STOPPED;
    /**
     * Starts at -1 and keeps the last played index after a stop or an error, so those broadcasts
     * still name that track.
     */
    int index = -1;

    /**
     * The playlist manager has loaded this playlist: tracks are played from it.
     */
    static void onPlaylistLoaded(final Playlist loaded) {
        playlist = loaded;
    }

    /**
     * The playlist manager has added tracks: tracks are played from the new playlist.
     */
    static void onPlaylistExpanded(final Playlist expanded) {
        playlist = expanded;
    }

    static Intent createIntent(final Context context, final String action) {
        return new Intent(action, null, context, AudioService.class);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent has no action and falls through every branch.
        final String action = intent != null ? intent.getAction() : null;
        if (ACTION_PLAY.equals(action)) {
            // A missing index extra means track 0.
            play(intent.getIntExtra(EXTRA_INDEX, 0), intent.getStringExtra(AudioCacheService.EXTRA_AUDIO_CACHE_FILENAME));
        } else if (ACTION_PAUSE.equals(action) && state == State.PLAYING) {
            // A player exists here: PLAYING is reached only through onPrepared, and every release
            // is followed by a move to another state.
            mediaPlayer.pause();
            setState(State.PAUSED);
        } else if (ACTION_RESUME.equals(action) && state == State.PAUSED) {
            mediaPlayer.start();
            setState(State.PLAYING);
        } else if (ACTION_STOP.equals(action)) {
            release();
            setState(State.STOPPED);
            stopSelf();
        }
        // START_NOT_STICKY: the system does not recreate the service after its process is killed.
        return START_NOT_STICKY;
    }

    /**
     * Plays the track at the index, looking for its file in the named cache; an index the
     * playlist does not hold is ignored.
     */
    private void play(final int trackIndex, final String cacheName) {
        final Playlist current = playlist;
        // Checked before release, so an out-of-range next press keeps the current track playing.
        // For example, with 5 tracks, next from index 4 asks for 5 and nothing changes.
        if (current == null || trackIndex < 0 || trackIndex >= current.tracks.size()) {
            return;
        }
        release();
        index = trackIndex;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(source(current.tracks.get(trackIndex).uri, cacheName));
            // prepareAsync returns at once and onPrepared starts playback later, so the state
            // stays PREPARING until then.
            mediaPlayer.prepareAsync();
            setState(State.PREPARING);
        } catch (IOException | RuntimeException e) {
            release();
            setState(State.ERROR);
        }
    }

    /**
     * Chooses the cached file only when the map marks the download complete and the file still
     * exists; otherwise it returns the URL, so a deleted file falls back to streaming.
     */
    private static String source(final String uri, final String cacheName) {
        final AudioCacheMap cacheMap = AudioCacheService.getCacheMap(cacheName);
        if (cacheMap != null && cacheMap.isCached(uri) && new File(cacheMap.getItemPath(uri)).exists()) {
            return cacheMap.getItemPath(uri);
        }
        return uri;
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setState(final State newState) {
        state = newState;
        final Intent intent = new Intent(BROADCAST_STATE);
        intent.putExtra(EXTRA_INDEX, index);
        // Sent as the constant's name; the player turns it back with State.valueOf.
        intent.putExtra(EXTRA_STATE, newState.name());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onPrepared(final MediaPlayer player) {
        player.start();
        setState(State.PLAYING);
    }

    @Override
    public void onCompletion(final MediaPlayer player) {
        // Playback ends at the track's end; nothing moves on to the next track.
        release();
        setState(State.STOPPED);
    }

    @Override
    public boolean onError(final MediaPlayer player, final int what, final int extra) {
        release();
        setState(State.ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
