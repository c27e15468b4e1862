package com.ixlerel.dev886095.app979808;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Locale;

/**
 * Fetches a URL over HTTP(S) with the platform's HttpURLConnection.
 */
public final class Downloader {

    /**
     * Follows a transfer to a file and can stop it.
     */
    public interface TransferListener {
        /**
         * Called after each filled buffer with the bytes written so far; true stops the transfer.
         */
        boolean onProgress(long progressBytes);

        /**
         * Bytes read between two progress calls; asked after setTotalBytes.
         */
        int getBufferSize();

        /**
         * The body's length from the response, 0 when the server gives none.
         */
        void setTotalBytes(long totalBytes);
    }

    /**
     * Told how an in-memory download ended.
     */
    public interface DownloadListener {
        void onComplete(DownloadResult result);

        /**
         * ERROR_CONTENT_TYPE and ERROR_STATUS come with the page received, ERROR_IO with the
         * failure's message.
         */
        void onError(String message, int code);
    }

    /** The reply's MIME type is not the one asked for. */
    public static final int ERROR_CONTENT_TYPE = -1;
    /** The connection failed. */
    public static final int ERROR_IO = -2;
    /** The server answered with an error status. */
    public static final int ERROR_STATUS = -3;

    /**
     * Downloads the URL as text into memory, on the calling thread, and tells the listener. A
     * reply that is not 2xx, or whose MIME type does not start with accept, is an error.
     */
    public static void download(final String url, final String accept, final DownloadListener listener) {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestProperty("Accept", accept);
                final int status = connection.getResponseCode();
                // Servers send 4xx and 5xx bodies on the error stream, and getInputStream would
                // throw for them. The error stream may be null, leaving an empty text.
                final InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream input = in) {
                        final byte[] buffer = new byte[8192];
                        int read;
                        while ((read = input.read(buffer)) >= 0) {
                            bytes.write(buffer, 0, read);
                        }
                    }
                }
                final String text = bytes.toString("UTF-8");
                final String type = connection.getContentType();
                // The status is checked before the type, so an error page is reported as
                // ERROR_STATUS even when its type also differs.
                if (status < 200 || status >= 300) {
                    listener.onError(text, ERROR_STATUS);
                } else if (type == null || !type.toLowerCase(Locale.US).startsWith(accept)) {
                    listener.onError(text, ERROR_CONTENT_TYPE);
                } else {
                    listener.onComplete(new DownloadResult(text));
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // getMessage() may be null.
            listener.onError(e.getMessage(), ERROR_IO);
        }
    }

    private Downloader() {
    }

    /**
     * Downloads the URL into the file. A body whose MIME type is in unacceptableMimeTypes is
     * refused with an IOException. When the listener stops the transfer, or it fails, the partial
     * file is deleted; a stopped transfer returns normally.
     */
    public static void start(final String url, final File file, final String accept,
                             final Collection<String> unacceptableMimeTypes,
                             final TransferListener listener) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        boolean stopped = false;
        try {
            if (accept != null) {
                connection.setRequestProperty("Accept", accept);
            }
            // Throws for any error status, before a file is created.
            final InputStream in = connection.getInputStream();
            final String contentType = connection.getContentType();
            if (contentType != null && unacceptableMimeTypes != null) {
                // The parameters are dropped before matching, so "text/html; charset=UTF-8"
                // becomes "text/html". The entries in unacceptableMimeTypes must be lowercase.
                final String mimeType = contentType.split(";")[0].trim().toLowerCase(Locale.US);
                if (unacceptableMimeTypes.contains(mimeType)) {
                    // The stream is closed here because it is only handed to the
                    // try-with-resources further down.
                    in.close();
                    throw new IOException("Unacceptable content type " + mimeType + ": " + url);
                }
            }
            if (listener != null) {
                // getContentLength is -1 when the length is unknown or over Integer.MAX_VALUE, and
                // both cases reach the listener as 0.
                listener.setTotalBytes(Math.max(connection.getContentLength(), 0));
            }
            // getBufferSize must be positive. With 0, fill returns 0 at once and an empty file is
            // written.
            final byte[] buffer = new byte[listener != null ? listener.getBufferSize() : 64 * 1024];
            long written = 0;
            try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
                int filled;
                // The stop flag is checked before reading, so no more is read after the listener
                // asks to stop.
                while (!stopped && (filled = fill(input, buffer)) > 0) {
                    out.write(buffer, 0, filled);
                    written += filled;
                    stopped = listener != null && listener.onProgress(written);
                }
            } catch (IOException e) {
                // A failed write or read leaves no partial file behind.
                file.delete();
                throw e;
            }
        } finally {
            connection.disconnect();
        }
        // The delete comes after the streams are closed, so the file is no longer held open when
        // it is removed.
        if (stopped) {
            file.delete();
        }
    }

    /**
     * Reads until the buffer is full or the stream ends; returns the bytes read.
     */
    private static int fill(final InputStream in, final byte[] buffer) throws IOException {
        int filled = 0;
        int read;
        // One read may return fewer bytes than asked for. Looping keeps progress calls to once per
        // full buffer, except for the last one.
        while (filled < buffer.length && (read = in.read(buffer, filled, buffer.length - filled)) >= 0) {
            filled += read;
        }
        return filled;
    }
}
