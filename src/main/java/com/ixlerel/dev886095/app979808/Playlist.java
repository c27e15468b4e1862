package com.ixlerel.dev886095.app979808;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A playlist of tracks with its id, name, description, author and image. PlaylistLoader reads and
 * writes it as a JSON file in the app's files; PlaylistBuilder makes a new one with added tracks.
 */
public class Playlist {

    final String id;
    final String name;
    final String description;
    final String author;
    final String imageUri;
    final List<AudioItem> tracks;

    /**
     * The playlist the loader has read.
     */
    Playlist(final PlaylistLoader loader, final Context context) {
        this(loader.id, loader.name, loader.description, loader.author, loader.imageUri, loader.tracks);
    }

    private Playlist(final String id, final String name, final String description, final String author,
                     final String imageUri, final List<AudioItem> tracks) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.author = author;
        this.imageUri = imageUri;
        // Copied, then wrapped: later changes to the builder's or loader's list do not reach this
        // playlist, and the playlist's own list cannot be changed.
        this.tracks = Collections.unmodifiableList(new ArrayList<>(tracks));
    }

    /**
     * Reads a playlist file (load) or writes one (save) with the time it was saved.
     */
    static class PlaylistLoader {

        enum State { PENDING, RUNNING, FINISHED, FAILED, CANCELLED }

        /**
         * Volatile so that a CANCELLED set from another thread is seen by the read and track
         * loops.
         */
        volatile State state = State.PENDING;
        /** When the loaded playlist was saved, in milliseconds. */
        long timestamp;

        private final Playlist playlist;
        private String id;
        private String name;
        private String description;
        private String author;
        private String imageUri;
        private final List<AudioItem> tracks = new ArrayList<>();

        PlaylistLoader() {
            this(null);
        }

        /**
         * A loader that saves the playlist.
         */
        PlaylistLoader(final Playlist playlist) {
            this.playlist = playlist;
        }

        boolean isCancelled() {
            return state == State.CANCELLED;
        }

        /**
         * Reads the named file; stops part way when cancelled.
         *
         * @throws java.io.FileNotFoundException when there is no such file
         */
        void load(final Context context, final String filename) throws IOException {
            // A loader cancelled before it starts reads nothing and stays CANCELLED.
            if (isCancelled()) {
                return;
            }
            state = State.RUNNING;
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = context.openFileInput(filename)) {
                final byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) >= 0 && !isCancelled()) {
                    bytes.write(buffer, 0, read);
                }
                // Decoded once after all bytes are in, so a multi-byte character split across two
                // 8192-byte reads stays whole.
                final JSONObject json = new JSONObject(bytes.toString("UTF-8"));
                // id, timestamp and tracks are required and throw JSONException when missing,
                // which ends as an IOException with state FAILED. The optString fields become ""
                // when missing.
                id = json.getString("id");
                name = json.optString("name");
                description = json.optString("description");
                author = json.optString("author");
                imageUri = json.optString("imageUri");
                timestamp = json.getLong("timestamp");
                final JSONArray array = json.getJSONArray("tracks");
                // A cancel keeps the tracks read so far.
                for (int i = 0; i < array.length() && !isCancelled(); i++) {
                    final JSONObject track = array.getJSONObject(i);
                    tracks.add(new AudioItem(track.getString("uri"), track.optString("title"),
                            track.optString("description"), track.optString("type")));
                }
            } catch (JSONException e) {
                state = State.FAILED;
                // JSON errors are thrown as IOException, so callers handle one exception type.
                throw new IOException("Unreadable playlist file " + filename, e);
            } catch (IOException e) {
                state = State.FAILED;
                throw e;
            }
            // A cancel during the load leaves the state CANCELLED rather than FINISHED.
            if (!isCancelled()) {
                state = State.FINISHED;
            }
        }

        /**
         * Writes the loader's playlist to the named file.
         */
        void save(final Context context, final String filename) throws IOException {
            // Needs a loader made with a playlist; with the no-argument constructor, playlist is
            // null.
            state = State.RUNNING;
            try (OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
                final JSONArray array = new JSONArray();
                for (AudioItem track : playlist.tracks) {
                    array.put(new JSONObject().put("uri", track.uri).put("title", track.title)
                            .put("description", track.description).put("type", track.type));
                }
                // The timestamp is the time of this save. The file is replaced each time. A null
                // field is left out of the JSON, so a later load reads it as "".
                out.write(new JSONObject().put("id", playlist.id).put("name", playlist.name)
                        .put("description", playlist.description).put("author", playlist.author)
                        .put("imageUri", playlist.imageUri).put("timestamp", System.currentTimeMillis())
                        .put("tracks", array).toString().getBytes("UTF-8"));
            } catch (JSONException | IOException e) {
                state = State.FAILED;
                // JSONException is wrapped, so callers only ever see IOException.
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
            state = State.FINISHED;
        }
    }

    /**
     * Makes a playlist from an id and the tracks it starts with, adding tracks from arrays.
     */
    static class PlaylistBuilder {

        enum State { PENDING, RUNNING, FINISHED, CANCELLED }

        volatile State state = State.PENDING;
        String name;
        String description;
        String author;
        String imageUri;

        private final String id;
        private final List<AudioItem> tracks;

        PlaylistBuilder(final String id, final List<AudioItem> tracks) {
            this.id = id;
            // Copied, so adding tracks never changes the caller's list.
            this.tracks = new ArrayList<>(tracks);
        }

        /**
         * Adds a track for each URI, with the title, description and track type at the same index.
         */
        PlaylistBuilder addTracks(final String[] uris, final String[] titles, final String[] descriptions,
                                  final String[] types) {
            if (!isCancelled()) {
                state = State.RUNNING;
            }
            // The four arrays are parallel: the other three must be at least as long as uris. A
            // cancel part way keeps the tracks added so far, but build then returns null.
            for (int i = 0; i < uris.length && !isCancelled(); i++) {
                tracks.add(new AudioItem(uris[i], titles[i], descriptions[i], types[i]));
            }
            return this;
        }

        /**
         * The new playlist, or null once cancelled.
         */
        Playlist build() {
            if (isCancelled()) {
                return null;
            }
            // Each call makes a new playlist from the tracks as they are then.
            state = State.FINISHED;
            return new Playlist(id, name, description, author, imageUri, tracks);
        }

        void cancel() {
            state = State.CANCELLED;
        }

        boolean isCancelled() {
            return state == State.CANCELLED;
        }
    }
}
