package com.ixlerel.dev886095.app979808;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * The podcast settings: the default play mode, stored under DEFAULT_PLAY_MODE.
 */
public class PodcastPreferencesFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        // The keys and their defaults are defined in the podcast_preferences XML resource.
        setPreferencesFromResource(R.xml.podcast_preferences, rootKey);
    }
}
