package com.ixlerel.dev886095.app979808;

import android.app.Application;

/**
 * The application; getInstance() hands it to code that has no context of its own.
 */
public class AndromoApplication extends Application {

    private static AndromoApplication instance;

    /**
     * Null until the application's onCreate has run.
     */
    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
