package com.ixlerel.dev886095.app979808;

/**
 * The cancel flag of one running task, set from any thread and read by the worker.
 */
public class DownloadState implements DownloadTask {

    /**
     * Volatile so that a cancel() from one thread is seen by the worker thread without any
     * locking.
     */
    private volatile boolean cancelled;

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
