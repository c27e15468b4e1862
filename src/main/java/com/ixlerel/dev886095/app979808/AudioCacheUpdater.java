/*
 * Records a finished audio download in a cache map file, working through requests one at a time on
 * the IntentService worker thread. A SET_DOWNLOADED request must carry three non-empty string
 * extras; the map named by the filename extra is loaded, the key is marked DOWNLOADED at the given
 * path, and the map is saved back. Each outcome is reported as a local SAVED, CANCELLED or ERROR
 * broadcast that copies the request's extras. runningTask holds the load or save task in progress,
 * so a CANCEL handled in onStartCommand, or onDestroy, can stop it from the main thread. On
 * Android O and later every non-null start puts the service in the foreground, and the foreground
 * flag lets later steps undo that.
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

import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioCacheUpdater extends IntentService {
    /**
     * Every startForeground call uses this one id, so a new request replaces the notification
     * instead of adding another.
     */
    private static int notificationId = R.id.audio_cache_save_notification;
    private static String channelId = "audio_cache";
    private LocalBroadcastManager broadcaster;
    private boolean foreground;
    /**
     * Written on the worker thread and read on the main thread, so it is volatile to keep each
     * thread's view current.
     */
    private volatile DownloadTask runningTask;

    public AudioCacheUpdater() {
        super("AudioCacheUpdater");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before onStartCommand posts a notification on channelId; low
        // importance, no lights, vibration or badge, and secret lock-screen visibility keep it
        // unobtrusive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.audio_manager_notification_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        // A local copy keeps the null check and cancel() on the same task, even if the worker
        // thread clears the field in between.
        final DownloadTask task = runningTask;
        if (task != null) {
            task.cancel();
            runningTask = null;
        }

        if (foreground) {
            stopForeground(true);
            foreground = false;
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The label lets each early exit leave the block with break and still reach the foreground
        // cleanup at the end of the method.
        handling:
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.ixlerel.dev886095.app979808.AudioCacheUpdater.action.SET_DOWNLOADED".equals(action)) {
                final String cacheFilename = intent.getStringExtra("com.ixlerel.dev886095.app979808.extra.AUDIO_CACHE_FILENAME");
                // The first empty or missing extra among filename, key and path ends the request
                // with ERROR before any file is read.
                if(cacheFilename == null || cacheFilename.length() <= 0) {
                    broadcastError(intent);
                    break handling;
                }

                final String key = intent.getStringExtra("com.ixlerel.dev886095.app979808.extra.KEY");
                if(key == null || key.length() <= 0) {
                    broadcastError(intent);
                    break handling;
                }

                final String path = intent.getStringExtra("com.ixlerel.dev886095.app979808.extra.PATH");
                if(path == null || path.length() <= 0) {
                    broadcastError(intent);
                    break handling;
                }

                // load the current cache map
                final AudioCacheMap cache = new AudioCacheMap();
                // The task is published before loading so that a CANCEL arriving during the load
                // can reach it.
                final DownloadTask loadTask = new DownloadState();
                runningTask = loadTask;
                boolean exception = false;
                // FileNotFoundException is caught before IOException, so a missing cache file goes
                // on with an empty map, while any other read error becomes ERROR.
                try {
                    cache.load(this, cacheFilename, loadTask);
                    if (loadTask.isCancelled()) {
                        broadcastCancelled(intent);
                        runningTask = null;
                        break handling;
                    } else {
                        runningTask = null;
                    }
                } catch (FileNotFoundException ignore) {
                    // no cache file yet
                } catch (IOException e) {
                    exception = true;
                    e.printStackTrace();
                }

                if (exception) {
                    broadcastError(intent);
                    runningTask = null;
                    break handling;
                }

                // These changes are only in memory until the save below succeeds.
                cache.setItemPath(key, path);
                cache.setCached(key, true);
                cache.setState(key, CacheItem.State.DOWNLOADED);
                final DownloadTask saveTask = new DownloadState();
                runningTask = saveTask;
                try {
                    cache.save(this, cacheFilename, saveTask);
                    // On cancel runningTask is not cleared here; onDestroy cancels it again.
                    if (saveTask.isCancelled()) {
                        broadcastCancelled(intent);
                        break handling;
                    } else {
                        runningTask = null;
                    }
                    // SAVED is sent only when the save finished without being cancelled.
                    final Intent newIntent = new Intent();
                    newIntent.setAction("com.ixlerel.dev886095.app979808.AudioCacheUpdater.broadcast.SAVED");
                    newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    if(intent != null) {
                        newIntent.putExtras(intent.getExtras());
                    }
                    broadcaster.sendBroadcast(newIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    broadcastError(intent);
                }
            }
            else if ("com.ixlerel.dev886095.app979808.AudioCacheUpdater.action.CANCEL".equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
        // This runs after every request, including failures, CANCEL and a null intent.
        if (foreground) {
            stopForeground(true);
            foreground = false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {            
            // From Android O a started service must enter the foreground promptly, so this happens
            // for every non-null intent, CANCEL included.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification notification = new NotificationCompat.Builder(getApplicationContext(), channelId)
                        .setContentTitle(getString(R.string.audio_notification_saving))
                        .setContentText("")
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setSmallIcon(R.drawable.ic_save_white_24dp)
                        .setShowWhen(false)
                        .build();

                foreground = true;
                startForeground(notificationId, notification);
            }

            final String action = intent.getAction();

            // CANCEL is acted on here because onHandleIntent only runs after the queued request
            // finishes; cancelling runningTask stops the work in progress.
            if (action != null && action.equals("com.ixlerel.dev886095.app979808.AudioCacheUpdater.action.CANCEL")) {
                // A local copy keeps the check and cancel() on the same task, even if the worker
                // thread clears the field in between.
                final DownloadTask task = runningTask;
                if (task != null) {
                    task.cancel();
                }
                stopForeground(true);
                foreground = false;
                stopSelf();
            }
        }

        // The superclass call still queues the intent, so a CANCEL also reaches onHandleIntent,
        // where it does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Copying the request's extras lets receivers match the result to the key and path they asked
     * for.
     */
    private void broadcastCancelled(Intent intent) {
        final Intent newIntent = new Intent();
        newIntent.setAction("com.ixlerel.dev886095.app979808.AudioCacheUpdater.broadcast.CANCELLED");
        newIntent.addCategory(Intent.CATEGORY_DEFAULT);
        if(intent != null) {
            newIntent.putExtras(intent.getExtras());
        }
        broadcaster.sendBroadcast(newIntent);
    }

    private void broadcastError(Intent intent) {
        final Intent newIntent = new Intent();
        newIntent.setAction("com.ixlerel.dev886095.app979808.AudioCacheUpdater.broadcast.ERROR");
        newIntent.addCategory(Intent.CATEGORY_DEFAULT);
        if(intent != null) {
            newIntent.putExtras(intent.getExtras());
        }
        broadcaster.sendBroadcast(newIntent);
    }
}
