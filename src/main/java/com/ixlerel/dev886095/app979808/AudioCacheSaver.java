/*
 * Saves an offline-cache map on the service's worker thread and reports the outcome by local
 * broadcast. On Android O and later, onStartCommand creates the low-importance "audio_cache"
 * channel and calls startForeground before the superclass queues the intent. onHandleIntent then
 * runs off the main thread. The task field links that worker to onDestroy: it holds the running
 * save's DownloadState so a stop can cancel it.
 */
package com.ixlerel.dev886095.app979808;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;

/**
 * Writes the AudioCacheMap that AudioCacheService registered under EXTRA_FILENAME to the cache file
 * of that name and broadcasts SAVED, CANCELLED or ERROR with the request's extras. It is started
 * as a foreground service, so it shows the saving notification while it runs.
 */
public class AudioCacheSaver extends IntentService {

    /**
     * Volatile because it is written on the worker thread and read in onDestroy on the main
     * thread.
     */
    private volatile DownloadTask task;

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Channels exist only from API 26; on older versions no notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel("audio_cache",
                    getString(R.string.audio_manager_notification_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            startForeground(R.id.audio_cache_save_notification,
                    new NotificationCompat.Builder(getApplicationContext(), "audio_cache")
                            .setContentTitle(getString(R.string.audio_notification_saving))
                            .setCategory(Notification.CATEGORY_SERVICE)
                            .setSmallIcon(R.drawable.ic_save_white_24dp)
                            .setShowWhen(false)
                            .build());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // a save still running when the service is stopped is cancelled
        final DownloadTask running = task;
        if (running != null) {
            running.cancel();
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        final String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
        // When no map is registered under the name, map is null, nothing is written and the result
        // stays ERROR.
        final AudioCacheMap map = AudioCacheService.getCacheMap(filename);
        String result = "ERROR";
        if (map != null) {
            final DownloadTask saveTask = new DownloadState();
            task = saveTask;
            try {
                map.save(this, filename, saveTask);
                // The flag is read after save returns, so a cancel that lands after the write has
                // finished still reports CANCELLED.
                result = saveTask.isCancelled() ? "CANCELLED" : "SAVED";
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared so a later onDestroy does not cancel a save that has already ended.
            task = null;
        }
        final Intent event = new Intent("com.ixlerel.dev886095.app979808.AudioCacheSaver.broadcast." + result);
        event.addCategory(Intent.CATEGORY_DEFAULT);
        // Copying the request's extras carries EXTRA_FILENAME back, so receivers can tell which
        // cache the result is for.
        event.putExtras(intent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(event);
    }
}
