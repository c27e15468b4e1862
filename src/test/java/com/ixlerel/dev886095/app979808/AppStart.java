/*
 * Runs one activity, picked by system properties, through Robolectric, then draws its decor view
 * to a PNG and prints its visible non-empty texts. start resolves the class, registers
 * AudioCacheService, builds and sets up the activity, and calls settle so queued main-thread work
 * and started services run before drawing. service keeps one controller per service class in a
 * static map tied to the current Application, so a new Robolectric environment gets fresh
 * instances. settle uses the same map, so start commands reach the instance that binds already
 * use.
 */
package com.ixlerel.dev886095.app979808;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test: runs a screen (the main screen, or -Dscreen=ClassName with
 * -Dindex_position=N) through its lifecycle in Robolectric, writes target/screen.png and prints
 * the texts on it. The services the app starts run as the platform would run them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * The Application the services map belongs to; when Robolectric hands out a different
     * Application the map is cleared, so controllers from an earlier environment are not reused.
     */
    private static Application servicesApp;
    private static final Map<Class<?>, ServiceController<?>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        final String name = System.getProperty("screen", "MainActivity");
        // A bare name such as MainActivity gets the app package prepended, and a name with a dot
        // is taken as fully qualified; asSubclass throws ClassCastException when the class is not
        // an Activity.
        final Class<? extends Activity> screen = Class.forName(
                (name.contains(".") ? "" : "com.ixlerel.dev886095.app979808.") + name).asSubclass(Activity.class);
        final Intent intent = new Intent().putExtra("index_position", Integer.getInteger("index_position", 0));
        // Registered before the activity is set up, so a bind the activity makes while it starts
        // is answered by this instance's binder.
        service(AudioCacheService.class);
        final Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets work the activity posted while starting run before the view is drawn.
        settle();
        final View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view; a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen.getSimpleName() + ", title \"" + activity.getTitle() + "\" (picture: target/screen.png)");
        printTexts(root);
    }

    /**
     * The app's instance of a (not intent) service: created, and bindable, the first time.
     */
    static <T extends Service> T service(final Class<T> type) {
        final Application app = RuntimeEnvironment.getApplication();
        if (servicesApp != app) {
            services.clear();
            servicesApp = app;
        }
        if (!services.containsKey(type)) {
            // Only create() is called, so the service is not started here; onBind runs once, and
            // its binder is what a bindService with a matching intent receives.
            final ServiceController<T> controller = Robolectric.buildService(type).create();
            services.put(type, controller);
            final Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), controller.get().onBind(intent));
        }
        return type.cast(services.get(type).get());
    }

    /**
     * Lets the main thread, the app's background work and the services it started run a while.
     */
    static void settle() throws Exception {
        // Ten rounds of a 20 ms sleep give background threads about 200 ms in all to post results,
        // which idle() then runs on the main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            // Drains every start request queued so far, including ones queued by a service that
            // ran earlier in this loop.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                final Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                if (IntentService.class.isAssignableFrom(type)) {
                    // An IntentService gets a fresh instance that handles this one intent and is
                    // then destroyed.
                    Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
                } else if (intent.getAction() != null) { // bindService's intent (no action) is listed too
                    // Other services get the shared instance from service(), so a started command
                    // and an existing binding act on the same object.
                    service(type).onStartCommand(intent, 0, 1);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static void printTexts(final View view) {
        // Only TextViews with text that are at least partly on screen are printed, so hidden
        // labels are skipped.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The walk is depth-first, so texts print in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
