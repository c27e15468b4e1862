package com.ixlerel.dev886095.app979808;

/**
 * Where the playlist manager's last request stands; stored by name in its preferences.
 */
public enum PlaylistStatus {
    /**
     * Stored by name, so renaming or removing a constant changes what saved preferences read back
     * as.
     */
    UNKNOWN,
    LOADING,
    FRESH,
    STALE,
    NOT_FOUND,
    ERROR_LOADING,
    CANCELLED_LOADING,
    EXPANDING,
    EXPANDED,
    ERROR_EXPANDING,
    CANCELLED_EXPANDING,
    SAVING,
    SAVED,
    ERROR_SAVING
}
