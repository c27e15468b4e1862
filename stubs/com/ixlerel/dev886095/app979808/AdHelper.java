package com.ixlerel.dev886095.app979808;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this app: it shows no ad and leaves the ad
 * space empty.
 */
public final class AdHelper {

    private AdHelper() {
    }

    /** Would put a banner ad into the layout; the stand-in leaves it empty. */
    public static void loadBannerAd(final Activity activity, final LinearLayout layout) {
    }

    /** Would let the ad service pause with the screen; the stand-in has nothing to pause. */
    public static void onActivityStop(final Activity activity) {
    }
}
