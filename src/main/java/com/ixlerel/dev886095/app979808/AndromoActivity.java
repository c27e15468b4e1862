package com.ixlerel.dev886095.app979808;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: lays out the screen's content through the setContentView() hook, puts its
 * toolbar up as the action bar and shows the Up arrow when a parent screen can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    protected String getActivityTitleForAnalytics() {
        return String.valueOf(getTitle());
    }

    protected String getActivityTypeForAnalytics() {
        return "";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    /** Sets the screen's layout. */
    protected void setContentView() {
    }

    public void onDelayedAdLoad() {
    }

    /** The style a detail screen lays over the app theme. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The detail style goes on the theme before super.onCreate, so every view built from then
        // on takes its attributes.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar lookup below, or findViewById finds nothing.
        setContentView();
        if (isToolbarEnabled()) {
            toolbar = findViewById(R.id.toolbar);
            // A layout without a toolbar view keeps whatever action bar the theme gives.
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(final int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Up closes this screen and returns to the one below it; no parent screen is started.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether a screen has a parent screen to go up to: one of the classes its parent array
     * names exists in the app.
     */
    public static class ActivityHelper {

        public boolean isParentReachable(final Activity activity, final String themeName) {
            if (!(activity instanceof AndromoActivity)) {
                return false;
            }
            // True at the first named class that loads; an empty array, or a screen that is not an
            // AndromoActivity, gives false.
            for (final String className : ((AndromoActivity) activity).getParentClassNamesArray()) {
                try {
                    // Only whether the class loads matters; the Class object is dropped.
                    Class.forName(className);
                    return true;
                } catch (ClassNotFoundException ignored) {
                }
            }
            return false;
        }
    }
}
