/*
 * Runs the photo gallery app under Robolectric: the main list, the per-gallery thumbnail grids and
 * the paged photo viewers. Each gallery is a grid activity named after an entry in GALLERIES, with
 * a viewer activity named the same plus "_Content". Both are started by class name through start,
 * optionally with an "index_position" extra. Long-press menus are built by contextItem. Sharing
 * and wallpaper flows are checked through the chooser intent that is started, the permission
 * request, and the LegacyMediaStore rows inserted for exported wallpapers. Some tests change the
 * static permission state, the media store provider or the files folder during their run.
 */
package com.ixlerel.dev886095.app979808;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {

    /**
     * Index-aligned with FOLDERS: gallery g stores its photos under GALLERIES[g]/FOLDERS[g] in the
     * assets.
     */
    private static final String[] GALLERIES = {"Photogallery_1603388213_1f80211780", "Photogallery_1603396033_c8f380220c", "Photogallery_1603388216_745cee91d3"};
    private static final String[] FOLDERS = {"gallery_1", "gallery_2", "gallery_3"};
    /**
     * Granting and denying this permission switches the wallpaper flow between running and asking.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mainScreenListsTheGalleriesAndOpensTheTappedOne() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler);
        // The main screen uses the app's own RecyclerView subclass.
        assertTrue(list instanceof DetachingRecyclerView);
        // There is one row for each entry in the class-name array.
        assertEquals(main.getResources().getStringArray(R.array.activity_000_classes).length, list.getAdapter().getItemCount());
        assertEquals("Gallery Two", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        // The second row opens the activity of the second gallery.
        assertEquals(className(1), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(2).performClick();
        assertEquals(className(2), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void adaptiveColumnsStayTheSameWhenTheListIsAttachedAgain() {
        // A 1600 px list on a 1080 px screen, asked for 3 columns: 4 columns of 400 px come
        // closest to the 360 px target, each time the list is attached.
        final RecyclerView list = new RecyclerView(app);
        list.layout(0, 0, 1600, 100);
        // The 3 passed here is the requested column count, which the manager adapts to the list
        // width.
        final ColumnGridLayoutManager manager = new ColumnGridLayoutManager(app, 3);
        manager.onAttachedToWindow(list);
        assertEquals(4, manager.getSpanCount());
        // A second attach must not change the result of the first.
        manager.onAttachedToWindow(list);
        assertEquals(4, manager.getSpanCount());
    }

    @Test
    public void eachGridShowsItsOwnSpacedThumbnailsAndOpensItsViewerAtTheTappedPhoto() throws Exception {
        // Expected dominant colour of each photo in each gallery; the row lengths also give the
        // photo counts.
        final int[][] colours = {{0xC0392B, 0x27AE60, 0x2E6DB4}, {0xE67E22, 0x8E44AD, 0x16A085, 0xF1C40F}, {0x8B5A2B, 0xE91E8C, 0x7F8C8D}};
        for (int g = 0; g < GALLERIES.length; g++) {
            // -1 starts the grid without a position extra.
            final Activity grid = start(className(g), -1).get();
            final RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
            assertEquals(colours[g].length, recycler.getAdapter().getItemCount());
            for (int i = 0; i < recycler.getChildCount(); i++) {
                final ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
                // Polls up to about 2 seconds for the thumbnail to be set, idling the main looper
                // between sleeps.
                for (int wait = 0; wait < 100 && thumbnail.getDrawable() == null; wait++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // A point inside the thumbnail is compared with the expected colour, within the
                // tolerance set by near.
                final int pixel = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(40, 40);
                assertTrue(GALLERIES[g] + " photo " + i, near(colours[g][i], pixel));
            }
            // A left offset of 2 px shows that the item spacing is applied to the first cell.
            assertEquals(2, recycler.getChildAt(0).getLeft());
            recycler.getChildAt(1).performClick();
            final Intent viewer = shadowOf(grid).getNextStartedActivity();
            assertEquals(className(g) + "_Content", viewer.getComponent().getClassName());
            // Tapping the second cell opens the viewer at position 1.
            assertEquals(1, viewer.getIntExtra("index_position", -1));
        }
    }

    @Test
    public void gridLongPressSharesTheAssetAndSetsItAsWallpaperOnceStorageIsGranted() {
        // Wallpaper exports insert rows into this fixture, which the assertions below read.
        final LegacyMediaStore mediaStore = LegacyMediaStore.install();
        for (int g = 0; g < GALLERIES.length; g++) {
            final Activity grid = start(className(g), -1).get();
            final View second = ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(1);

            // Group 3 of the context menu is the share entry.
            grid.onContextItemSelected(contextItem(second, 3));
            final Intent share = chooserTarget(grid);
            // The second cell maps to photo_2.jpg in the gallery's own asset folder.
            assertEquals(Uri.parse("content://com.ixlerel.dev886095.app979808.provider.FileAssetProvider/" + GALLERIES[g] + "/" + FOLDERS[g] + "/photo_2.jpg"),
                    share.getParcelableExtra(Intent.EXTRA_STREAM));

            // Without the permission it is only asked for; a denial does nothing more.
            grid.onContextItemSelected(contextItem(second, 1));
            assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
            // -1 is PERMISSION_DENIED.
            grid.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{-1});
            // The only started activity is the permission request; the denial starts nothing more.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(grid).getNextStartedActivity().getAction());
            assertNull(shadowOf(grid).getNextStartedActivity());

            shadowOf(app).grantPermissions(STORAGE);
            grid.onContextItemSelected(contextItem(second, 1));
            final Intent attach = chooserTarget(grid);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            // Each gallery inserts one row, so gallery g's export gets id g + 1.
            assertEquals(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + (g + 1)), attach.getData());
            // The first export is named wallpaper.jpg and later ones wallpaper1.jpg and
            // wallpaper2.jpg, giving one distinct file per gallery.
            assertEquals(exported(g == 0 ? "wallpaper.jpg" : "wallpaper" + g + ".jpg").getPath(), mediaStore.paths.get(g));
            // Revokes the permission so the next gallery goes through the request path again.
            shadowOf(app).denyPermissions(STORAGE);
        }
    }

    @Test
    public void gridLongPressOnAPhotoWithNoFileSharesNothing() {
        final BlankEntryGrid grid = Robolectric.buildActivity(BlankEntryGrid.class).setup().get();
        // The blank entry is switched on after setup, so the grid is built with the real data.
        grid.blankEntry = true;
        grid.onContextItemSelected(contextItem(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(1), 3));
        // A photo with a blank file entry starts no share chooser.
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    /** Gallery Two's grid once its second photo entry is blank, the mark of a photo with no file. */
    public static class BlankEntryGrid extends Photogallery_1603396033_c8f380220c {
        /**
         * While false, getResources returns the real resources unchanged.
         */
        boolean blankEntry;
        /**
         * Built once on first use, then reused.
         */
        private Resources blank;

        @Override
        public Resources getResources() {
            final Resources real = super.getResources();
            if (blankEntry && blank == null) {
                blank = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String[] getStringArray(final int id) {
                        final String[] array = real.getStringArray(id);
                        // Only the photo-file array of this gallery gets an empty entry at index
                        // 1; every other array is returned as read.
                        array[1] = id == R.array.Photogallery_1603396033_c8f380220c_photo_files ? new String() : array[1];
                        return array;
                    }
                };
            }
            return blankEntry ? blank : real;
        }
    }

    @Test
    public void wallpaperRationaleAsksAgainAndFallbacksRunWhenNoAppTakesThePhoto() {
        LegacyMediaStore.install();
        // With the rationale flag on, a dialog explaining the request appears before the
        // permission is asked for.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        final Activity grid = start(className(0), -1).get();
        final View first = ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(0);
        grid.onContextItemSelected(contextItem(first, 1));
        final AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // No permission is requested until the dialog is confirmed.
        assertNull(shadowOf(grid).getLastRequestedPermission());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request is made only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);

        // No app handles the chooser and there is no picker: the wallpaper is set directly.
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checking on, starting an intent that no app resolves fails instead of
        // being recorded.
        shadowOf(app).checkActivities(true);
        // 0 is PERMISSION_GRANTED; the pending wallpaper action resumes.
        grid.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{0});
        // With no chooser target and no picker, the bitmap is written straight to the system
        // wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The success toast appears in response to the wallpaper-changed broadcast.
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        // With the system picker there, the picker opens instead.
        final ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "picker.Pick";
        // Registering the picker makes ACTION_SET_WALLPAPER resolvable.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        // A viewer started at position 0, using the gallery 1 photos.
        final Activity viewer = start(className(1) + "_Content", 0).get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void eachViewerPagesWithCaptionsTogglesThemAndShares() throws Exception {
        LegacyMediaStore.install();
        shadowOf(app).grantPermissions(STORAGE);
        for (int g = 0; g < GALLERIES.length; g++) {
            // Starting at position 1 checks that the extra selects the first page shown.
            ActivityController<Activity> controller = start(className(g) + "_Content", 1);
            Activity viewer = controller.get();
            final PhotoViewPager pager = (PhotoViewPager) viewer.findViewById(R.id.pager);
            assertEquals(1, pager.getCurrentItem());
            assertEquals(array(g, "_photo_titles")[1], text(pager, 1, R.id.photo_title));
            // false jumps without a smooth scroll, so the page is ready at once.
            pager.setCurrentItem(2, false);
            assertEquals(array(g, "_photo_captions")[2], text(pager, 2, R.id.photo_caption));

            // The captions menu entry hides the caption panel on every page that exists.
            viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
            for (int i = 0; i < pager.getChildCount(); i++) {
                assertEquals(View.GONE, pager.getChildAt(i).findViewById(R.id.caption_panel).getVisibility());
            }
            // The hidden-captions state must survive the activity being recreated.
            viewer = controller.recreate().get();
            final PhotoViewPager recreated = (PhotoViewPager) viewer.findViewById(R.id.pager);
            assertEquals(View.GONE, recreated.getChildAt(0).findViewById(R.id.caption_panel).getVisibility());

            viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
            // Sharing from the viewer copies the photo to a file and shares it through the app's
            // provider.
            final Uri shared = chooserTarget(viewer).getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.ixlerel.dev886095.app979808.provider", shared.getAuthority());
            // The copy sits in the files folder under the URI's last segment.
            assertTrue(new File(viewer.getFilesDir(), shared.getLastPathSegment()).exists());

            final View photo = recreated.getChildAt(0).findViewById(R.id.photo);
            // A long-press on the photo offers the same attach action as the grid.
            viewer.onContextItemSelected(contextItem(photo, 1));
            assertEquals(Intent.ACTION_ATTACH_DATA, chooserTarget(viewer).getAction());
        }
    }

    @Test
    public void viewerShareThatCannotCopyThePhotoStartsNothing() throws Exception {
        // A file where the files folder should be makes each viewer's copy for sharing fail.
        final File files = app.getFilesDir();
        // Replacing the files folder with a plain file makes any copy into it fail.
        assertTrue(files.delete() && files.createNewFile());
        for (int g = 0; g < GALLERIES.length; g++) {
            final Activity viewer = start(className(g) + "_Content", 0).get();
            viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
            // A failed copy starts no chooser.
            assertNull(shadowOf(viewer).getNextStartedActivity());
        }
    }

    @Test
    public void viewerWithoutAPositionOpensAtTheFirstPhoto() {
        final Activity viewer = start(className(2) + "_Content", -1).get();
        final PhotoViewPager pager = (PhotoViewPager) viewer.findViewById(R.id.pager);
        // Without the extra the viewer shows page 0.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(array(2, "_photo_titles")[0], text(pager, 0, R.id.photo_title));
    }

    private static String className(final int gallery) {
        return "com.ixlerel.dev886095.app979808." + GALLERIES[gallery];
    }

    private static ActivityController<Activity> start(final String name, final int position) {
        // Looking classes up by name lets one helper start every gallery and viewer.
        try {
            final Intent intent = new Intent();
            // A negative position leaves the extra out, so the activity's default applies.
            if (position >= 0) {
                intent.putExtra("index_position", position);
            }
            @SuppressWarnings("unchecked")
            final Class<Activity> screen = (Class<Activity>) Class.forName(name);
            // setup runs the activity through create, start and resume.
            return Robolectric.buildActivity(screen, intent).setup();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test, not the helper.
            throw new AssertionError(e);
        }
    }

    /** Long-presses the view and picks the context menu entry of the group. */
    private static MenuItem contextItem(final View view, final int group) {
        // Builds a real context menu so the menu entries the view creates can be inspected.
        final ContextMenu menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        // Fails if the view offers no entry in that group.
        throw new AssertionError("no menu entry in group " + group);
    }

    private static Intent chooserTarget(final Activity activity) {
        // The next started activity must be a chooser, and its wrapped target intent is returned.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static File exported(final String name) {
        // Wallpaper exports are expected in a named subfolder of the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "الوحدات/" + name);
    }

    private static String text(final PhotoViewPager pager, final int page, final int id) {
        // instantiateItem gives the fragment for that page, whose view holds the text.
        final Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private String[] array(final int gallery, final String name) {
        // Looks up a string array by name, for example GALLERIES[0] + "_photo_titles".
        return app.getResources().getStringArray(app.getResources().getIdentifier(GALLERIES[gallery] + name, "array", app.getPackageName()));
    }

    private static boolean near(final int rgb, final int pixel) {
        // Each channel may differ by at most 11; for 0xC0392B the red channel must fall between
        // 181 and 203.
        return Math.abs(Color.red(pixel) - (rgb >> 16 & 0xFF)) < 12 && Math.abs(Color.green(pixel) - (rgb >> 8 & 0xFF)) < 12
                && Math.abs(Color.blue(pixel) - (rgb & 0xFF)) < 12;
    }
}
