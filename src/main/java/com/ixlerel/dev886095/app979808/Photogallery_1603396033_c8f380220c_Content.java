/*
 * Shows a swipeable gallery of photos bundled as assets, with one PhotoViewerFragment per page,
 * plus caption toggling, sharing and setting a photo as wallpaper. Asset file names, titles and
 * captions come from parallel string arrays: PhotoPagerAdapter builds pages from them and keeps
 * weak references to live fragments, so caption changes can reach every page on screen. The
 * wallpaper actions first pass through a storage-permission check that uses request code 2. The
 * photo is then either written straight to WallpaperManager, or copied to the public pictures
 * folder, indexed in the media store and offered through a "set as" chooser. Sharing copies the
 * asset into private files and hands out a FileProvider URI. Caption visibility survives
 * recreation under the "CaptionState" key.
 */
package com.ixlerel.dev886095.app979808;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1603396033_c8f380220c_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Shared by every instance; isParentReachable passes it this activity together with the
     * "material" key.
     */
    private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();
    private final BroadcastReceiver wallpaperChangeReceiver;
    int selectedPosition;
    /**
     * When true, onCreate opens the pager at the page given by the launching intent's
     * "index_position" extra.
     */
    private boolean indexFromIntent;
    /**
     * False where the device reports wallpaper unsupported; then the wallpaper menu entries are
     * not offered and setWallpaper and setAsImage do nothing.
     */
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsEnabled;
    /**
     * Set to 2 by ensureStoragePermission and read by the rationale dialog's listener;
     * onRequestPermissionsResult matches the same literal 2.
     */
    private int permissionRequestCode;
    /**
     * Set just before a direct WallpaperManager write, and cleared on failure or when the
     * WALLPAPER_CHANGED broadcast arrives, so the success toast appears only for changes this
     * activity started.
     */
    private boolean wallpaperSetPending;
    PhotoViewPager pager;
    /**
     * One caption state shared by all pages. It starts from captionsEnabled, is restored from
     * "CaptionState", and is passed to each fragment that getItem creates.
     */
    private boolean captionsVisible;
    /**
     * Stays null until onCreate fills it; the adapter passes it to every fragment it creates.
     */
    private ImageCache imageCache;
    PhotoPagerAdapter pagerAdapter;

    public Photogallery_1603396033_c8f380220c_Content() {
        super();
        this.selectedPosition = -1;
        this.indexFromIntent = true;
        this.wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
        this.shareEnabled = true;
        this.captionsEnabled = true;
        this.wallpaperChangeReceiver = new WallpaperChangeReceiver();
        this.wallpaperSetPending = false;
        this.captionsVisible = this.captionsEnabled;
        this.imageCache = null;
    }

    @Override
    protected boolean isParentReachable() {
        return Photogallery_1603396033_c8f380220c_Content.parentChecker.isParentReachable(this, "material");
    }

    // Copies the photo asset to the public pictures folder and returns the file:// URI of the copy.
    private Uri getPhotoUri(final int position, final boolean forWallpaper) {
        final String photoPath = this.getPhotoPath(position);
        File destFile = null;
        // getPhotoPath returns the empty string for a bad position or a blank entry; in that case
        // nothing is copied and null is returned.
        if (photoPath != "") {
            final Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its dot, e.g. last segment "sunset.jpg" gives ".jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // For wallpaper, the base name becomes "wallpaper" and the original extension is
                // kept, e.g. "sunset.png" becomes "wallpaper.png", or "wallpaper1.png" if that
                // name is already taken.
                if (forWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                File dir;
                // API 8 and above use the system public Pictures directory; older devices build a
                // "Pictures" folder at the external storage root. Both add the same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "\u0627\u0644\u0648\u062d\u062f\u0627\u062a");
                }
                else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "\u0627\u0644\u0648\u062d\u062f\u0627\u062a");
                }
                if (!dir.exists()) {
                    // Creates the subfolder and any missing parent folders.
                    dir.mkdirs();
                }
                final String absolutePath = dir.getAbsolutePath();
                String destUri = absolutePath;
                if (absolutePath != null) {
                    destUri = uniqueFileUri(absolutePath, fileName, extension);
                }
                Uri parsedDestFileUri;
                if (destUri != null) {
                    parsedDestFileUri = Uri.parse(destUri);
                    if (parsedDestFileUri != null) {
                        destFile = new File(parsedDestFileUri.getPath());
                    }
                }
                else {
                    parsedDestFileUri = null;
                }
                if (destFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed; a compressed asset
                        // throws FileNotFoundException. Even when the copy throws, the destination
                        // URI is still returned, with the partial file deleted.
                        copyAsset(this.getResources().getAssets().openFd(photoPath), destFile);
                        // Asks the media scanner to index the new copy so it can appear in the
                        // media store.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", parsedDestFileUri));
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return parsedDestFileUri;
            }
        }
        return null;
    }

    // Looks up the media store entry for the file, inserting one if the file exists but is not indexed yet.
    private static Uri findMediaUri(final Context context, final File file) {
        // The media store is searched by its "_data" column, which must equal the file's absolute
        // path.
        final String absolutePath = file.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { absolutePath }, null);
        // Only the first matching row is used; its id is appended to the collection URI, e.g. id
        // 42 gives EXTERNAL_CONTENT_URI followed by "/42".
        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        // When the file is not indexed yet but exists on disk, a new row holding only its path is
        // inserted, and the URI of that row is returned.
        if (file.exists()) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return null;
    }

    // Builds a file:// URI in dir whose name does not exist yet, numbering the base name if needed.
    private static String uniqueFileUri(final String dir, final String baseName, final String extension) {
        String fileName = baseName + extension;
        File file = new File(dir, fileName);
        // Counts upward from 1 until a free name is found, e.g. with "wallpaper.jpg" and
        // "wallpaper1.jpg" present the loop stops at "wallpaper2.jpg".
        int index = 0;
        while (file.exists()) {
            ++index;
            fileName = baseName + index + extension;
            file = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, sets the current page as wallpaper at once.
     * Otherwise it requests the permission, after a rationale dialog when the system asks for one,
     * and onRequestPermissionsResult continues with setWallpaper once it is granted.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                this.showPermissionDialog(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int which) {
                        // Both dialog buttons share this listener, so only the positive button
                        // leads to the request.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1603396033_c8f380220c_Content.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Photogallery_1603396033_c8f380220c_Content.this.permissionRequestCode);
                        }
                    }
                });
            }
            else {
                ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
            }
        }
        else {
            this.setWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * instantiateItem returns the fragment already attached for the position, or creates one
     * through getItem. The bounds check keeps out positions such as onPageScrolled's position + 1
     * on the last page.
     */
    private void updateFragmentCaptions(final int position, final boolean visible, final boolean fromUser) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.showCaption(visible, fromUser);
            }
        }
    }

    /**
     * Streams the asset in 8 KB chunks and closes both streams in finally. Any IOException is
     * logged and rethrown, so getPhotoUri can delete the partial file.
     */
    private static void copyAsset(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            final byte[] buffer = new byte[8192];
            input = new BufferedInputStream(assetFileDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                final int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
                throw ex2;
            }
        }
    }

    /**
     * One listener serves both OK and Cancel; the caller tells them apart by the button index.
     */
    private void showPermissionDialog(final String message, final DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    /**
     * Copies the asset into the app's private files folder under a name made of the current
     * millisecond time plus the original extension, e.g. "<millis>.jpg". It then shares that copy
     * through the FileProvider whose authority is the package name plus ".provider". The result is
     * null when sharing is off, the path is empty, or any exception occurs during the copy or the
     * URI lookup.
     */
    private Intent buildShareIntent(final int position) {
        if (this.shareEnabled) {
            final Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            final String photoPath = this.getPhotoPath(position);
            if (photoPath != "") {
                final String extension = photoPath.substring(photoPath.lastIndexOf("."));
                final String fileName = System.currentTimeMillis() + extension;
                final File file = new File(this.getFilesDir(), fileName);
                try (final InputStream input = this.getAssets().open(photoPath); final FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    final byte[] buffer = new byte[1024];
                    while (true) {
                        final int read = input.read(buffer, 0, 1024);
                        // A read of 0 or less ends the copy.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.close();
                    input.close();
                    final Uri uri = android.support.v4.content.FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
                    // The read grant lets the receiving app read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    return intent;
                }
                catch (Exception ex) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a titled chooser; a null intent passes through as null, so callers
     * skip startActivity.
     */
    private Intent buildShareChooser(final int position) {
        if (this.shareEnabled) {
            final Intent shareIntent = this.buildShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a pager position to the asset path under the gallery folder, e.g. entry "a.jpg" gives
     * "Photogallery_1603396033_c8f380220c/gallery_2/a.jpg". An index outside the array, or a blank
     * entry, gives the empty string that callers test for.
     */
    private String getPhotoPath(final int position) {
        final String[] files = this.getResources().getStringArray(R.array.Photogallery_1603396033_c8f380220c_photo_files);
        if (position < 0 || position >= files.length || files[position].equals("")) {
            return "";
        }
        return "Photogallery_1603396033_c8f380220c/gallery_2/" + files[position];
    }

    /**
     * Below API 9, unless WallpaperHelper.isChooserPreferred(), the asset goes straight to
     * WallpaperManager; otherwise setAsImage opens the system "set as" chooser. Success is
     * reported by WallpaperChangeReceiver, failure by a toast.
     */
    private void setWallpaper(final int position) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserPreferred()) {
                final String photoPath = this.getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // The flag must be set before setStream, because the WALLPAPER_CHANGED
                        // broadcast that shows the success toast can follow the write.
                        this.wallpaperSetPending = true;
                        try (final InputStream input = this.getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(input);
                        }
                        this.getActivityTitleForAnalytics();
                    }
                    catch (IOException ex) {
                        // Cleared on failure so a later unrelated wallpaper change shows no
                        // success toast.
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                this.setAsImage(position);
            }
        }
    }

    /**
     * Copies the asset into the public pictures folder under a "wallpaper" name, looks up or
     * inserts its media store entry, and sends an ATTACH_DATA chooser for that content URI.
     * Nothing happens if no media store URI is found.
     */
    private void setAsImage(final int position) {
        if (this.wallpaperEnabled) {
            final String photoPath = this.getPhotoPath(position);
            if (photoPath != "") {
                final Uri photoUri = this.getPhotoUri(position, this.wallpaperEnabled);
                final Uri mediaUri = findMediaUri(this, new File(photoUri.getPath()));
                if (mediaUri != null) {
                    final Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The receiving app gets both read and write URI permission.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    // Starts the chooser in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();
                    try {
                        this.startActivity(chooser);
                    }
                    catch (ActivityNotFoundException ex) {
                        if (WallpaperHelper.isPickerAvailable()) {
                            WallpaperHelper.openWallpaperPicker(this);
                        }
                        else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        this.wallpaperSetPending = true;
                                        try (final InputStream input = this.getResources().getAssets().open(photoPath)) {
                                            WallpaperManager.getInstance(this).setStream(input);
                                        }
                                        this.getActivityTitleForAnalytics();
                                    }
                                    catch (IOException ex2) {
                                        this.wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException ex3) {}
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Photogallery_1603396033_c8f380220c_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart, e.g. UnpinnedNoImage becomes
     * PinnedNoImage; any other style id is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        final int detailOverridesResId = super.getDetailOverridesResId();
        int overridesResId = detailOverridesResId;
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 means wallpaper (through the
     * permission check) and 3 means share. Groups 1, 2 and 3 return true; other groups go to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        final int currentItem = this.pager.getCurrentItem();
        if (currentItem != -1) {
            switch (menuItem.getGroupId()) {
                default: {
                    return super.onContextItemSelected(menuItem);
                }
                case 2: {
                    break;
                }
                case 1: {
                    if (this.wallpaperEnabled) {
                        this.ensureStoragePermission();
                    }
                    break;
                }
                case 3: {
                    if (this.shareEnabled) {
                        final Intent shareChooser = this.buildShareChooser(currentItem);
                        if (shareChooser != null) {
                            this.startActivity(shareChooser);
                        }
                    }
                    break;
                }
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setToolbarTitle(R.string.Photogallery_1603396033_c8f380220c_activity_title);
        // Caption state is restored before the adapter exists, because getItem reads
        // captionsVisible when it builds each page.
        this.captionsVisible = ((bundle != null) ? bundle.getBoolean("CaptionState", true) : this.captionsEnabled);
        this.imageCache = ImageCache.getInstance(this);
        // Registered here and unregistered in onDestroy, so success toasts can appear only while
        // the activity exists.
        this.registerReceiver(this.wallpaperChangeReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = this.findViewById(R.id.pager);
        // 16 dp is converted to pixels for the gap between pages, e.g. 32 px at density 2.0.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.indexFromIntent) {
            final Bundle extras = this.getIntent().getExtras();
            int position;
            if (extras != null) {
                position = extras.getInt("index_position", -1);
            }
            else {
                position = -1;
            }
            // -1 means no position was supplied, so the pager stays on its first page; false jumps
            // without a scroll animation.
            if (position != -1) {
                this.pager.setCurrentItem(position, false);
            }
        }
        AdHelper.loadBannerAd(this, this.findViewById(R.id.contentAdLayout));
    }

    /**
     * The group ids 1 and 3 are what onContextItemSelected switches on.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Items from the menu resource are removed when captions or wallpaper are switched off.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Share is added in code rather than from the menu resource, and always shown in the
            // toolbar.
            final MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the banner load from onCreate when the ad load is delayed.
        AdHelper.loadBannerAd(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(this.wallpaperChangeReceiver);
    }

    /**
     * The captions item flips the shared flag. The current page receives it with true as the last
     * argument and every other live page with false. Pages whose weak reference is empty are
     * skipped; they pick up the flag from getItem when recreated.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (itemId != R.id.captions) {
            switch (itemId) {
                case R.id.set_as_wallpaper: {
                    this.ensureStoragePermission();
                    return true;
                }
                case R.id.share: {
                    final Intent shareChooser = this.buildShareChooser(this.pager.getCurrentItem());
                    if (shareChooser != null) {
                        this.startActivity(shareChooser);
                    }
                    return true;
                }
                default: {
                    return super.onOptionsItemSelected(menuItem);
                }
            }
        }
        this.captionsVisible = !this.captionsVisible;
        final int currentItem = this.pager.getCurrentItem();
        this.updateFragmentCaptions(currentItem, this.captionsVisible, true);
        for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
            Fragment fragment = null;
            final WeakReference<Fragment> reference = this.pagerAdapter.fragments.get(i);
            if (reference != null) {
                fragment = reference.get();
            }
            final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)fragment;
            if (i != currentItem && photoViewerFragment != null) {
                photoViewerFragment.showCaption(this.captionsVisible, false);
            }
        }
        return true;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    /**
     * During a swipe both pages that can be on screen, position and position + 1, get the current
     * caption state.
     */
    @Override
    public final void onPageScrolled(final int position, final float offset, final int offsetPixels) {
        this.updateFragmentCaptions(position, this.captionsVisible, false);
        this.updateFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    /**
     * Resets the pager's selectionState, then applies the current caption state to the page that
     * has just been selected.
     */
    @Override
    public final void onPageSelected(final int position) {
        this.pager.selectionState = null;
        this.updateFragmentCaptions(position, this.captionsVisible, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Code 2 continues the wallpaper action started by ensureStoragePermission. Denied or empty
     * results, such as a cancelled request, do nothing, and other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * Restores the caption flag before the superclass restores the rest of the state; a missing
     * key defaults to visible.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        if (bundle != null) {
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the caption flag under "CaptionState", which onCreate and onRestoreInstanceState read
     * back.
     */
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Reacts to every system WALLPAPER_CHANGED broadcast, but shows the success toast only while a
     * write from this activity is pending. It clears the flag so each request gets at most one
     * toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Photogallery_1603396033_c8f380220c_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Photogallery_1603396033_c8f380220c_Content.this.wallpaperSetPending = false;
            }
        }
    }

    /**
     * Pages are built on demand from the string arrays. fragments maps each position to a weak
     * reference that is filled in instantiateItem and cleared in destroyItem, so the activity can
     * reach live fragments without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        Map<Integer, WeakReference<Fragment>> fragments;

        public PhotoPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragments = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final void destroyItem(final ViewGroup viewGroup, final int position, final Object object) {
            super.destroyItem(viewGroup, position, object);
            final WeakReference<Fragment> reference = this.fragments.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The files array is read again on every call; its length is the page count.
            return Photogallery_1603396033_c8f380220c_Content.this.getResources().getStringArray(R.array.Photogallery_1603396033_c8f380220c_photo_files).length;
        }

        /**
         * The titles and captions arrays must each have an entry for every index of the files
         * array, because all three are read at the same position.
         */
        @Override
        public final Fragment getItem(final int position) {
            final Resources resources = Photogallery_1603396033_c8f380220c_Content.this.getResources();
            if (resources != null) {
                final String[] files = resources.getStringArray(R.array.Photogallery_1603396033_c8f380220c_photo_files);
                final String[] titles = resources.getStringArray(R.array.Photogallery_1603396033_c8f380220c_photo_titles);
                final String[] captions = resources.getStringArray(R.array.Photogallery_1603396033_c8f380220c_photo_captions);
                if (files != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Photogallery_1603396033_c8f380220c/gallery_2/" + files[position],
                            titles[position], captions[position], Photogallery_1603396033_c8f380220c_Content.this.captionsVisible,
                            Photogallery_1603396033_c8f380220c_Content.this.imageCache);
                }
            }
            return null;
        }

        /**
         * Any older reference for the position is cleared before the new one is stored, so the map
         * holds one current entry per page.
         */
        @Override
        public final Object instantiateItem(final ViewGroup viewGroup, final int position) {
            final Object item = super.instantiateItem(viewGroup, position);
            if (item != null) {
                final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)item;
                final WeakReference<Fragment> reference = this.fragments.get(position);
                if (reference != null) {
                    reference.clear();
                }
                this.fragments.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }
    }
}
