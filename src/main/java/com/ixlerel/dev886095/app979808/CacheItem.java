package com.ixlerel.dev886095.app979808;

/**
 * One episode in the audio cache: its local file, whether that file is complete, its download
 * status, its stored state and its playback position.
 */
public class CacheItem {

    /**
     * Where the item's download stands; not stored in the cache file.
     */
    public enum CacheState { READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR }

    /**
     * The item's state as stored in the cache file.
     */
    public enum State { NONE, DOWNLOADED }

    /**
     * An empty path means the item has no local file yet.
     */
    String path = "";
    boolean cached;
    /**
     * Every new item starts as READY and NONE, with position 0.
     */
    CacheState status = CacheState.READY;
    State state = State.NONE;
    int position;

    /**
     * A fresh item with no file, for keys the cache does not hold.
     */
    public static CacheItem empty() {
        return new CacheItem();
    }
}
