package com.ixlerel.dev886095.app979808;

import android.os.Binder;

/**
 * A Binder for clients in the same process: it hands them the bound service itself.
 */
public class LocalBinder<T> extends Binder {

    /**
     * Valid only for clients in the same process, which receive this exact object.
     */
    private final T service;

    public LocalBinder(final T service) {
        this.service = service;
    }

    public T getService() {
        return service;
    }
}
