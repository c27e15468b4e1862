package com.ixlerel.dev886095.app979808;

/**
 * What an in-memory download returns: the text of the page received.
 */
public class DownloadResult {

    /**
     * Always decoded as UTF-8, whatever charset the server declares.
     */
    final String text;

    DownloadResult(final String text) {
        this.text = text;
    }
}
