package com.ixlerel.dev886095.app979808;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the cache file named by EXTRA_FILENAME into a new AudioCacheMap, registers it with
 * AudioCacheService under that name and broadcasts LOADED, FILE_NOT_FOUND, CANCELLED or ERROR
 * with the request's extras.
 */
public class AudioCacheLoader extends IntentService {

    /**
     * The running load, kept so onDestroy on the main thread can cancel it; volatile because it is
     * written on the worker thread.
     */
    private volatile DownloadTask task;

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    public void onDestroy() {
        // a load still running when the service is stopped is cancelled
        final DownloadTask running = task;
        if (running != null) {
            running.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        final String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
        // Stays ERROR for a missing or empty filename and for an unreadable file.
        String result = "ERROR";
        if (filename != null && filename.length() > 0) {
            // A fresh map, so a cancelled or failed load never reaches the map already registered
            // under this name.
            final AudioCacheMap map = new AudioCacheMap(AudioCacheService.getMaxEntries(), null);
            final DownloadTask loadTask = new DownloadState();
            task = loadTask;
            try {
                map.load(this, filename, loadTask);
                if (loadTask.isCancelled()) {
                    result = "CANCELLED";
                } else {
                    AudioCacheService.putCacheMap(filename, map);
                    result = "LOADED";
                }
            } catch (FileNotFoundException e) {
                result = "FILE_NOT_FOUND";
            } catch (IOException e) {
                e.printStackTrace();
            }
            task = null;
        }
        final Intent event = new Intent("com.ixlerel.dev886095.app979808.AudioCacheLoader.broadcast." + result);
        event.addCategory(Intent.CATEGORY_DEFAULT);
        // The request's extras go with the result, so receivers can tell which filename it is for.
        event.putExtras(intent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(event);
    }
}
