package com.ixlerel.dev886095.app979808;

/**
 * How the player plays an episode: streamed from its URL, or downloaded to the offline cache first.
 */
public enum PlayMode {
    /**
     * Plays from the episode's URL without keeping a copy.
     */
    STREAM,
    DOWNLOAD
}
