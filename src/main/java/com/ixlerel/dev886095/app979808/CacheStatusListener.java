package com.ixlerel.dev886095.app979808;

import android.app.PendingIntent;

/**
 * What a bound client can ask of the audio cache (AudioCacheService through its LocalBinder).
 */
public interface CacheStatusListener {

    /**
     * Told each time an item's download status changes.
     */
    interface StatusListener {
        /**
         * Called with the key whose status changed and the status it now has.
         */
        void onStatusChanged(String fromKey, CacheItem.CacheState status);
    }

    String getCachePath();

    boolean startDownload(String fromUri, boolean replaceExisting, boolean play, PendingIntent intent);

    boolean downloadIfMissing(String byKey);

    boolean deleteCached(String name);

    CacheItem getItem(String fromKey);

    boolean containsItem(String fromKey);

    boolean isCached(String fromKey);

    void setCached(String key, boolean cached);

    String getItemPath(String fromKey);

    String getItemFileName(String fromKey);

    /**
     * The new state is given as an int, while the old value is a download status.
     */
    void setItemState(String fromKey, int newState, CacheItem.CacheState oldState);

    void setItemPosition(String fromKey, int position);

    void setItemStatus(String fromKey, CacheItem.CacheState status);
}
