/*
 * Robolectric test of the preferences screen as reached from the player's options menu. The menu
 * item starts an intent that is then used to build the preferences activity. The test checks its
 * action bar, the play mode list preference, and that choosing DOWNLOAD changes
 * PodcastPreferences.getPlayMode. Pressing home must then close the screen.
 */
package com.ixlerel.dev886095.app979808;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.preference.ListPreference;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PodcastPreferencesTest {

    @Test
    public void settingsStoreTheDefaultPlayModeAndUpClosesThem() {
        final Application app = RuntimeEnvironment.getApplication();
        // With nothing stored, the play mode is STREAM.
        assertEquals(PlayMode.STREAM, PodcastPreferences.getPlayMode(app));
        AppStart.service(AudioCacheService.class);
        final ActivityController<Audioplayer_1603397382_0a8a95f259> player = Robolectric.buildActivity(Audioplayer_1603397382_0a8a95f259.class).setup();
        // Menu.FIRST is the item that starts the preferences screen.
        assertTrue(shadowOf(player.get()).clickMenuItem(Menu.FIRST));
        final Intent open = shadowOf(player.get()).getNextStartedActivity();
        // The player is destroyed once its intent is read, so only the preferences screen is live
        // below.
        player.destroy();
        assertEquals(PodcastPreferences.class.getName(), open.getComponent().getClassName());
        final PodcastPreferences screen = Robolectric.buildActivity(PodcastPreferences.class, open).setup().get();
        final ActionBar bar = screen.getSupportActionBar();
        assertTrue(bar.isShowing());
        assertEquals(app.getString(R.string.options_menu_preferences), bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        final PodcastPreferencesFragment fragment = (PodcastPreferencesFragment)
                screen.getSupportFragmentManager().findFragmentById(R.id.podcast_pref_content);
        final ListPreference mode = (ListPreference) fragment.findPreference("DEFAULT_PLAY_MODE");
        // The summary shows the entry text for the stored mode, "Stream".
        assertEquals("Stream", mode.getSummary());
        // setValue stores the choice, which getPlayMode reads back as DOWNLOAD.
        mode.setValue("DOWNLOAD");
        assertEquals(PlayMode.DOWNLOAD, PodcastPreferences.getPlayMode(app));
        // The home button must finish the screen, not only go back inside it.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
