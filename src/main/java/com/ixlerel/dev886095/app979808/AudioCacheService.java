/*
 * Runs an Android service that keeps an AudioCacheMap of keys to downloaded audio files. It starts
 * FileDownloader, AudioCacheLoader, AudioCacheSaver and AudioCacheUpdater services and listens on
 * the local broadcast bus for their results. Requests arrive as start-command actions or through
 * the LocalBinder returned from onBind. Each download raises activeDownloads while the service is
 * in the foreground; each finished, cancelled or failed download that is still tracked lowers it,
 * and at zero the map is saved if changed and the foreground is left. Item status changes stamp
 * lastChangeTime and saver completions stamp lastSaveTime, and comparing the two decides whether a
 * save is needed.
 */
package com.ixlerel.dev886095.app979808;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves as both the started service and the bound CacheStatusListener; results flow back to
 * clients as local broadcasts carrying the INTENT_BROADCAST_* actions declared at the bottom.
 */
public class AudioCacheService extends Service implements CacheStatusListener {
	LocalBroadcastManager localBroadcastManager;

	/**
	 * Name of the cache file whose map is active, "" until switchCacheMap sets it; each download
	 * intent carries it so a later result can be matched to the map that was active when it
	 * started.
	 */
	String currentName = "";
	/**
	 * Name of a load waiting for the running save to finish; saver results start it, and startLoad
	 * clears it when that name is loaded anyway.
	 */
	private String queuedName = "";
	/**
	 * Name handed to the running loader; null until onCreate sets it to "", and "" whenever no
	 * load is running; it blocks duplicate loads and filters loader results.
	 */
	private String loadingName;
	/**
	 * Same role as loadingName for the saver: a second save of the same name is ignored until a
	 * saver result clears it.
	 */
	private String savingName;
	/**
	 * Both are System.currentTimeMillis() values; a change stamp newer than the save stamp marks
	 * the map as modified.
	 */
	private long lastChangeTime;
	private long lastSaveTime;

	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * Number of downloads counted against the foreground notification; every decrement clamps it
	 * at zero.
	 */
	private int activeDownloads;
	private FileDownloaderReceiver downloaderReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;
	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheUpdaterReceiver updaterReceiver;

	/**
	 * Process-wide registry of maps keyed by cache file name; it is created lazily and outlives
	 * any one service instance.
	 */
	private static Map<String, AudioCacheMap> cacheMaps;

	/**
	 * Capacity passed as the first argument of every AudioCacheMap this service constructs.
	 */
	static int getMaxEntries() {
		return 1024;
	}

	/**
	 * Turns deletions reported by a map into DELETED or error broadcasts; it is declared above
	 * cacheMap because field initializers run in textual order, so it is already set when passed
	 * to that constructor.
	 */
	private AudioCacheMap.DeleteListener deleteListener = new AudioCacheMap.DeleteListener() {
		@Override
		public void onFileDeleted(String fromKey, String path, boolean success) {
			if (success) {
				broadcastDeleted(fromKey, path);
			} else {
				broadcastErrorMessage(fromKey, getString(R.string.unable_to_delete_file, path));
			}
		}
	};
	/**
	 * The initial map gets only the delete listener here; itemListener is declared further down
	 * and is still null at this point, so onCreate attaches it.
	 */
	AudioCacheMap cacheMap = new AudioCacheMap(getMaxEntries(), deleteListener);

	/**
	 * Optional extra receiver of status changes, called after the status broadcast when it is
	 * non-null.
	 */
	private CacheStatusListener.StatusListener listener;

	/**
	 * Each call counts one more download and reposts the same notification id as the foreground
	 * notification, so repeated calls replace it rather than stacking.
	 */
	private void showForegroundNotification(@NonNull Notification notification) {
		activeDownloads++;
		startForeground(R.id.audio_download_notification, notification);
	}

	// Undoes showForegroundNotification for a request that starts no download.
	private void hideForegroundNotification() {
		activeDownloads--;
		// Clamping keeps extra calls from driving the counter negative, which would delay leaving
		// the foreground later.
		if (activeDownloads <= 0) {
			activeDownloads = 0;
			stopForeground(true);
		}
	}

	/**
	 * A null or empty name is ignored; a null map removes the entry. For example, putCacheMap("a",
	 * m) registers m, and putCacheMap("a", null) drops it again.
	 */
	public static void putCacheMap(@NonNull String name, @Nullable AudioCacheMap cacheMap) {
		if (name != null && name.length() > 0) {
			if (cacheMaps == null) {
				cacheMaps = new ConcurrentHashMap<>();
			}
			if (cacheMaps != null) {
				if (cacheMap != null) {
					cacheMaps.put(name, cacheMap);
				} else {
					cacheMaps.remove(name);
				}
			}
		}
	}

	/**
	 * Records a boolean "notfound_" + filename in the private preferences file named
	 * "AudioCacheService"; for "list.dat" the key is "notfound_list.dat". apply() writes it
	 * asynchronously.
	 */
	private static void markNotFound(@NonNull Context context, @NonNull String filename) {
		if (filename != null && filename.length() > 0) {
			SharedPreferences prefs = context.getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					editor.putBoolean("notfound_" + filename, true);
					editor.apply();
				}
			}
		}
	}

	/**
	 * Does nothing for an empty name, a null map, or a name whose save is already running, so two
	 * quick saves of "a" start the saver only once.
	 */
	private void startSaver(@NonNull String filename, @NonNull AudioCacheMap cacheMap) {
		if (filename != null && filename.length() > 0 && cacheMap != null && !filename.equals(savingName)) {
			Intent intent = new Intent(this, AudioCacheSaver.class);
			// The intent carries only the name, so the map is registered under that same name
			// before the saver starts.
			putCacheMap(filename, cacheMap);
			intent.putExtra(EXTRA_FILENAME, filename);
			savingName = filename;
			// ContextCompat uses startForegroundService on Android O and later, which requires the
			// started saver to enter the foreground soon after it starts.
			ContextCompat.startForegroundService(this, intent);
		}
	}

	@Nullable
	public static AudioCacheMap getCacheMap(@Nullable String name) {
		// Returns null for a null or empty name and before anything has been registered.
		if (name != null && name.length() > 0 && cacheMaps != null) {
			return cacheMaps.get(name);
		}
		return null;
	}

	/**
	 * Saves under currentName only when a status change is newer than the last completed save.
	 */
	private void saveIfModified() {
		if (isModified()) {
			startSaver(currentName, cacheMap);
		}
	}

	/**
	 * For example, a change at 1000 and a save at 1200 give false; a further change at 1300 gives
	 * true until the next SAVED result.
	 */
	private boolean isModified() {
		return lastChangeTime > lastSaveTime;
	}

	/**
	 * Writes the active map under the given name, which can differ from currentName; empty names
	 * and names already being saved are ignored by startSaver.
	 */
	final void saveToCache(@Nullable String name) {
		startSaver(name, cacheMap);
	}

	// Extracts the part after the last '/' (or '\' if there is none)
	private static String getFileName(@Nullable String path) {
		if (path == null) {
			return "";
		}
		// For "music/a/b.mp3" the last '/' is at index 7, giving "b.mp3"; "dir\x.ogg" has no '/',
		// so the backslash at index 3 gives "x.ogg"; a name with neither separator is returned
		// unchanged.
		int lastIndexOf = path.lastIndexOf('/');
		if (lastIndexOf < 0) {
			lastIndexOf = path.lastIndexOf('\\');
		}
		if (lastIndexOf >= 0) {
			path = path.substring(lastIndexOf + 1);
		}
		return path;
	}

	/**
	 * Every broadcast helper here adds CATEGORY_DEFAULT, so a receiver's IntentFilter must also
	 * list that category to match.
	 */
	private void broadcastAlreadyInCache(@NonNull String fromUri, @NonNull String toPath) {
		Intent intent = new Intent();
		intent.setAction(INTENT_BROADCAST_ALREADY_IN_CACHE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, fromUri);
		intent.putExtra(EXTRA_TO_PATH, toPath);
		localBroadcastManager.sendBroadcast(intent);
	}

	final void broadcastDownloaded(@NonNull String fromUri, @NonNull String toPath) {
		Intent intent = new Intent();
		intent.setAction(INTENT_BROADCAST_DOWNLOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, fromUri);
		intent.putExtra(EXTRA_TO_PATH, toPath);
		localBroadcastManager.sendBroadcast(intent);
	}

	final void broadcastDeleted(@NonNull String fromUri, @NonNull String toPath) {
		Intent intent = new Intent();
		intent.setAction(INTENT_BROADCAST_DELETED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, fromUri);
		intent.putExtra(EXTRA_TO_PATH, toPath);
		localBroadcastManager.sendBroadcast(intent);
	}

	final void broadcastLoaded(@NonNull String filename) {
		Intent intent = new Intent();
		intent.setAction(INTENT_BROADCAST_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		localBroadcastManager.sendBroadcast(intent);
	}

	final void broadcastCancelled(@NonNull String filename) {
		Intent intent = new Intent();
		intent.setAction(INTENT_BROADCAST_CANCELLED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Sends an empty EXTRA_FILE and no message, so receivers cannot tell which item failed.
	 */
	final void broadcastError() {
		Intent intent = new Intent();
		intent.setAction(INTENT_BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILE, "");
		localBroadcastManager.sendBroadcast(intent);
	}

	final void broadcastErrorMessage(@NonNull String file, @NonNull String message) {
		Intent intent = new Intent();
		intent.setAction(INTENT_BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_ERROR_MESSAGE, message);
		intent.putExtra(EXTRA_FILE, file);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Keys handed to FileDownloader or reported as downloading; reset to null whenever the last
	 * key is removed.
	 */
	private Set<String> pendingDownloads;
	private void addPending(@NonNull String path) {
		if (pendingDownloads == null) {
			pendingDownloads = new ArraySet<>();
		}
		pendingDownloads.add(path);
	}

	/**
	 * Null-safe: a null key or a null set gives false.
	 */
	final boolean isPending(@NonNull String path) {
		return pendingDownloads != null && path != null && pendingDownloads.contains(path);
	}

	@NonNull
	private NotificationCompat.Builder getNotificationBuilder() {
		if (notificationBuilder == null) {
			notificationBuilder = new NotificationCompat
					.Builder(getApplicationContext(), "audio_cache")
					.setContentTitle(getString(R.string.status_downloading))
					.setCategory(Notification.CATEGORY_SERVICE)
					.setSmallIcon(android.R.drawable.stat_sys_download)
					.setTicker("")
					.setOnlyAlertOnce(true)
					.setOngoing(true)
					.setShowWhen(false);
		}
		return notificationBuilder;
	}

	/**
	 * With no registered map for the name, a fresh empty map is created, registered and loaded in
	 * the background; otherwise the registered map is adopted and the listeners move to it.
	 */
	final void switchCacheMap(@Nullable String name, boolean addMissing) {
		AudioCacheMap map = getCacheMap(name);
		if (map == null) {
			cacheMap = new AudioCacheMap(getMaxEntries(), deleteListener);
			cacheMap.itemListener = itemListener;
			putCacheMap(name, cacheMap);
			startLoad(name);
		} else {
			// just using an already loaded hash map
			map.deleteListener = deleteListener;
			map.itemListener = itemListener;
			// With addMissing set, entries of the map being replaced are merged into the adopted
			// map before it takes over.
			if (addMissing && cacheMap != null && map != cacheMap) {
				map.mergeFrom(cacheMap);
			}
			cacheMap = map;
		}
		// Set in both branches; for a null or empty name the fresh map is neither registered nor
		// loaded, because putCacheMap and startLoad ignore such names.
		currentName = name;
	}

	/**
	 * Returns "" once onDestroy has cleared the map.
	 */
	public final String getCachePath() {
		return cacheMap != null ? cacheMap.getPath() : "";
	}

	/**
	 * Attached to every map the service adopts, so any item status change reaches clients as a
	 * STATUS_CHANGE broadcast.
	 */
	private CacheStatusListener.StatusListener itemListener = new CacheStatusListener.StatusListener() {
		@Override
		public void onStatusChanged(String fromKey, CacheItem.CacheState status) {
			// This stamp makes isModified true until the next completed save.
			lastChangeTime = System.currentTimeMillis();
			Intent intent = new Intent();
			intent.setAction(INTENT_BROADCAST_STATUS_CHANGE);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(AudioCacheService.EXTRA_STATUS, status.name());
			intent.putExtra(AudioCacheService.EXTRA_FILE, fromKey);
			localBroadcastManager.sendBroadcast(intent);
			if (listener != null) {
                listener.onStatusChanged(fromKey, status);
            }
		}
	};

	/**
	 * Ignores empty names and the name already loading; the result arrives later through
	 * AudioCacheLoaderReceiver.
	 */
	final void startLoad(@Nullable String filename) {
		if (filename != null && filename.length() > 0 && !filename.equals(loadingName)) {
			Intent intent = new Intent(this, AudioCacheLoader.class);
			intent.putExtra(EXTRA_FILENAME, filename);
			loadingName = filename;
			startService(intent);
			// A direct load supersedes a queued load of the same name.
			if (filename.equals(queuedName)) {
				queuedName = "";
			}
		}
	}

	/**
	 * Returns true when the key is already pending, already on disk, or handed to FileDownloader;
	 * false with no map, an empty key, or no network.
	 */
	public final boolean startDownload(@Nullable String fromUri, boolean replaceExisting, boolean play, @Nullable PendingIntent intent) {

		// Returning before the notification step keeps a repeated request for the same key from
		// counting twice.
		if (isPending(fromUri)) {
			// already in download queue, nothing to do
			return true;
		}

		Notification notification = getNotificationBuilder()
				.setContentText("")
				.build();
		// The foreground notification is shown and activeDownloads is raised before any of the
		// checks below; a request that starts no download lowers the counter again before it
		// returns. Each finished, cancelled or failed download lowers the counter, and when it
		// reaches zero the service leaves the foreground.
		showForegroundNotification(notification);

		if (cacheMap != null && fromUri != null && fromUri.length() > 0) {

			// A cached flag alone is not enough: if its file is gone from disk, the request falls
			// through and downloads it again.
			if (!replaceExisting && cacheMap.isCached(fromUri)) {

				String path = cacheMap.getItemPath(fromUri);
				File file = new File(path);
				if (file.exists()) {
					cacheMap.setStatus(fromUri, CacheItem.CacheState.READY);
					broadcastAlreadyInCache(fromUri, path);
					// Storage already contains data.
					hideForegroundNotification();
					return true;
				}
			}

			if (!NetworkUtils.isConnected()) {
				// Network is not available
				hideForegroundNotification();
				return false;
			}

			// Setting QUEUED goes through itemListener, which broadcasts it and stamps the change
			// time.
			cacheMap.setStatus(fromUri, CacheItem.CacheState.QUEUED);

			String dirPath = cacheMap.getPath();
			File dir = new File(dirPath);
			// The result of mkdirs is ignored; an existing directory is fine.
			dir.mkdirs();

			// The new path is stored in the map before the intent is built, so the map and the
			// downloader agree on the target file.
			String file = cacheMap.createItemPath(fromUri);
			cacheMap.setItemPath(fromUri, file);

			Intent intentDownload = new Intent(this, FileDownloader.class);
			intentDownload.putExtra(EXTRA_FROM_URI, fromUri);
			intentDownload.putExtra(EXTRA_TO_PATH, cacheMap.getItemPath(fromUri));
			intentDownload.putExtra("com.ixlerel.dev886095.app979808.extra.ACCEPT_HEADER", "audio/*");
			intentDownload.putExtra(EXTRA_AUTOPLAY, play);
			// Stamps the active cache name so the receiver can tell later whether this result
			// belongs to the map that is active then.
			intentDownload.putExtra(EXTRA_AUDIO_CACHE_FILENAME, currentName);
			intentDownload.putExtra(EXTRA_TIMESTAMP, System.currentTimeMillis());
			if (intent != null) {
				intentDownload.putExtra(EXTRA_AUTOPLAY_INTENT, intent);
			}
			// replaceExisting only skips the cache check above; the downloader always receives
			// OVERWRITE false.
			intentDownload.putExtra(EXTRA_OVERWRITE, false);
			ArrayList<String> invalidMimeTypes = new ArrayList<>();
			invalidMimeTypes.add("text/html");
			intentDownload.putStringArrayListExtra("com.ixlerel.dev886095.app979808.extra.UNACCEPTABLE_MIME_TYPES", invalidMimeTypes);
			startService(intentDownload);
			// The key is marked pending only after the service is started; later requests for it
			// return early until a result removes it.
			addPending(fromUri);
			return true;

		}
		hideForegroundNotification();
		return false;

	}

	final void broadcastLoadingStarted(@NonNull String fromUri, @NonNull String toPath) {
		Intent intent = new Intent();
		intent.setAction(INTENT_BROADCAST_DOWNLOADING);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, fromUri);
		intent.putExtra(EXTRA_TO_PATH, toPath);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Downloads only when not already cached with its file present, with no autoplay and no
	 * callback intent.
	 */
	public final boolean downloadIfMissing(@Nullable String byKey) {
		return startDownload(byKey, false, false, null);
	}

	/**
	 * Returns true whenever the map reports the key cached and the network is up, even before the
	 * asynchronous delete finishes; otherwise false.
	 */
	public final boolean deleteCached(@Nullable final String name) {

		if (cacheMap != null && name != null && name.length() > 0) {

			if (NetworkUtils.isConnected()) {

				if (cacheMap.isCached(name)) {
					final String path = cacheMap.getItemPath(name);
					// An empty stored path still returns true but changes nothing.
					if (path != null && path.length() > 0) {
						File file = new File(path);
						if (file.exists()) {
							// Deletion runs in FileDeleteTask; only its callback clears the cached
							// flag and broadcasts DELETED or an error.
							FileDeleteTask deleteTask = new FileDeleteTask(new FileDeleteTask.DeleteCallback() {
								@Override
								public void onDeleteResult(boolean success) {
									if (success) {
										cacheMap.setCached(name, false);
										cacheMap.setStatus(name, CacheItem.CacheState.READY);
										broadcastDeleted(name, path);
									} else {
										broadcastErrorMessage(name, getString(R.string.unable_to_delete_file, path));
									}
								}
							});
							deleteTask.execute(path);
						} else {
							// The file is already gone, so the flags are cleared at once and no
							// broadcast is sent.
							cacheMap.setCached(name, false);
							cacheMap.setStatus(name, CacheItem.CacheState.READY);
						}
					}

					return true;
				}

			}

		}

		return false;

	}

	@NonNull
	public final CacheItem getItem(@Nullable String fromKey) {
		return cacheMap != null ? cacheMap.getItem(fromKey) : CacheItem.empty();
	}

	public final boolean containsItem(@Nullable String fromKey) {
		return cacheMap != null && cacheMap.containsItem(fromKey);
	}

	public final boolean isCached(@Nullable String fromKey) {
        return cacheMap != null && cacheMap.isCached(fromKey);
    }

	public final void setCached(@Nullable String key, boolean cached) {
		if (cacheMap != null)
			cacheMap.setCached(key, cached);
	}

	@NonNull
	public final String getItemPath(@Nullable String fromKey) {
		return cacheMap != null ? cacheMap.getItemPath(fromKey) : "";
	}

	@NonNull
	public final String getItemFileName(@Nullable String fromKey) {
		return cacheMap != null ? cacheMap.getItemFileName(fromKey) : "";
	}

	public final void setItemState(@Nullable String fromKey, int newState, @Nullable CacheItem.CacheState oldState) {
		if (cacheMap != null) {
			cacheMap.setState(fromKey, newState, oldState);
		}
	}

	public final void setItemPosition(@Nullable String fromKey, int position) {
		if (cacheMap != null) {
			cacheMap.setPosition(fromKey, position);
		}
	}

	public final void setItemStatus(@Nullable String fromKey, @Nullable CacheItem.CacheState status) {
		if (cacheMap != null) {
			cacheMap.setStatus(fromKey, status);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder<CacheStatusListener>(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = getString(R.string.audio_manager_notification_channel);
			NotificationChannel channel = new NotificationChannel(
					"audio_cache", name, NotificationManager.IMPORTANCE_LOW);
			channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
			channel.setShowBadge(false);
			channel.enableLights(false);
			channel.enableVibration(false);
			notificationManager.createNotificationChannel(channel);
		}

		if (cacheMap == null || cacheMap == AudioCacheMap.EMPTY) {
			cacheMap = new AudioCacheMap(getMaxEntries(), deleteListener);
		}
		cacheMap.itemListener = itemListener;
		
		if (downloaderReceiver == null) {
			IntentFilter mIntentFilter = new IntentFilter("com.ixlerel.dev886095.app979808.FileDownloader.broadcast.DOWNLOADED");
			mIntentFilter.addAction("com.ixlerel.dev886095.app979808.FileDownloader.broadcast.DOWNLOADING");
			mIntentFilter.addAction("com.ixlerel.dev886095.app979808.FileDownloader.broadcast.PROGRESS");
			mIntentFilter.addAction("com.ixlerel.dev886095.app979808.FileDownloader.broadcast.CANCELLED");
			mIntentFilter.addAction("com.ixlerel.dev886095.app979808.FileDownloader.broadcast.ERROR");
			mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new FileDownloaderReceiver();
			if (downloaderReceiver != null) {
				localBroadcastManager.registerReceiver(downloaderReceiver, mIntentFilter);
			}
		}

		if (saverReceiver == null) {
			IntentFilter mIntentFilter = new IntentFilter("com.ixlerel.dev886095.app979808.AudioCacheSaver.broadcast.SAVED");
			mIntentFilter.addAction("com.ixlerel.dev886095.app979808.AudioCacheSaver.broadcast.CANCELLED");
			mIntentFilter.addAction("com.ixlerel.dev886095.app979808.AudioCacheSaver.broadcast.ERROR");
			mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheSaverReceiver();
			if (saverReceiver != null) {
				localBroadcastManager.registerReceiver(saverReceiver, mIntentFilter);
				savingName = "";
			}
		}

		if (loaderReceiver == null) {
			IntentFilter mIntentFilter = new IntentFilter("com.ixlerel.dev886095.app979808.AudioCacheLoader.broadcast.LOADED");
			mIntentFilter.addAction("com.ixlerel.dev886095.app979808.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
			mIntentFilter.addAction("com.ixlerel.dev886095.app979808.AudioCacheLoader.broadcast.CANCELLED");
			mIntentFilter.addAction("com.ixlerel.dev886095.app979808.AudioCacheLoader.broadcast.ERROR");
			mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheLoaderReceiver();
			if (loaderReceiver != null) {
				localBroadcastManager.registerReceiver(loaderReceiver, mIntentFilter);
				loadingName = "";
			}
		}

		if (updaterReceiver == null) {
			IntentFilter mIntentFilter = new IntentFilter("com.ixlerel.dev886095.app979808.AudioCacheUpdater.broadcast.SAVED");
			mIntentFilter.addAction("com.ixlerel.dev886095.app979808.AudioCacheUpdater.broadcast.CANCELLED");
			mIntentFilter.addAction("com.ixlerel.dev886095.app979808.AudioCacheUpdater.broadcast.ERROR");
			mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			updaterReceiver = new AudioCacheUpdaterReceiver();
			if (updaterReceiver != null) {
				localBroadcastManager.registerReceiver(updaterReceiver, mIntentFilter);
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		String action = intent.getAction();

		if (action.equals(ACTION_START)) {

		} else if (action.equals(ACTION_SAVE_CACHE)) {
			String filename = intent.getStringExtra(EXTRA_FILENAME);

			// A missing or empty filename falls back to the active cache name.
			if ((filename == null || filename.length() == 0) && currentName != null && currentName.length() > 0) {
				filename = currentName;
			}

			// With ONLY_IF_CHANGED set, the save is skipped when no status change happened since
			// the last completed save.
			boolean saveOnlyIfModified = intent.getBooleanExtra(EXTRA_ONLY_IF_CHANGED, false);
			if (!saveOnlyIfModified || isModified()) {
				saveToCache(filename);
			}
		} else if (action.equals(ACTION_LOAD_CACHE)) {
			String filename = intent.getStringExtra(EXTRA_FILENAME);

			if ((filename == null || filename.length() == 0) && currentName != null && currentName.length() > 0) {
				filename = currentName;
			}

			startLoad(filename);
		} else if (action.equals(ACTION_SET_ITEM)) {

		} else if (action.equals(ACTION_DOWNLOAD)) {
			String fromKey = intent.getStringExtra(EXTRA_FROM_URI);
			boolean overwrite = intent.getBooleanExtra(EXTRA_OVERWRITE, false);
			boolean play = intent.getBooleanExtra(EXTRA_AUTOPLAY, false);
			// An optional PendingIntent the downloader passes back to be sent when the file is
			// ready.
			PendingIntent autoplayIntent = intent.getParcelableExtra(EXTRA_AUTOPLAY_INTENT);
			startDownload(fromKey, overwrite, play, autoplayIntent);
		} else if (action.equals(ACTION_DELETE)) {
			String key = intent.getStringExtra(EXTRA_FROM_URI);
			deleteCached(key);
		}

		return START_NOT_STICKY;

	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		// Stopping receivers and listening

		// Stopping receiver of download broadcasts
		if (downloaderReceiver != null) {
			localBroadcastManager.unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}

		// Stopping receiver of saver broadcasts
		if (saverReceiver != null) {
			localBroadcastManager.unregisterReceiver(saverReceiver);
			saverReceiver = null;
			savingName = "";
		}

		// Stopping receiver of loader broadcasts
		if (loaderReceiver != null) {
			localBroadcastManager.unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loadingName = "";
		}

		// Stopping receiver of updater broadcasts
		if (updaterReceiver != null) {
			localBroadcastManager.unregisterReceiver(updaterReceiver);
			updaterReceiver = null;
		}

		// saving pending changes and removing item listeners
		saveIfModified();
		if (cacheMap != null) {
			cacheMap.itemListener = null;
			cacheMap.deleteListener = null;
		}
		cacheMap = null;
		super.onDestroy();
	}

	/**
	 * Receives FileDownloader results; every branch needs a non-empty FROM_URI key and ignores the
	 * broadcast otherwise.
	 */
	public class FileDownloaderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			String filename = intent.getStringExtra(AudioCacheService.EXTRA_AUDIO_CACHE_FILENAME);
			// A download counts as belonging to the active cache when the cache filename sent with
			// it equals currentName; otherwise it is handled only if the active map already holds
			// the key, or, for a cancel or an error, if the key is still pending.
			boolean isCurrent = filename != null && filename.equals(currentName);

			if ("com.ixlerel.dev886095.app979808.FileDownloader.broadcast.DOWNLOADED".equals(action)) {

				String fromKey = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);

				if (fromKey != null && fromKey.length() > 0) {

					if (isCurrent || cacheMap.containsItem(fromKey)) {

						String path = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
						// The map is updated when it holds the key or the download was started for
						// the active cache.
						cacheMap.setCached(fromKey, true);
						cacheMap.setStatus(fromKey, CacheItem.CacheState.DOWNLOADED);

						boolean endsActiveDownload = false;
						boolean autoplay = intent.getBooleanExtra(EXTRA_AUTOPLAY, false);
						// The autoplay intent is sent even if it was cancelled meanwhile;
						// CanceledException is swallowed.
						if (autoplay) {
							PendingIntent autoplayIntent = intent.getParcelableExtra(EXTRA_AUTOPLAY_INTENT);
							if (autoplayIntent != null) {
								try {
									autoplayIntent.send();
								} catch (PendingIntent.CanceledException e) {}
							}
						}
						// Only downloads started for the active cache or still tracked as pending
						// lower the foreground counter.
						if (isCurrent || isPending(fromKey)) {
							endsActiveDownload = true;
						}
						if (pendingDownloads != null) {
							pendingDownloads.remove(fromKey);
							if (pendingDownloads.isEmpty()) {
								pendingDownloads = null;
							}
						}

						broadcastDownloaded(fromKey, path);
						// At zero the map is saved before the foreground notification is removed.
						if (endsActiveDownload) {
							activeDownloads--;
							if (activeDownloads <= 0) {
								activeDownloads = 0;
								saveIfModified();
								stopForeground(true);
							}
						}
					}

					// A download started for another cache file is handed to AudioCacheUpdater
					// with all original extras plus key and path, so that cache file is updated
					// even though its map is not active.
					if (!isCurrent) {
						String toPath = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
						if (filename != null && filename.length() > 0 && fromKey != null && fromKey.length() > 0 && toPath != null && toPath.length() > 0) {
							Intent intentSet = new Intent("com.ixlerel.dev886095.app979808.AudioCacheUpdater.action.SET_DOWNLOADED", null, getApplicationContext(), AudioCacheUpdater.class);
							if (intent != null) {
								intentSet.putExtras(intent.getExtras());
							}
							intentSet.putExtra(EXTRA_AUDIO_CACHE_FILENAME, filename);
							intentSet.putExtra("com.ixlerel.dev886095.app979808.extra.KEY", fromKey);
							intentSet.putExtra("com.ixlerel.dev886095.app979808.extra.PATH", toPath);
							ContextCompat.startForegroundService(AudioCacheService.this, intentSet);
						}
					}

				}

			} else if ("com.ixlerel.dev886095.app979808.FileDownloader.broadcast.PROGRESS".equals(action)) {

				String fromKey = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);

				if (fromKey != null && fromKey.length() > 0) {

					if (isCurrent || cacheMap.containsItem(fromKey)) {

						// Byte counts default to 0 when missing; the notification shows the target
						// file name and the current progress.
						long progressBytes = intent.getLongExtra("com.ixlerel.dev886095.app979808.extra.PROGRESS_BYTES", 0L);
						long totalBytes = intent.getLongExtra("com.ixlerel.dev886095.app979808.extra.TOTAL_BYTES", 0L);

						String path = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
						String name = path == null ? "" : getFileName(path);

						Notification notification = getNotificationBuilder()
								.setContentText(name)
								.setProgress((int) totalBytes, (int) progressBytes, false)
								.build();
						// Posting under the foreground notification id replaces that notification
						// in place.
						notificationManager.notify(R.id.audio_download_notification, notification);

					}

				}

			} else if ("com.ixlerel.dev886095.app979808.FileDownloader.broadcast.DOWNLOADING".equals(action)) {

				String fromKey = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);

				if (fromKey != null && fromKey.length() > 0) {

					if (isCurrent || cacheMap.containsItem(fromKey)) {

						String path = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);

						// Adding the key to pending means a download started elsewhere will lower
						// the counter when its result arrives.
						cacheMap.setStatus(fromKey, CacheItem.CacheState.DOWNLOADING);
						addPending(fromKey);

						broadcastLoadingStarted(fromKey, path);
					}

				}

			} else if ("com.ixlerel.dev886095.app979808.FileDownloader.broadcast.CANCELLED".equals(action)) {

				String fromKey = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);

				if (fromKey != null && fromKey.length() > 0) {

					// A still-pending key is handled even when the active map no longer holds it,
					// so the counter is released.
					if (isCurrent || cacheMap.containsItem(fromKey) || isPending(fromKey)) {

						// The status is set only where the active map owns the key.
						if (isCurrent || cacheMap.containsItem(fromKey))
							cacheMap.setStatus(fromKey, CacheItem.CacheState.CANCELLED);
						if (isCurrent || isPending(fromKey)) {
							if (pendingDownloads != null) {
								pendingDownloads.remove(fromKey);
								if (pendingDownloads.isEmpty()) {
									pendingDownloads = null;
								}
							}
							activeDownloads--;
							if (activeDownloads <= 0) {
								activeDownloads = 0;
								saveIfModified();
								stopForeground(true);
							}
						}

					}

				}

			} else if ("com.ixlerel.dev886095.app979808.FileDownloader.broadcast.ERROR".equals(action)) {

				String fromKey = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);

				if (fromKey != null && fromKey.length() > 0) {

					if (isCurrent || cacheMap.containsItem(fromKey) || isPending(fromKey)) {

						if (isCurrent || cacheMap.containsItem(fromKey))
							cacheMap.setStatus(fromKey, CacheItem.CacheState.ERROR);
						String error = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
						// With no message from the downloader, the generic error without a file
						// name is sent instead.
						if (error != null && error.length() > 0) {
							Intent br = new Intent();
							br.setAction(INTENT_BROADCAST_ERROR);
							br.addCategory(Intent.CATEGORY_DEFAULT);
							// When the downloader supplies a message, it is sent in
							// EXTRA_ERROR_MESSAGE with the key in EXTRA_FILE, as
							// broadcastErrorMessage does.
							br.putExtra(EXTRA_ERROR_MESSAGE, error);
							br.putExtra(EXTRA_FILE, fromKey);
							localBroadcastManager.sendBroadcast(br);
						} else {
							broadcastError();
						}
						if (isCurrent || isPending(fromKey)) {
							if (pendingDownloads != null) {
								pendingDownloads.remove(fromKey);
								if (pendingDownloads.isEmpty()) {
									pendingDownloads = null;
								}
							}
							activeDownloads--;
							if (activeDownloads <= 0) {
								activeDownloads = 0;
								saveIfModified();
								stopForeground(true);
							}
						}

					}

				}
			}

		}

	}

	/**
	 * Receives AudioCacheUpdater results for downloads whose cache file was not active; only keys
	 * still pending affect the counter.
	 */
	public class AudioCacheUpdaterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if ("com.ixlerel.dev886095.app979808.AudioCacheUpdater.broadcast.SAVED".equals(action)) {

				String fromKey = intent.getStringExtra("com.ixlerel.dev886095.app979808.extra.KEY");

				if (fromKey != null && fromKey.length() > 0) {

					String path = intent.getStringExtra("com.ixlerel.dev886095.app979808.extra.PATH");
					boolean play = intent.getBooleanExtra(EXTRA_AUTOPLAY, false);

					// Autoplay is sent here as well, after the inactive cache file has been
					// updated.
					if (play) {
						PendingIntent autoplayIntent = intent.getParcelableExtra(EXTRA_AUTOPLAY_INTENT);
						if (autoplayIntent != null) {
							try {
								autoplayIntent.send();
							} catch (PendingIntent.CanceledException e) {}
						}
					}

					boolean endsActiveDownload = false;
					if (isPending(fromKey)) {
						endsActiveDownload = true;
						if (pendingDownloads != null) {
							pendingDownloads.remove(fromKey);
							if (pendingDownloads.isEmpty()) {
								pendingDownloads = null;
							}
						}
					}
					// DOWNLOADED is broadcast whether or not the key was pending.
					broadcastDownloaded(fromKey, path);
					if (endsActiveDownload) {
						activeDownloads--;
						if (activeDownloads <= 0) {
							activeDownloads = 0;
							saveIfModified();
							stopForeground(true);
						}
					}

				}

			} else if ("com.ixlerel.dev886095.app979808.AudioCacheUpdater.broadcast.CANCELLED".equals(action)) {

				String fromKey = intent.getStringExtra("com.ixlerel.dev886095.app979808.extra.KEY");

				if (fromKey != null && fromKey.length() > 0) {

					if (isPending(fromKey)) {
						if (pendingDownloads != null) {
							pendingDownloads.remove(fromKey);
							if (pendingDownloads.isEmpty()) {
								pendingDownloads = null;
							}
						}
						activeDownloads--;
						if (activeDownloads <= 0) {
							activeDownloads = 0;
							saveIfModified();
							stopForeground(true);
						}
					}

				}

			} else if ("com.ixlerel.dev886095.app979808.AudioCacheUpdater.broadcast.ERROR".equals(action)) {

				String fromKey = intent.getStringExtra("com.ixlerel.dev886095.app979808.extra.KEY");

				if (fromKey != null && fromKey.length() > 0) {

					if (isPending(fromKey)) {
						if (pendingDownloads != null) {
							pendingDownloads.remove(fromKey);
							if (pendingDownloads.isEmpty()) {
								pendingDownloads = null;
							}
						}
						activeDownloads--;
						if (activeDownloads <= 0) {
							activeDownloads = 0;
							saveIfModified();
							stopForeground(true);
						}
					}

				}
			}
		}
	}

	/**
	 * Receives AudioCacheLoader results; plain loads are accepted only for currentName or
	 * loadingName.
	 */
	public class AudioCacheLoaderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if ("com.ixlerel.dev886095.app979808.AudioCacheLoader.broadcast.LOADED".equals(action)) {

				final String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);

				if (filename != null && filename.length() > 0) {

					// In merge-and-delete mode, another cache file's entries are absorbed into the
					// active cache and that file is removed.
					boolean mergeAndDelete = intent.getBooleanExtra(EXTRA_MERGE_AND_DELETE, false);
					if (mergeAndDelete) {
						boolean loaded = false;
						// Nothing happens unless the loaded name differs from currentName and a
						// map was registered under it.
						if (filename.length() > 0 && !filename.equals(currentName)) {
							AudioCacheMap map = getCacheMap(filename);
							if (map != null) {
								loaded = true;
								if (map != null) {
									map.deleteListener = deleteListener;
									map.itemListener = itemListener;
									if (map != cacheMap && cacheMap != null) {
										// Entries of the active map are merged into the loaded
										// map, which then becomes the active one.
										map.mergeFrom(cacheMap);
									}
									cacheMap = map;
									// Re-registering under currentName makes the registry entry
									// for the active name point to the merged map.
									putCacheMap(currentName, cacheMap);
								}
								// getFileStreamPath resolves the name inside the app's private
								// files directory.
								File file = getFileStreamPath(filename);
								final String pathToDelete = file.getAbsolutePath();
								if (file.exists()) {
									FileDeleteTask deleteTask = new FileDeleteTask(new FileDeleteTask.DeleteCallback() {
										@Override
										public void onDeleteResult(boolean success) {
											// the result of deleting the merged cache file is ignored
										}
									});
									deleteTask.execute(pathToDelete);
								}

								// The absorbed name is marked not found in preferences and dropped
								// from the registry.
								markNotFound(AudioCacheService.this, filename);
								if (cacheMaps != null) {
									cacheMaps.remove(filename);
								}
							}
						}
						if (loaded) {
							// Stamping the change time makes the merged map count as modified so
							// it is saved later.
							lastChangeTime = System.currentTimeMillis();
							broadcastLoaded(filename);
						}
					} else if (filename.equals(currentName) || filename.equals(loadingName)) {
						// Adopts the loaded map and merges the previous map's entries into it.
						switchCacheMap(filename, true);
						if (filename.equals(queuedName)) {
							queuedName = "";
						}
						lastChangeTime = System.currentTimeMillis();
						broadcastLoaded(filename);
						loadingName = "";
					}

				}

			} else if ("com.ixlerel.dev886095.app979808.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {

				final String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
				// Results for any name other than loadingName are ignored.
				if (filename != null && filename.equals(loadingName)) {
					broadcastCancelled(filename);
					loadingName = "";
				}

			} else if ("com.ixlerel.dev886095.app979808.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action)) {

				final String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
				boolean mergeAndDelete = intent.getBooleanExtra(EXTRA_MERGE_AND_DELETE, false);
				// In merge mode a missing file is only recorded as not found; no error is
				// broadcast.
				if (mergeAndDelete) {
					markNotFound(AudioCacheService.this, filename);
				} else {
					if (filename != null && filename.equals(loadingName)) {
						broadcastError();
						loadingName = "";
					}
				}

			} else if ("com.ixlerel.dev886095.app979808.AudioCacheLoader.broadcast.ERROR".equals(action)) {

				final String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);

				boolean mergeAndDelete = intent.getBooleanExtra(EXTRA_MERGE_AND_DELETE, false);
				// Errors in merge mode are ignored.
				if (!mergeAndDelete) {
					if (filename != null && filename.equals(loadingName)) {
						broadcastError();
						loadingName = "";
					}
				}

			}

		}

	}

	/**
	 * Receives AudioCacheSaver results; only the name in savingName counts, and every outcome
	 * frees the saver and starts any queued load.
	 */
	public class AudioCacheSaverReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if ("com.ixlerel.dev886095.app979808.AudioCacheSaver.broadcast.SAVED".equals(action)) {

				final String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
				if (filename != null && filename.equals(savingName)) {
					// The completion time, not the start time, becomes the save stamp that
					// isModified compares against.
					lastSaveTime = System.currentTimeMillis();
					Intent br = new Intent();
					br.setAction(INTENT_BROADCAST_SAVED);
					br.addCategory(Intent.CATEGORY_DEFAULT);
					br.putExtra(EXTRA_FILENAME, filename);
					localBroadcastManager.sendBroadcast(br);
					savingName = "";
					if (queuedName != null && queuedName.length() > 0) {
						startLoad(queuedName);
						queuedName = "";
					}
				}

			} else if ("com.ixlerel.dev886095.app979808.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {

				final String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
				if (filename != null && filename.equals(savingName)) {
					broadcastCancelled(filename);
					savingName = "";
					if (queuedName != null && queuedName.length() > 0) {
						startLoad(queuedName);
						queuedName = "";
					}
				}

			} else if ("com.ixlerel.dev886095.app979808.AudioCacheSaver.broadcast.ERROR".equals(action)) {

				final String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
				if (filename != null && filename.equals(savingName)) {
					broadcastError();
					savingName = "";
					if (queuedName != null && queuedName.length() > 0) {
						startLoad(queuedName);
						queuedName = "";
					}
				}

			}

		}

	}

	/**
	 * Actions accepted by onStartCommand.
	 */
	public static final String ACTION_START = "com.ixlerel.dev886095.app979808.AudioCache.action.START";
	public static final String ACTION_SAVE_CACHE = "com.ixlerel.dev886095.app979808.AudioCache.action.SAVE_CACHE";
	public static final String ACTION_LOAD_CACHE = "com.ixlerel.dev886095.app979808.AudioCache.action.LOAD_CACHE";
	public static final String ACTION_SET_ITEM = "com.ixlerel.dev886095.app979808.AudioCache.action.SET_ITEM";
	public static final String ACTION_DOWNLOAD = "com.ixlerel.dev886095.app979808.AudioCache.action.DOWNLOAD";
	public static final String ACTION_DELETE = "com.ixlerel.dev886095.app979808.AudioCache.action.DELETE";

	/**
	 * Keys for extras on incoming requests, outgoing broadcasts and downloader intents.
	 */
	public static final String EXTRA_FILENAME = "com.ixlerel.dev886095.app979808.extra.FILENAME";
	public static final String EXTRA_AUDIO_CACHE_FILENAME = "com.ixlerel.dev886095.app979808.extra.AUDIO_CACHE_FILENAME";
	public static final String EXTRA_AUTOPLAY = "com.ixlerel.dev886095.app979808.extra.AUTOPLAY";
	public static final String EXTRA_AUTOPLAY_INTENT = "com.ixlerel.dev886095.app979808.extra.AUTOPLAY_INTENT";
	public static final String EXTRA_STATUS = "com.ixlerel.dev886095.app979808.extra.STATUS";
	public static final String EXTRA_ERROR_MESSAGE = "com.ixlerel.dev886095.app979808.extra.ERROR_MESSAGE";
	public static final String EXTRA_FILE = "com.ixlerel.dev886095.app979808.extra.FILE";
	public static final String EXTRA_TIMESTAMP = "com.ixlerel.dev886095.app979808.extra.TIMESTAMP";
	public static final String EXTRA_OVERWRITE = "com.ixlerel.dev886095.app979808.extra.OVERWRITE";
	public static final String EXTRA_FROM_URI = "com.ixlerel.dev886095.app979808.extra.FROM_URI";
	public static final String EXTRA_TO_PATH = "com.ixlerel.dev886095.app979808.extra.TO_PATH";
	public static final String EXTRA_ONLY_IF_CHANGED = "com.ixlerel.dev886095.app979808.extra.ONLY_IF_CHANGED";
	public static final String EXTRA_MERGE_AND_DELETE = "com.ixlerel.dev886095.app979808.extra.MERGE_AND_DELETE";

	/**
	 * Actions of the local broadcasts this service sends to clients.
	 */
	public static final String INTENT_BROADCAST_LOADED = "com.ixlerel.dev886095.app979808.AudioCache.broadcast.LOADED";
	public static final String INTENT_BROADCAST_SAVED = "com.ixlerel.dev886095.app979808.AudioCache.broadcast.SAVED";
	public static final String INTENT_BROADCAST_ERROR = "com.ixlerel.dev886095.app979808.AudioCache.broadcast.ERROR";
	public static final String INTENT_BROADCAST_CANCELLED = "com.ixlerel.dev886095.app979808.AudioCache.broadcast.CANCELLED";
	public static final String INTENT_BROADCAST_STATUS_CHANGE = "com.ixlerel.dev886095.app979808.AudioCache.broadcast.STATUS_CHANGE";
	public static final String INTENT_BROADCAST_DOWNLOADED = "com.ixlerel.dev886095.app979808.AudioCache.broadcast.DOWNLOADED";
	public static final String INTENT_BROADCAST_DOWNLOADING = "com.ixlerel.dev886095.app979808.AudioCache.broadcast.DOWNLOADING";
	public static final String INTENT_BROADCAST_ALREADY_IN_CACHE = "com.ixlerel.dev886095.app979808.AudioCache.broadcast.ALREADY_IN_CACHE";
	public static final String INTENT_BROADCAST_DELETED = "com.ixlerel.dev886095.app979808.AudioCache.broadcast.DELETED";

}
