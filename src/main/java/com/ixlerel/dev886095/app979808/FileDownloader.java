package com.ixlerel.dev886095.app979808;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Downloads one URL per intent on the service worker thread, reporting started, progress,
 * finished, error or cancelled through local broadcasts that carry the caller's extras.
 */
public class FileDownloader extends IntentService {

    private volatile String fromUri;
    private volatile long timestamp;
    private volatile boolean cancelled;

    ProgressListener progressListener;
    android.support.v4.content.LocalBroadcastManager broadcastManager;

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Called when the service stops, for example after a cancel request; the listener flag
        // lets the transfer loop stop on its next progress call.
        cancelled = true;
        if (progressListener != null)
            progressListener.cancelled = true;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // remember the URL and timestamp so cancel requests can be matched
        fromUri = intent.getStringExtra(FileDownloader.Keys.EXTRA_FROM_URI);
        // Zero means no timestamp was given, which makes any cancel request match.
        timestamp = intent.getLongExtra(FileDownloader.Keys.EXTRA_TIMESTAMP, 0);

        // the additional parameters we need to process the file
        final String toPath = intent.getStringExtra(Keys.EXTRA_TO_PATH);
        final String acceptHeader = intent.getStringExtra(Keys.EXTRA_ACCEPT_HEADER);
        final ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra(Keys.EXTRA_UNACCEPTABLE_MIME_TYPES);
        // Overwriting is the default when the extra is absent.
        final boolean overwrite = intent.getBooleanExtra(Keys.EXTRA_OVERWRITE, true);

        // if the URL or output path isn't specified there's nothing really
        // to download, so bail.
        if (fromUri == null || toPath == null) {
            broadcastError(fromUri, getString(R.string.error_invalid_parameters), intent);
            return;
        }

        File result = download(fromUri, toPath, acceptHeader, unacceptableMimeTypes, overwrite, intent);

        // A cancelled download sends only the cancelled broadcast, never finished, even if a file
        // was returned.
        if (cancelled) {
            broadcastCancelled(fromUri, intent);
            return;
        }
        // A null result means an error was already broadcast or nothing was downloaded.
        if (result != null)
            broadcastFinished(fromUri, result.getAbsolutePath(), intent);
    }

    private File download(final String fromUri, final String toPath, final String acceptHeader,
                          final Collection<String> unacceptableMimeTypes, final boolean overwrite,
                          final Intent request) {
        if (fromUri != null && toPath != null) {

            File target = new File(toPath);
            if (target.isDirectory()) {
                // if the path specified is a directory, guess a local filename for it
                final String localFilename = URLUtil.guessFileName(fromUri, null, null);
                if (localFilename == null) {
                    throw new IllegalArgumentException(getString(R.string.unable_to_determine_filename));
                } else {
                    target = new File(target, localFilename);
                }
            }

            // With overwrite off an existing file counts as finished without any network access.
            if (!overwrite && target.exists()) {
                return target;
            }

            final Context appContext = getApplicationContext();
            // keep the WiFi on during the download, if possible
            final WifiManager.WifiLock wifiLock = ((WifiManager) appContext.getSystemService(Context.WIFI_SERVICE))
                    .createWifiLock(WifiManager.WIFI_MODE_FULL, "Andromo-FileDownloader");
            try {
                if (wifiLock != null) {
                    // Not reference counted, so the single release in the finally block fully
                    // frees the lock.
                    wifiLock.setReferenceCounted(false);
                    try {
                        wifiLock.acquire();
                    } catch (UnsupportedOperationException e) {
                        // ignore; the download goes on without the lock
                        e.printStackTrace();
                    }
                }
                final String targetPath = target.getAbsolutePath();
                broadcastStarted(fromUri, targetPath, request);
                // The listener gets a copy of the intent so progress broadcasts carry the original
                // extras.
                progressListener = new ProgressListener(fromUri, new Intent(request));
                Downloader.start(
                        fromUri,
                        target,
                        acceptHeader,
                        unacceptableMimeTypes,
                        progressListener);
                // Reached only if Downloader.start returned without throwing, including after a
                // cancel; the caller checks the cancelled flag.
                return target;
            } catch (IOException e) {
                e.printStackTrace();
                broadcastError(fromUri, e.getMessage(), request);
            } finally {
                if (wifiLock != null && wifiLock.isHeld()) {
                    wifiLock.release();
                }
            }
        }

        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null && action.equals(Actions.ACTION_CANCEL)) {
                final String fromUri = intent.getStringExtra(Keys.EXTRA_FROM_URI);
                final long timestamp = intent.getLongExtra(Keys.EXTRA_TIMESTAMP, 0);
                // if we're not passed a timestamp, assume valid
                final boolean valid = timestamp == 0
                        || this.timestamp == 0
                        || timestamp >= this.timestamp;
                // cancel if no from URI is provided or from URI and we have a valid timestamp
                if (fromUri == null || (fromUri.length() > 0 && fromUri.equals(
                        this.fromUri) && valid)) {
                    cancelled = true;
                    if (progressListener != null)
                        progressListener.cancelled = true;
                    broadcastCancelled(this.fromUri, intent);
                    stopSelf();
                }

            }
        }

        // The cancel intent is still passed on, so it is also queued and later handled as a
        // request without a URL, giving an error broadcast.
        return super.onStartCommand(intent, flags, startId);
    }

    private void broadcastCancelled(final String fromUri, final Intent request) {
        final Intent event = new Intent();
        event.setAction(Broadcasts.BROADCAST_CANCELLED);
        event.addCategory(Intent.CATEGORY_DEFAULT);
        // Caller extras are copied first so the URL put afterwards replaces any value among them.
        if (request != null && request.getExtras() != null)
            event.putExtras(request.getExtras());
        event.putExtra(Keys.EXTRA_FROM_URI, fromUri);
        broadcastManager.sendBroadcast(event);

    }

    private void broadcastError(final String fromUri, final String message, final Intent request) {
        final Intent event = new Intent();
        event.setAction(Broadcasts.BROADCAST_ERROR);
        event.addCategory(Intent.CATEGORY_DEFAULT);
        if (request != null && request.getExtras() != null)
            event.putExtras(request.getExtras());
        event.putExtra(Keys.EXTRA_FROM_URI, fromUri);
        event.putExtra(Keys.EXTRA_ERROR_MESSAGE, message);
        broadcastManager.sendBroadcast(event);

    }

    private void broadcastStarted(final String fromUri, final String toPath, final Intent request) {
        final Intent event = new Intent();
        event.setAction(Broadcasts.BROADCAST_STARTED);
        event.addCategory(Intent.CATEGORY_DEFAULT);
        if (request != null)
            event.putExtras(request.getExtras());
        event.putExtra(Keys.EXTRA_FROM_URI, fromUri);
        event.putExtra(Keys.EXTRA_TO_PATH, toPath);
        broadcastManager.sendBroadcast(event);

    }

    private void broadcastProgress(final String fromUri, final long totalBytes, final long progressBytes, final Intent request) {
        final Intent event = new Intent();
        event.setAction(Broadcasts.BROADCAST_PROGRESS);
        event.addCategory(Intent.CATEGORY_DEFAULT);
        if (request != null)
            event.putExtras(request.getExtras());
        event.putExtra(Keys.EXTRA_FROM_URI, fromUri);
        event.putExtra(Keys.EXTRA_PROGRESS_BYTES, progressBytes);
        event.putExtra(Keys.EXTRA_TOTAL_BYTES, totalBytes);
        broadcastManager.sendBroadcast(event);
    }

    /**
     * Broadcast a notification that the download is finished.
     */
    private void broadcastFinished(final String fromUri, final String toPath, final Intent request) {
        final Intent event = new Intent();
        event.setAction(Broadcasts.BROADCAST_FINISHED);
        event.addCategory(Intent.CATEGORY_DEFAULT);
        if (request != null)
            event.putExtras(request.getExtras());
        event.putExtra(Keys.EXTRA_FROM_URI, fromUri);
        event.putExtra(Keys.EXTRA_TO_PATH, toPath);
        broadcastManager.sendBroadcast(event);
    }

    /**
     * We need to be able to alert our caller to the status of downloads.
     * To do that, we broadcast these things.
     */
    public static class Broadcasts {
        // notification that progress is made on the given download.
        public final static String BROADCAST_PROGRESS = "com.ixlerel.dev886095.app979808.FileDownloader.broadcast.PROGRESS";
        // error occurred notification.
        public final static String BROADCAST_ERROR = "com.ixlerel.dev886095.app979808.FileDownloader.broadcast.ERROR";
        // notification of successful completion.
        public final static String BROADCAST_FINISHED = "com.ixlerel.dev886095.app979808.FileDownloader.broadcast.DOWNLOADED";
        // notification that the download has begun.
        public final static String BROADCAST_STARTED = "com.ixlerel.dev886095.app979808.FileDownloader.broadcast.DOWNLOADING";
        // notification that the download has been cancelled.
        public final static String BROADCAST_CANCELLED = "com.ixlerel.dev886095.app979808.FileDownloader.broadcast.CANCELLED";
    }

    /**
     * The actions supported by our service.
     */
    public static class Actions {
        // action to cancel an in-progress download
        public final static String ACTION_CANCEL = "com.ixlerel.dev886095.app979808.FileDownloader.action.CANCEL";
    }

    /**
     * These strings form the keys necessary for starting or broadcasting an
     * event with this service.
     */
    public static class Keys {
        // the base URL to fetch
        public final static String EXTRA_FROM_URI = "com.ixlerel.dev886095.app979808.extra.FROM_URI";
        // the timestamp of the request, used to match cancellation requests
        public final static String EXTRA_TIMESTAMP = "com.ixlerel.dev886095.app979808.extra.TIMESTAMP";
        // the file that it should be written to
        public final static String EXTRA_TO_PATH = "com.ixlerel.dev886095.app979808.extra.TO_PATH";

        // Accept header
        public final static String EXTRA_ACCEPT_HEADER = "com.ixlerel.dev886095.app979808.extra.ACCEPT_HEADER";

        // list of MIME types to reject
        public final static String EXTRA_UNACCEPTABLE_MIME_TYPES = "com.ixlerel.dev886095.app979808.extra.UNACCEPTABLE_MIME_TYPES";

        // true if overwrite already target file
        public final static String EXTRA_OVERWRITE = "com.ixlerel.dev886095.app979808.extra.OVERWRITE";

        // the number of bytes that have been downloaded so far.
        public final static String EXTRA_PROGRESS_BYTES = "com.ixlerel.dev886095.app979808.extra.PROGRESS_BYTES";

        // the total number of bytes to download
        public final static String EXTRA_TOTAL_BYTES = "com.ixlerel.dev886095.app979808.extra.TOTAL_BYTES";

        // a _human_ error message.
        public final static String EXTRA_ERROR_MESSAGE = "com.ixlerel.dev886095.app979808.extra.ERROR_MESSAGE";
    }

    /**
     * Bridges Downloader callbacks to progress broadcasts and carries the cancel flag back to the
     * transfer.
     */
    final class ProgressListener implements Downloader.TransferListener {
        private String fromUri;
        private long totalBytes;
        private Intent originalIntent;

        boolean cancelled;

        ProgressListener(final String fromUri, final Intent originalIntent) {
            super();
            this.fromUri = fromUri;
            this.originalIntent = originalIntent;
        }

        @Override
        public boolean onProgress(final long progressBytes) {
            if (!cancelled)
                broadcastProgress(fromUri, totalBytes, progressBytes, originalIntent);
            // Returning true asks the downloader to stop the transfer.
            return cancelled;
        }

        @Override
        public int getBufferSize() {
            // Five percent of the total size, but at least 2 MiB; e.g. 100 MB gives 5,000,000
            // bytes and 10 MB gives 2,097,152.
            return Math.max((int) (totalBytes * 0.05d), 2 * 1024 * 1024);
        }

        @Override
        public void setTotalBytes(final long totalBytes) {
            this.totalBytes = totalBytes;
        }
    }

}
