/*
 * Ties the player screen to three services through local broadcasts and one binding. onCreate
 * registers a single PlayerReceiver for playlist, playback and cache broadcasts, starts and binds
 * AudioCacheService, and asks the playlist manager to load the saved playlist. The replies refresh
 * the tracks field, the play state and the rows. CacheConnection puts the bound service into the
 * cache field, and until then rows use empty cache items. For track info, showTrackInfo arms a
 * timed fallback and a background lookup; whichever of result, fallback or error comes first on
 * the UI thread ends the lookup, and results that come later no longer match trackInfoItem and are
 * dropped.
 */
package com.ixlerel.dev886095.app979808;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

/**
 * The podcast player: lists the playlist's tracks (loaded by the playlist manager, built from the
 * episode arrays the first time), plays them through AudioService, streamed or first downloaded
 * through AudioCacheService as the play mode says, downloads episodes for offline use and deletes
 * them again, and shows a track's info.
 */
public class Audioplayer_1603397382_0a8a95f259 extends AndromoActivity {

    /**
     * PLAYLIST_ID names the playlist built from the episode arrays, and PLAYLIST_FILE is the file
     * it is loaded from and saved to.
     */
    static final String PLAYLIST_ID = "Audioplayer_1603397382_0a8a95f259";
    static final String PLAYLIST_FILE = "Audioplayer_1603397382_0a8a95f259.playlist";
    /**
     * The name under which AudioCacheService holds this player's cache map; play intents pass it
     * to AudioService so it looks in the same map.
     */
    static final String CACHE_FILE = "Audioplayer_1603397382_0a8a95f259.cache";
    /** How long a track info lookup may take before the title-and-description fallback shows. */
    static final long TRACK_INFO_TIMEOUT_MILLIS = 10000;
    /**
     * Prefix of the playlist manager's extra keys; a key name is appended, as in EXTRA + "STATUS".
     */
    private static final String EXTRA = "com.ixlerel.dev886095.app979808.PlaylistManager.extra.";
    private static final int MENU_PREFERENCES = Menu.FIRST;

    /**
     * Shared by every instance of the screen; it keeps no state of its own.
     */
    private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();

    /**
     * Filled by whichever track-info path finishes; updateTrackInfoText joins them into the text
     * of dialog 2.
     */
    String trackInfoTitle = "";
    String trackInfoArtist = "";
    String trackInfoAlbum = "";
    String trackInfoYear = "";
    String trackInfoShoutcast = "";
    String trackInfoDescription = "";
    /**
     * True from the showing of dialog 2 until its dismiss listener clears it.
     */
    boolean showingTrackInfo;
    /** The last status page of a stream that could not be used. */
    volatile String lastBadHtml;

    private String trackInfoText = "";
    /**
     * The item whose lookup is running, or null. Results compare against it by identity, so one
     * that arrives after a cancel or a newer request is ignored.
     */
    private AudioItem trackInfoItem;
    /**
     * Kept so cancelTrackInfoLookup can remove the pending fallback from the handler.
     */
    private Runnable trackInfoFallback;
    /**
     * Bound to the main looper, so the fallback runs on the UI thread where dialogs may be shown.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Empty until the playlist manager reports a playlist; the adapter, next/previous and
     * showPlayState all read it.
     */
    List<AudioItem> tracks = Collections.emptyList();
    /**
     * playingIndex and playState mirror the last AudioService broadcast; -1 means nothing has
     * played yet.
     */
    int playingIndex = -1;
    AudioService.State playState = AudioService.State.STOPPED;
    /**
     * Null until the service connects and again after a disconnect, so every use checks for null.
     */
    CacheStatusListener cache;

    private final EpisodeAdapter adapter = new EpisodeAdapter();
    private final PlayerReceiver receiver = new PlayerReceiver();
    private final CacheConnection connection = new CacheConnection();
    private TextView nowPlaying;
    private Button playPause;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1603397382_0a8a95f259_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio Player";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected void setContentView() {
        // Called from the base onCreate before the toolbar is looked up, so the layout is in place
        // by then.
        setContentView(R.layout.audioplayer_main);
        setToolbarTitle(R.string.Audioplayer_1603397382_0a8a95f259_activity_title);
        final RecyclerView list = findViewById(R.id.recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        nowPlaying = findViewById(R.id.now_playing);
        playPause = findViewById(R.id.play_pause);
        playPause.setOnClickListener(v -> playOrPause());
        findViewById(R.id.stop).setOnClickListener(v -> startService(AudioService.createIntent(this, AudioService.ACTION_STOP)));
        // Next and previous count from playingIndex, and playItem drops out-of-range results.
        // Previous at index 0 asks for -1 and does nothing, while next with nothing played yet
        // (-1) asks for 0 and plays the first track.
        findViewById(R.id.next).setOnClickListener(v -> playItem(playingIndex + 1));
        findViewById(R.id.previous).setOnClickListener(v -> playItem(playingIndex - 1));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter filter = new IntentFilter(AudioService.BROADCAST_STATE);
        // An intent that carries categories matches only a filter that lists each of them.
        // Broadcasts that add CATEGORY_DEFAULT need this line; those with no category match
        // anyway.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The three playlist-manager actions are built from its prefix, and PlayerReceiver tells
        // them apart by their ending.
        for (String name : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED"}) {
            filter.addAction(Audioplayer_1603397382_0a8a95f259_PlaylistManager.getPrefix() + "broadcast." + name);
        }
        filter.addAction(AudioCacheService.INTENT_BROADCAST_STATUS_CHANGE);
        filter.addAction(AudioCacheService.INTENT_BROADCAST_DOWNLOADED);
        filter.addAction(AudioCacheService.INTENT_BROADCAST_DELETED);
        filter.addAction(AudioCacheService.INTENT_BROADCAST_ERROR);
        // Registered with the local manager, so only in-process broadcasts arrive; onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Started as well as bound, so downloads go on after this screen closes.
        startService(new Intent(AudioCacheService.ACTION_START, null, this, AudioCacheService.class));
        // Binding hands the service object to CacheConnection; BIND_AUTO_CREATE creates the
        // service if needed.
        bindService(new Intent(this, AudioCacheService.class), connection, Context.BIND_AUTO_CREATE);
        // The reply comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and a NOT_FOUND status
        // leads to buildPlaylist.
        startService(Audioplayer_1603397382_0a8a95f259_PlaylistManager.createLoadIntent(this, PLAYLIST_FILE));
    }

    @Override
    protected void onDestroy() {
        // Cancelled first, so a pending fallback or a late lookup result does not show dialogs on
        // a destroyed screen.
        cancelTrackInfoLookup();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Unbinding leaves the started cache service running, so downloads continue.
        unbindService(connection);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        menu.add(Menu.NONE, MENU_PREFERENCES, Menu.NONE, R.string.options_menu_preferences);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == MENU_PREFERENCES) {
            startActivity(new Intent(this, PodcastPreferences.class));
            return true;
        }
        // Any other item, Up included, goes to the base class, which finishes the screen on Up.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first time, there is no saved playlist: an empty one becomes the current playlist and
     * the playlist manager adds the episode arrays' tracks to it and saves it.
     */
    private void buildPlaylist() {
        // Made current before the EXPAND request is sent, so the manager has this playlist to add
        // the tracks to.
        Audioplayer_1603397382_0a8a95f259_PlaylistManager.setCurrentPlaylist(
                new Playlist.PlaylistBuilder(PLAYLIST_ID, Collections.<AudioItem>emptyList()).build());
        // The extras pass the four arrays' resource ids, the file to save to and the flag that
        // saves the playlist after expanding.
        startService(new Intent(Audioplayer_1603397382_0a8a95f259_PlaylistManager.getPrefix() + "action.EXPAND", null,
                this, Audioplayer_1603397382_0a8a95f259_PlaylistManager.class)
                .putExtra(EXTRA + "FILES_RES_ID", R.array.Audioplayer_1603397382_0a8a95f259_files)
                .putExtra(EXTRA + "TITLES_RES_ID", R.array.Audioplayer_1603397382_0a8a95f259_titles)
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audioplayer_1603397382_0a8a95f259_descriptions)
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audioplayer_1603397382_0a8a95f259_track_types)
                .putExtra(EXTRA + "FILENAME", PLAYLIST_FILE)
                .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true));
    }

    private boolean isCached(final AudioItem item) {
        // False before the service connects, so until then every episode counts as not cached.
        return cache != null && cache.isCached(item.uri);
    }

    /**
     * Plays the track at the index: through AudioService at once when streaming, when it is a
     * stream or already in the offline cache; else AudioCacheService downloads it first and its
     * autoplay intent has AudioService play it from the cache.
     */
    void playItem(final int index) {
        if (index < 0 || index >= tracks.size()) {
            return;
        }
        final AudioItem item = tracks.get(index);
        // Built before the branch, so the same intent serves both direct play and the autoplay
        // after a download.
        final Intent play = AudioService.createIntent(this, AudioService.ACTION_PLAY)
                .putExtra(AudioService.EXTRA_INDEX, index)
                .putExtra(AudioCacheService.EXTRA_AUDIO_CACHE_FILENAME, CACHE_FILE);
        // Stream mode streams every track. In other modes, a live stream still plays directly
        // because it cannot be downloaded, and a cached episode plays from its file; any other
        // episode is downloaded first.
        if (PodcastPreferences.getPlayMode(this) == PlayMode.STREAM || item.isStream() || isCached(item)) {
            startService(play);
        } else {
            // The request code is the track index, so each track has its own pending intent.
            // FLAG_UPDATE_CURRENT refreshes the extras of that track's earlier one, and
            // FLAG_IMMUTABLE stops the receiver from changing it.
            startService(new Intent(AudioCacheService.ACTION_DOWNLOAD, null, this, AudioCacheService.class)
                    .putExtra(AudioCacheService.EXTRA_FROM_URI, item.uri)
                    .putExtra(AudioCacheService.EXTRA_AUTOPLAY, true)
                    .putExtra(AudioCacheService.EXTRA_AUTOPLAY_INTENT, PendingIntent.getService(this, index, play,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
        }
    }

    private void playOrPause() {
        if (playState == AudioService.State.PLAYING) {
            startService(AudioService.createIntent(this, AudioService.ACTION_PAUSE));
        } else if (playState == AudioService.State.PAUSED) {
            startService(AudioService.createIntent(this, AudioService.ACTION_RESUME));
        } else {
            // When the state is stopped, preparing or error, this plays the last track, or track 0
            // when nothing has played, since Math.max(-1, 0) is 0.
            playItem(Math.max(playingIndex, 0));
        }
    }

    /**
     * Downloads the episode for offline use, or deletes its offline copy.
     */
    void toggleOffline(final AudioItem item) {
        // Before the service connects, isCached is false, so the button always asks for a
        // download.
        startService(new Intent(isCached(item) ? AudioCacheService.ACTION_DELETE : AudioCacheService.ACTION_DOWNLOAD,
                null, this, AudioCacheService.class).putExtra(AudioCacheService.EXTRA_FROM_URI, item.uri));
    }

    /**
     * Shows progress dialog 3 while the track's info is looked up: a stream's current song from its
     * server's status page, an episode's tags. Dialog 2 shows the result; if none comes in time,
     * the fallback shows the title and description.
     */
    void showTrackInfo(final AudioItem item) {
        // Ends any earlier lookup first, so its fallback or result cannot show over the new one.
        cancelTrackInfoLookup();
        showDialog(3);
        trackInfoItem = item;
        // The fallback fires TRACK_INFO_TIMEOUT_MILLIS later unless a result or an error removes
        // it first.
        trackInfoFallback = new TrackInfoFallback(this, item);
        handler.postDelayed(trackInfoFallback, TRACK_INFO_TIMEOUT_MILLIS);
        if (item.isStream()) {
            final Downloader.DownloadListener listener = new ShoutcastInfoListener(this, item);
            final Uri uri = Uri.parse(item.uri);
            final String statusPage = uri.getScheme() + "://" + uri.getEncodedAuthority() + "/7.html";
            // The download runs on a pool thread, and its listener hands the page to
            // onShoutcastInfo, which moves back to the UI thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> Downloader.download(statusPage, "text/html", listener));
            return;
        }
        final TrackInfoListener listener = new ItemTrackInfoListener(this, item);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                // Looked up off the UI thread. The result is posted back and used only while
                // trackInfoItem is still this same item.
                final TrackInfo info = TrackInfo.lookUp(item.uri);
                runOnUiThread(() -> {
                    if (trackInfoItem == item) {
                        listener.onTrackInfo(info);
                    }
                });
            } catch (RuntimeException e) {
                runOnUiThread(() -> {
                    if (trackInfoItem == item) {
                        cancelTrackInfoLookup();
                        new TrackInfoError(this).run();
                    }
                });
            }
        });
    }

    /**
     * Ends the running lookup: its fallback is dropped, and so is a result that comes later.
     */
    void cancelTrackInfoLookup() {
        handler.removeCallbacks(trackInfoFallback);
        trackInfoFallback = null;
        // Clearing the item is what drops late results, because each one checks trackInfoItem by
        // identity.
        trackInfoItem = null;
    }

    /**
     * Makes the text of dialog 2 from the track info fields.
     */
    void updateTrackInfoText() {
        final StringBuilder text = new StringBuilder();
        // labels[i] is a format string for values[i], in the order artist, album, year and
        // Shoutcast song, so the array needs at least four entries.
        final String[] labels = getResources().getStringArray(R.array.track_info_labels);
        final String[] values = {trackInfoArtist, trackInfoAlbum, trackInfoYear, trackInfoShoutcast};
        for (int i = 0; i < values.length; i++) {
            // Empty fields get no line. With only an artist and a description, the text is the
            // artist's label line, a blank line and the description; trim removes the trailing
            // breaks when the description is empty.
            if (values[i] != null && values[i].length() > 0) {
                text.append(String.format(labels[i], values[i])).append('\n');
            }
        }
        trackInfoText = text.append('\n').append(trackInfoDescription).toString().trim();
    }

    /**
     * Drops dialog 2 as made before, so its next showing has the new track info.
     */
    void removeTrackInfoDialog() {
        // Discards the Dialog that Activity keeps for id 2, so the next showDialog(2) runs
        // onCreateDialog with the new fields instead of reusing the old one.
        removeDialog(2);
    }

    /**
     * The stream's status page (Shoutcast's 7.html: seven comma-separated fields, the current song
     * last) is in: its song is shown in dialog 2. A page without the fields is kept as lastBadHtml
     * and the fallback shows in time.
     */
    void onShoutcastInfo(final AudioItem item, final DownloadResult result) {
        runOnUiThread(() -> {
            if (trackInfoItem != item) {
                return;
            }
            // Tags are stripped, and the split stops at 7 parts, so commas inside the song stay in
            // field 6. For example, "1,1,25,100,1,128,Artist - Song, Live" gives "Artist - Song,
            // Live".
            final String[] fields = result.text.replaceAll("<[^>]*>", "").trim().split(",", 7);
            if (fields.length < 7) {
                // The progress dialog stays up, and the fallback still fires when the timeout
                // ends.
                lastBadHtml = result.text;
                return;
            }
            // The progress dialog is removed and the lookup ended before the fields are set, so
            // neither the fallback nor a later page can replace this result.
            removeDialog(3);
            cancelTrackInfoLookup();
            removeTrackInfoDialog();
            trackInfoTitle = item.title;
            trackInfoArtist = "";
            trackInfoAlbum = "";
            trackInfoYear = "";
            trackInfoShoutcast = fields[6].trim();
            trackInfoDescription = item.description;
            updateTrackInfoText();
            showingTrackInfo = true;
            showDialog(2);
        });
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        if (id == 3) {
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.getting_track_info));
            // Backing out of the progress dialog ends the lookup, so no result pops up afterwards.
            progress.setOnCancelListener(dialog -> cancelTrackInfoLookup());
            return progress;
        }
        if (id == 2) {
            // Title and text are read only when the dialog is created, which is why each path
            // calls removeTrackInfoDialog before showing it.
            final Dialog dialog = new AlertDialog.Builder(this).setTitle(trackInfoTitle).setMessage(trackInfoText)
                    .setPositiveButton(android.R.string.ok, null).create();
            dialog.setOnDismissListener(d -> showingTrackInfo = false);
            return dialog;
        }
        return super.onCreateDialog(id);
    }

    private void showPlaylist(final Playlist playlist) {
        // A null playlist shows an empty list.
        tracks = playlist != null ? playlist.tracks : Collections.<AudioItem>emptyList();
        adapter.notifyDataSetChanged();
    }

    private void showPlayState(final int index, final AudioService.State state) {
        playingIndex = index;
        playState = state;
        // The title is empty when the index is outside the list, as with -1 before anything has
        // played.
        final String title = index >= 0 && index < tracks.size() ? tracks.get(index).title : "";
        // play_state_labels is indexed by the state's ordinal, so it needs one format string per
        // State constant, in enum order.
        nowPlaying.setText(String.format(getResources().getStringArray(R.array.play_state_labels)[state.ordinal()], title));
        playPause.setText(state == AudioService.State.PLAYING ? R.string.pause : R.string.play);
    }

    /**
     * Hears the playlist manager, AudioService and AudioCacheService.
     */
    final class PlayerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // Order matters: PLAYLIST_NOT_LOADED is tested before the general prefix test because
            // it also starts with the prefix. Anything left, the cache service's broadcasts, only
            // redraws the rows.
            if (AudioService.BROADCAST_STATE.equals(action)) {
                showPlayState(intent.getIntExtra(AudioService.EXTRA_INDEX, -1),
                        AudioService.State.valueOf(intent.getStringExtra(AudioService.EXTRA_STATE)));
            } else if (action.endsWith(".PLAYLIST_NOT_LOADED")) {
                // Only a NOT_FOUND status builds a new playlist; other failures leave the list as
                // it is.
                if (PlaylistStatus.NOT_FOUND.name().equals(intent.getStringExtra(EXTRA + "STATUS"))) {
                    buildPlaylist();
                }
            } else if (action.startsWith(Audioplayer_1603397382_0a8a95f259_PlaylistManager.getPrefix())) {
                showPlaylist(Audioplayer_1603397382_0a8a95f259_PlaylistManager.getCurrentPlaylist());
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps the offline cache service while bound, and has it use this player's cache file.
     */
    final class CacheConnection implements ServiceConnection {

        @Override
        @SuppressWarnings("unchecked")
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            if (binder instanceof LocalBinder) {
                final AudioCacheService service = (AudioCacheService) ((LocalBinder<CacheStatusListener>) binder).getService();
                // The switch happens only when the service holds another cache, so binding again
                // does not switch the map again.
                if (!CACHE_FILE.equals(service.currentName)) {
                    service.switchCacheMap(CACHE_FILE, true);
                }
                cache = service;
                // Redrawn because rows bound before the connection showed empty cache items.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Rows fall back to empty cache items until the service connects again.
            cache = null;
        }
    }

    /**
     * A row per track: title, offline state, download/delete and info buttons; a tap plays it.
     */
    final class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.Row> {

        @Override
        public int getItemCount() {
            return tracks.size();
        }

        @Override
        public Row onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.audioplayer_entry, parent, false));
        }

        @Override
        public void onBindViewHolder(final Row row, final int position) {
            final AudioItem item = tracks.get(position);
            final CacheItem cacheItem = cache != null ? cache.getItem(item.uri) : CacheItem.empty();
            row.title.setText(item.title);
            // Cached wins over any status; next come queued or downloading, and otherwise error or
            // online.
            if (cacheItem.cached) {
                row.status.setText(R.string.offline);
            } else if (cacheItem.status == CacheItem.CacheState.QUEUED || cacheItem.status == CacheItem.CacheState.DOWNLOADING) {
                row.status.setText(R.string.status_downloading);
            } else {
                row.status.setText(cacheItem.status == CacheItem.CacheState.ERROR ? R.string.download_failed : R.string.online);
            }
            // Streams cannot be kept offline, so their rows hide the status and the download
            // button.
            row.status.setVisibility(item.isStream() ? View.GONE : View.VISIBLE);
            row.download.setVisibility(item.isStream() ? View.GONE : View.VISIBLE);
            row.download.setText(cacheItem.cached ? R.string.delete_offline : R.string.download_offline);
            // The position is read at click time, so a row that has moved since binding plays the
            // right track. NO_POSITION is -1, which playItem ignores.
            row.itemView.setOnClickListener(v -> playItem(row.getAdapterPosition()));
            // The item is captured at bind time, while play looks up the current position.
            row.download.setOnClickListener(v -> toggleOffline(item));
            row.info.setOnClickListener(v -> showTrackInfo(item));
        }

        final class Row extends RecyclerView.ViewHolder {

            final TextView title;
            final TextView status;
            final Button download;
            final Button info;

            Row(final View view) {
                super(view);
                title = view.findViewById(R.id.title);
                status = view.findViewById(R.id.status);
                download = view.findViewById(R.id.download);
                info = view.findViewById(R.id.info);
            }
        }
    }

    /**
     * Hears the in-memory download of a stream's status page.
     */
    static final class ShoutcastInfoListener implements Downloader.DownloadListener {

        final Audioplayer_1603397382_0a8a95f259 player;
        final AudioItem item;

        ShoutcastInfoListener(final Audioplayer_1603397382_0a8a95f259 player, final AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onComplete(final DownloadResult result) {
            // onShoutcastInfo moves to the UI thread itself, so this may run on the downloader's
            // thread.
            this.player.onShoutcastInfo(this.item, result);
        }

        @Override
        public final void onError(final String message, final int code) {
            // Only ERROR_STATUS and ERROR_CONTENT_TYPE store their message as lastBadHtml; other
            // codes are dropped.
            if ((code == Downloader.ERROR_STATUS) || (code == Downloader.ERROR_CONTENT_TYPE)) {
                this.player.lastBadHtml = message;
            }
        }
    }

    static final class ItemTrackInfoListener implements TrackInfoListener {

        final Audioplayer_1603397382_0a8a95f259 player;
        final AudioItem item;

        ItemTrackInfoListener(final Audioplayer_1603397382_0a8a95f259 player, final AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onTrackInfo(final TrackInfo info) {
            this.player.removeDialog(3);
            this.player.cancelTrackInfoLookup();
            this.player.trackInfoTitle = this.item.title;
            // Without info the tags are blank, and the dialog shows only the title and
            // description.
            if (info != null) {
                this.player.trackInfoArtist = info.artist;
                this.player.trackInfoAlbum = info.album;
                this.player.trackInfoYear = info.year;
            } else {
                this.player.trackInfoArtist = "";
                this.player.trackInfoAlbum = "";
                this.player.trackInfoYear = "";
            }
            this.player.trackInfoShoutcast = "";
            this.player.trackInfoDescription = this.item.description;
            this.player.updateTrackInfoText();
            this.player.showingTrackInfo = true;
            // Removed after the fields are set and just before showing, so dialog 2 is rebuilt
            // with them.
            this.player.removeTrackInfoDialog();
            this.player.showDialog(2);
        }
    }

    static final class TrackInfoFallback implements Runnable {

        final Audioplayer_1603397382_0a8a95f259 player;
        final AudioItem item;

        TrackInfoFallback(final Audioplayer_1603397382_0a8a95f259 player, final AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void run() {
            this.player.removeDialog(3);
            // Ending the lookup clears trackInfoItem, so a result that arrives after the timeout
            // is dropped.
            this.player.cancelTrackInfoLookup();
            this.player.removeTrackInfoDialog();
            this.player.trackInfoTitle = this.item.title;
            this.player.trackInfoArtist = "";
            this.player.trackInfoAlbum = "";
            this.player.trackInfoYear = "";
            this.player.trackInfoShoutcast = "";
            this.player.trackInfoDescription = this.item.description;
            this.player.updateTrackInfoText();
            this.player.showingTrackInfo = true;
            this.player.showDialog(2);
        }
    }

    static final class TrackInfoError implements Runnable {

        final Audioplayer_1603397382_0a8a95f259 player;

        TrackInfoError(final Audioplayer_1603397382_0a8a95f259 player) {
            this.player = player;
        }

        @Override
        public final void run() {
            // Only the progress dialog goes away; no dialog 2 is shown, because the caller has
            // already ended the lookup.
            this.player.removeDialog(3);
            Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
