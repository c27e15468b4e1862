package com.ixlerel.dev886095.app979808;

import android.content.Context;
import android.webkit.URLUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The offline audio cache: items keyed by episode URL, their files in the cache folder, stored as
 * a named file in the app's files. Past maxEntries the oldest item is dropped and its file deleted.
 */
public class AudioCacheMap {

    /**
     * Told when the file of a dropped item was deleted, or could not be.
     */
    public interface DeleteListener {
        void onFileDeleted(String key, String path, boolean success);
    }

    public static final AudioCacheMap EMPTY = new AudioCacheMap();

    private final int maxEntries;
    /**
     * Insertion order, so iteration starts at the oldest key and trim drops from the front;
     * reading or updating a key does not move it.
     */
    private final LinkedHashMap<String, CacheItem> items = new LinkedHashMap<>();

    /**
     * Each listener is read once into a local before it is called, so clearing it meanwhile cannot
     * leave a null call.
     */
    volatile CacheStatusListener.StatusListener itemListener;
    volatile DeleteListener deleteListener;

    public AudioCacheMap() {
        this(AudioCacheService.getMaxEntries(), null);
    }

    public AudioCacheMap(final int maxEntries, final DeleteListener deleteListener) {
        this.maxEntries = maxEntries;
        this.deleteListener = deleteListener;
    }

    /**
     * Reads the named cache file; a cancelled task stops the read part way.
     *
     * @throws java.io.FileNotFoundException when there is no such file
     */
    public void load(final Context context, final String filename, final DownloadTask task) throws IOException {
        // The whole file is read into memory before parsing.
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = context.openFileInput(filename)) {
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                bytes.write(buffer, 0, read);
            }
        }
        try {
            final JSONArray array = new JSONArray(bytes.toString("UTF-8"));
            // A cancel stops between items, and the items read before it stay. Items go in without
            // trim, so a file with more than maxEntries items is held whole until a new key or a
            // merge trims it.
            for (int i = 0; i < array.length() && !(task != null && task.isCancelled()); i++) {
                final JSONObject json = array.getJSONObject(i);
                final CacheItem item = new CacheItem();
                item.path = json.getString("path");
                item.cached = json.getBoolean("cached");
                // An unknown state name makes valueOf throw IllegalArgumentException, which is
                // turned into IOException below.
                item.state = CacheItem.State.valueOf(json.getString("state"));
                item.position = json.getInt("position");
                synchronized (this) {
                    // A key that appears twice in the file keeps its first place in the order and
                    // the later item.
                    items.put(json.getString("key"), item);
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            // Malformed JSON, a missing field and an unknown state all become IOException, which
            // the loader reports as ERROR.
            throw new IOException("Unreadable audio cache file " + filename, e);
        }
    }

    /**
     * Writes the items to the named cache file; nothing is written once the task is cancelled.
     */
    public void save(final Context context, final String filename, final DownloadTask task) throws IOException {
        final JSONArray array = new JSONArray();
        try {
            // The snapshot is built under the lock and written outside it, so the file holds one
            // consistent state without blocking other users during the write.
            synchronized (this) {
                for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
                    final CacheItem item = entry.getValue();
                    // Only key, path, cached, state and position are written. The download status
                    // is not, so a loaded item has CacheItem's default status.
                    array.put(new JSONObject().put("key", entry.getKey()).put("path", item.path)
                            .put("cached", item.cached).put("state", item.state.name())
                            .put("position", item.position));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        // Checked before openFileOutput, which truncates the file, so a cancel leaves the old file
        // as it was.
        if (task != null && task.isCancelled()) {
            return;
        }
        try (OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            out.write(array.toString().getBytes("UTF-8"));
        }
    }

    /**
     * The folder the items' files are downloaded to.
     */
    public String getPath() {
        // Uses AndromoApplication.getInstance(), so it works only after the application's
        // onCreate.
        return new File(AndromoApplication.getInstance().getFilesDir(), "audio_cache").getAbsolutePath();
    }

    /**
     * A path in the cache folder for the key's file: the URL's file name behind the key's hash,
     * so two URLs with the same file name get two files.
     */
    public String createItemPath(final String key) {
        // Example: a key ending in /ep/episode.mp3 gives <hashCode in hex>_episode.mp3.
        // toHexString prints a negative hash as eight unsigned hex digits, with no minus sign.
        final String name = Integer.toHexString(key.hashCode()) + "_" + URLUtil.guessFileName(key, null, null);
        return new File(getPath(), name).getAbsolutePath();
    }

    public synchronized void setItemPath(final String key, final String path) {
        if (key != null) {
            // A null path is stored as empty, which this class reads as "no file".
            item(key).path = path == null ? "" : path;
        }
    }

    public synchronized String getItemPath(final String key) {
        return getItem(key).path;
    }

    public String getItemFileName(final String key) {
        final String path = getItemPath(key);
        // Empty for a key that has no path or that the cache does not hold.
        return path.length() > 0 ? new File(path).getName() : "";
    }

    /**
     * The key's item, or an empty one when the cache does not hold the key.
     */
    public synchronized CacheItem getItem(final String key) {
        // A held key returns the live stored item, not a copy.
        final CacheItem item = key == null ? null : items.get(key);
        return item != null ? item : CacheItem.empty();
    }

    public synchronized boolean containsItem(final String key) {
        return key != null && items.containsKey(key);
    }

    /**
     * True when the key's file was downloaded completely.
     */
    public synchronized boolean isCached(final String key) {
        return getItem(key).cached;
    }

    public synchronized void setCached(final String key, final boolean cached) {
        if (key != null) {
            // As with every setter here, an unknown key gets a new item, which may trim the oldest
            // one.
            item(key).cached = cached;
        }
    }

    /**
     * Sets the download status; the item listener hears of it when it differs from the last one.
     */
    public void setStatus(final String key, final CacheItem.CacheState status) {
        if (key == null || status == null) {
            return;
        }
        synchronized (this) {
            final CacheItem item = item(key);
            // The same status again causes no change and no callback.
            if (item.status == status) {
                return;
            }
            item.status = status;
        }
        // The listener is called outside the lock, so it can call back into this map.
        final CacheStatusListener.StatusListener listener = itemListener;
        if (listener != null) {
            listener.onStatusChanged(key, status);
        }
    }

    public synchronized void setState(final String key, final CacheItem.State state) {
        if (key != null && state != null) {
            item(key).state = state;
        }
    }

    /**
     * Sets the stored state (newState is a CacheItem.State ordinal) only while the item's download
     * status is still oldState; a null oldState sets it whatever the status.
     */
    public synchronized void setState(final String key, final int newState, final CacheItem.CacheState oldState) {
        // newState must be a valid ordinal, or the array index throws. The status check itself
        // creates an item for an unknown key, even when the state is then left unset.
        if (key != null && (oldState == null || item(key).status == oldState)) {
            item(key).state = CacheItem.State.values()[newState];
        }
    }

    public synchronized void setPosition(final String key, final int position) {
        if (key != null) {
            item(key).position = position;
        }
    }

    /**
     * Adds the other map's items whose keys this map does not hold.
     */
    public void mergeFrom(final AudioCacheMap other) {
        final Map<String, CacheItem> copy;
        // The other map's lock is released before this one is taken; the two locks are never held
        // together, so two maps merging into each other cannot deadlock.
        synchronized (other) {
            copy = new LinkedHashMap<>(other.items);
        }
        synchronized (this) {
            for (Map.Entry<String, CacheItem> entry : copy.entrySet()) {
                if (!items.containsKey(entry.getKey())) {
                    // Keys this map already holds win. Merged CacheItem objects are the other
                    // map's own instances, shared and not copied.
                    items.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // One trim after the whole merge rather than one per item.
        trim();
    }

    /**
     * The caller must hold this map's lock; every caller here is synchronized.
     */
    private CacheItem item(final String key) {
        CacheItem item = items.get(key);
        if (item == null) {
            item = new CacheItem();
            items.put(key, item);
            // The new key sits last, so older ones are trimmed first. With maxEntries below 1 the
            // new item is removed again at once, yet it is still returned.
            trim();
        }
        return item;
    }

    /**
     * Drops the oldest items past maxEntries and deletes their files.
     */
    private synchronized void trim() {
        final Iterator<Map.Entry<String, CacheItem>> it = items.entrySet().iterator();
        // Example: maxEntries 3 and 5 items drops the two oldest. The size is checked again after
        // each removal.
        while (items.size() > maxEntries && it.hasNext()) {
            final Map.Entry<String, CacheItem> eldest = it.next();
            it.remove();
            final String path = eldest.getValue().path;
            // An item with no path, or whose file is already gone, is dropped without telling the
            // listener.
            if (path.length() > 0 && new File(path).exists()) {
                final boolean success = new File(path).delete();
                final DeleteListener listener = deleteListener;
                if (listener != null) {
                    // Called while this map's lock is held.
                    listener.onFileDeleted(eldest.getKey(), path, success);
                }
            }
        }
    }
}
