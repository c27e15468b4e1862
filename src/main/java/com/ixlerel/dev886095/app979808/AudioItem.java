package com.ixlerel.dev886095.app979808;

/**
 * One track of a playlist: an episode file or a live (Shoutcast) stream.
 */
public class AudioItem {

    /** The track type of a live stream; any other type is an episode file. */
    static final String TYPE_STREAM = "stream";

    final String uri;
    final String title;
    final String description;
    final String type;

    AudioItem(final String uri, final String title, final String description, final String type) {
        this.uri = uri;
        this.title = title;
        this.description = description;
        this.type = type;
    }

    /**
     * Exact, case-sensitive match; a null type counts as an episode.
     */
    boolean isStream() {
        return TYPE_STREAM.equals(type);
    }
}
