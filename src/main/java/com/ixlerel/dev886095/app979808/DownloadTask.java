package com.ixlerel.dev886095.app979808;

/**
 * A piece of work (a download, or a cache load or save) that another thread can ask to stop.
 */
public interface DownloadTask {

    /**
     * Only records the request, and the running work decides when to check isCancelled.
     */
    void cancel();

    boolean isCancelled();
}
