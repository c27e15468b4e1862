package com.ixlerel.dev886095.app979808;

/**
 * Hears the result of a track info lookup; null when the track has none.
 */
public interface TrackInfoListener {
    /**
     * Given null when the track has no artist, album or year.
     */
    void onTrackInfo(TrackInfo trackInfo);
}
