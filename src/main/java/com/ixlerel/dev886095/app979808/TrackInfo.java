package com.ixlerel.dev886095.app979808;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * A track's artist, album and year, read from the file's tags with the platform's
 * MediaMetadataRetriever.
 */
public class TrackInfo {

    String artist;
    String album;
    String year;

    /**
     * Reads the tags of the file or URL; slow for a URL, so not on the main thread. Returns null
     * when the file has none of the three.
     *
     * @throws RuntimeException when the source cannot be read
     */
    static TrackInfo lookUp(final String uri) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Only lower-case http: and https: URIs take the network form, here with no extra
            // request headers.
            if (uri.startsWith("http:") || uri.startsWith("https:")) {
                retriever.setDataSource(uri, new HashMap<String, String>());
            } else {
                retriever.setDataSource(uri);
            }
            final TrackInfo info = new TrackInfo();
            info.artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            info.album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            info.year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
            // Returns null only when all three tags are missing.
            if (info.artist == null && info.album == null && info.year == null) {
                return null;
            }
            // A missing tag becomes "", so a non-null result never holds a null field.
            info.artist = info.artist == null ? "" : info.artist;
            info.album = info.album == null ? "" : info.album;
            info.year = info.year == null ? "" : info.year;
            return info;
        } finally {
            // A failing release is ignored, so it cannot replace the result or the exception being
            // thrown.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
