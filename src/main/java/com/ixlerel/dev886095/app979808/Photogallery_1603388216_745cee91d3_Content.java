/*
 * Shows bundled asset photos one per page in a view pager, with each title and caption taken from
 * string arrays at the same index, and offers caption toggling, sharing and setting the wallpaper
 * from the options and context menus. The inner adapter builds PhotoViewerFragment pages and keeps
 * weak references to the live ones, so a caption toggle can reach every page while page callbacks
 * keep the visible pages in step with captionsVisible, which is saved across recreation under
 * "CaptionState". Sharing copies the asset into the app's files dir and hands a file-provider uri
 * to a chooser. The wallpaper path checks the storage permission, then writes the asset straight
 * to WallpaperManager or copies it to the public Pictures folder and sends an attach-data chooser.
 * A receiver for the wallpaper-changed broadcast shows the success toast only while
 * wallpaperSetPending is set.
 */
package com.ixlerel.dev886095.app979808;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.support.v4.view.ViewPager;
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

public class Photogallery_1603388216_745cee91d3_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so shared by every instance; it answers the parent-reachability check.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
    private boolean captionsEnabled;
    private boolean captionsVisible;
    private boolean shareEnabled;
    private boolean useIntentIndex;
    private boolean wallpaperEnabled;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the
     * wallpaper-changed broadcast arrives, so only changes started here produce the success toast.
     */
    private boolean wallpaperSetPending;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Both stay null until onCreate; the menu handlers and page callbacks read them.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int lastPosition = -1;
    /**
     * Request code for the storage permission, set to 2 by onSetAsWallpaper and matched as 2 in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    /**
     * Filled in onCreate and handed to every page built by the adapter.
     */
    private ImageCache imageCache;

    public Photogallery_1603388216_745cee91d3_Content() {
        this.useIntentIndex = true;
        // Every wallpaper menu entry and wallpaper method tests this flag, so a device the
        // capability check rules out never sees those actions.
        this.wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
        this.shareEnabled = true;
        this.captionsEnabled = true;
        this.wallpaperReceiver = new Photogallery_1603388216_745cee91d3_Content.WallpaperReceiver();
        this.wallpaperSetPending = false;
        // Captions start shown whenever they are enabled; onCreate may replace this with the saved
        // state.
        this.captionsVisible = this.captionsEnabled;
        this.imageCache = null;
    }

    // Copies the photo asset into the public pictures folder and returns its file uri.
    private Uri copyPhotoToPictures(int position, boolean asWallpaper) {
        // An empty path means the position has no photo; nothing is copied and null is returned.
        String assetPath = this.getPhotoPath(position);
        File targetFile = null;
        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "a.jpg" gives ".jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // With asWallpaper set, the base name becomes "wallpaper" and the photo's own
                // extension is kept, e.g. "a.jpg" is saved as wallpaper.jpg, or wallpaper1.jpg
                // when that name is taken.
                if(asWallpaper) {
                    if((fileName != null) && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if((fileName == null) || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }

                // The target is a named subfolder of the public Pictures folder; before Froyo the
                // same path is built by hand from the storage root, and mkdirs creates any missing
                // parents.
                File directory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory("Pictures"), File.separator + "الوحدات") : new File(Environment.getExternalStorageDirectory() + (File.separator + "Pictures") + (File.separator + "الوحدات"));
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                String targetPath = directory.getAbsolutePath();
                if(targetPath != null) {
                    targetPath = Photogallery_1603388216_745cee91d3_Content.buildUniqueFileUri(targetPath, fileName, extension);
                }

                Uri targetUri;
                if(targetPath != null) {
                    targetUri = Uri.parse(targetPath);
                    if(targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                }
                else {
                    targetUri = null;
                }

                if(targetFile != null) {
                    try {
                        Photogallery_1603388216_745cee91d3_Content.copyAsset(this.getResources().getAssets().openFd(assetPath), targetFile);
                        // The scan broadcast asks the media scanner to index the new file so the
                        // media store knows it.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", targetUri));
                    }
                    catch(IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // The uri is returned even when the copy threw. The partial file is deleted then,
                // so callers find no file behind it.
                return targetUri;
            }
        }

        return null;
    }

    /**
     * Finds the media store content uri for an image file by its DATA path, e.g. a row with id 42
     * gives EXTERNAL_CONTENT_URI/42. With no matching row, a new row holding that path is inserted
     * if the file exists; otherwise the result is null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        ContentResolver resolver = context.getContentResolver();
        String absolutePath = file.getAbsolutePath();
        String[] projection = {MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = {absolutePath};
        String sortOrder = null;
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        // A null cursor and an empty one both lead to the insert branch; a cursor that exists is
        // closed before leaving.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absolutePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return null;
        }
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        cursor.close();
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }

    // Appends a counter to the base name until no file with that name exists.
    private static String buildUniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        // The plain name is tried first and the counter starts at 1, e.g. with wallpaper.jpg and
        // wallpaper1.jpg taken the result is wallpaper2.jpg.
        while(file.exists()) {
            fileName = baseName + ++counter + extension;
            file = new File(directory, fileName);
        }

        fileName = "file://" + directory + (File.separator + fileName);
        return fileName;
    }

    private void onSetAsWallpaper() {
        // The same code 2 is sent from both request branches below and checked when the result
        // comes back.
        this.permissionRequestCode = 2;
        // Without the permission, the request is sent and the method returns, and the wallpaper is
        // set later from onRequestPermissionsResult.
        if(android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // When the system asks for an explanation, the request waits for the rationale dialog;
            // only its OK button sends it, and cancelling sends nothing.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                this.showRationaleDialog(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1603388216_745cee91d3_Content.this,
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    Photogallery_1603388216_745cee91d3_Content.this.permissionRequestCode);
                        }
                    }
                });
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            }

            return;
        }

        // The permission is held, so the page shown now is used.
        this.setWallpaper(this.pager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every action works on the page shown in the pager, not on the view that was
        // long-pressed.
        int currentItem = this.pager.getCurrentItem();
        if(currentItem != -1) {
            // Group ids match onCreateContextMenu: 1 for wallpaper and 3 for share; group 2 is
            // consumed without any action. Each case rechecks its flag and still consumes the item
            // when the flag is off.
            switch(item.getGroupId()) {
                case 1: {
                    if(this.wallpaperEnabled) {
                        this.onSetAsWallpaper();
                    }

                    return true;
                }
                case 2: {
                    return true;
                }
                case 3: {
                    if(this.shareEnabled) {
                        Intent chooser = this.createShareChooser(currentItem);
                        if(chooser != null) {
                            this.startActivity(chooser);
                        }
                    }

                    return true;
                }
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Photogallery_1603388216_745cee91d3_activity_title);
        // A saved state wins over the default, and a missing key reads as true.
        boolean showCaptions = this.captionsEnabled;
        if(savedInstanceState != null) {
            showCaptions = savedInstanceState.getBoolean("CaptionState", true);
        }

        this.captionsVisible = showCaptions;
        this.imageCache = ImageCache.getInstance(this);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        this.registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = this.findViewById(R.id.pager);
        // The page gap is 16dp in pixels, e.g. 32 px at density 2.0.
        this.pager.setPageMargin(((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, this.getResources().getDisplayMetrics())));
        this.pager.setAdapter(this.pagerAdapter);
        // The activity itself takes the scroll and selection callbacks that keep captions in step.
        this.pager.setOnPageChangeListener(this);
        // An "index_position" extra opens the pager at that page without the scroll animation; a
        // missing extra or -1 leaves the first page.
        if(this.useIntentIndex) {
            int index = -1;
            Bundle extras = this.getIntent().getExtras();
            if(extras != null) {
                index = extras.getInt("index_position", -1);
            }

            if(index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }

        // The banner goes into contentAdLayout; onDelayedAdLoad loads it into the same layout
        // again.
        AdHelper.loadBannerAd(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperEnabled) {
            // Group 1 and group 3 are the ids onContextItemSelected switches on; the item id is 0
            // for both.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items for disabled features are removed from the inflated menu; the share item is added
        // in code, always shown as an action with its icon.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Photogallery_1603388216_745cee91d3_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        // Both unpinned detail styles, with and without a background image, are swapped for their
        // pinned counterparts; any other style passes through.
        if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if(resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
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
    protected boolean isParentReachable() {
        return Photogallery_1603388216_745cee91d3_Content.activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadBannerAd(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.captions: {
                // The toggle is applied to the current page with a fade, and to every other live
                // page without one.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                this.updateFragment(currentItem, this.captionsVisible, true);
                int position = 0;
                // Walks every position; the weak references let the loop reach only pages still
                // held in memory.
                while(position < this.pagerAdapter.getCount()) {
                    // Only fragments that are still alive are updated; others pick up the state when recreated.
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(position);
                    if(reference != null) {
                        fragment = reference.get();
                    }

                    PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
                    if((position != currentItem) && (photoFragment != null)) {
                        photoFragment.showCaption(this.captionsVisible, false);
                    }

                    ++position;
                }

                return true;
            }
            case R.id.set_as_wallpaper: {
                this.onSetAsWallpaper();
                return true;
            }
            case R.id.share: {
                Intent chooser = this.createShareChooser(this.pager.getCurrentItem());
                if(chooser != null) {
                    this.startActivity(chooser);
                }

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    // Keeps the caption state of the current and the following page in sync while scrolling.
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a scroll the pages at position and position + 1 are on screen; updateFragment
        // ignores position + 1 past the last page.
        this.updateFragment(position, this.captionsVisible, false);
        this.updateFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Each new selection clears the pager's selectionState before the page's caption is
        // synced.
        this.pager.selectionState = null;
        this.updateFragment(position, this.captionsVisible, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the one used for the storage request in onSetAsWallpaper. grantResults is
        // empty when the request was cancelled.
        if(requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The wallpaper is set from the page shown when the result arrives.
            this.setWallpaper(this.pager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // The same key and default of true are used as in onCreate.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // The key is read back by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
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

    // Copies the photo into the app's files dir and shares it through the file provider.
    private Intent buildShareIntent(int position) {
        // Yields null when sharing is off, when the position has no photo, or when any exception
        // occurs while copying or building the uri.
        if(this.shareEnabled) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            String assetPath = this.getPhotoPath(position);
            if(assetPath != "") {
                // The copy is named from the current time in milliseconds plus the asset's
                // extension, e.g. "a.jpg" at time 12345 becomes 12345.jpg, so each share writes a
                // new file.
                String fileName = assetPath.substring(assetPath.lastIndexOf("."));
                fileName = System.currentTimeMillis() + fileName;
                File file = new File(this.getFilesDir(), fileName);
                // Both streams close when the block ends; the explicit closes below finish the
                // file before it is shared.
                try(InputStream input = this.getAssets().open(assetPath); FileOutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    while(true) {
                        int read = input.read(buffer, 0, buffer.length);
                        // Copies in 1024-byte chunks; a read of 0 or -1 ends the loop.
                        if(read <= 0) {
                            break;
                        }

                        output.write(buffer, 0, read);
                    }

                    output.close();
                    input.close();
                    // The authority is the package name plus ".provider", which has to match a
                    // file provider the app declares.
                    Uri uri = android.support.v4.content.FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
                    // The app that receives the shared uri gets read access to it.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    return intent;
                }
                catch(Exception e) {
                    return null;
                }
            }
        }

        return null;
    }

    private Intent createShareChooser(int position) {
        if(this.shareEnabled) {
            Intent intent = this.buildShareIntent(position);
            if(intent != null) {
                // The send intent is wrapped in a chooser titled with share_using; a null intent
                // yields null.
                return Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Gives "" for a position outside the array or an empty entry, which callers test before use.
     */
    private String getPhotoPath(int position) {
        String[] files = this.getResources().getStringArray(R.array.Photogallery_1603388216_745cee91d3_photo_files);
        String path = "";
        if(position >= 0 && (position < files.length) && !files[position].equals(path)) {
            // The asset path is the gallery folder plus the file name, e.g. "a.jpg" gives
            // Photogallery_1603388216_745cee91d3/gallery_3/a.jpg.
            path = "Photogallery_1603388216_745cee91d3/gallery_3/" + files[position];
        }

        return path;
    }

    private void setWallpaper(final int position) {
        if(this.wallpaperEnabled) {
            // Only before Gingerbread, and only when the helper does not prefer the chooser, is
            // the asset written straight to WallpaperManager; every other case goes through
            // setAsWallpaperViaIntent.
            if((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isChooserPreferred()) {
                String assetPath = this.getPhotoPath(position);
                if(assetPath != "") {
                    try {
                        // Set before the write so the wallpaper-changed broadcast finds it and
                        // shows the success toast.
                        this.wallpaperSetPending = true;
                        try(InputStream input = this.getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(input);
                        }
                        this.getActivityTitleForAnalytics();
                    }
                    catch(IOException e) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                    return;
                }

                return;
            }

            this.setAsWallpaperViaIntent(position);
        }
    }

    /**
     * Copies the photo to public storage, looks up its media store uri and offers it through an
     * attach-data chooser; if no activity takes the chooser, it opens the wallpaper picker, or
     * failing that writes the asset straight to WallpaperManager.
     */
    private void setAsWallpaperViaIntent(final int position) {
        if(this.wallpaperEnabled) {
            String assetPath = this.getPhotoPath(position);
            if(assetPath != "") {
                // wallpaperEnabled is true on this path, so the copy is always saved under the
                // name "wallpaper".
                Uri fileUri = this.copyPhotoToPictures(position, this.wallpaperEnabled);
                Uri mediaUri = Photogallery_1603388216_745cee91d3_Content.findOrInsertMediaUri(this, new File(fileUri.getPath()));
                if(mediaUri != null) {
                    // ATTACH_DATA offers the image to apps that can use it, such as setting it as
                    // wallpaper.
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The read and write uri grants let the receiving app open the media uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    // The chooser runs as a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();
                    try {
                        this.startActivity(chooser);
                    }
                    catch(ActivityNotFoundException e) {
                        // The wallpaper picker is tried before the direct write.
                        if(WallpaperHelper.isPickerAvailable()) {
                            WallpaperHelper.openWallpaperPicker(this);
                            return;
                        }

                        // No activity handles the chooser: set the wallpaper directly.
                        try {
                            if(assetPath != "") {
                                try {
                                    // As in setWallpaper, the flag is set before the write and
                                    // cleared if the write fails.
                                    this.wallpaperSetPending = true;
                                    try(InputStream input = this.getResources().getAssets().open(assetPath)) {
                                        WallpaperManager.getInstance(this).setStream(input);
                                    }
                                    this.getActivityTitleForAnalytics();
                                }
                                catch(IOException ioError) {
                                    this.wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }

                                return;
                            }

                            return;
                        }
                        catch(NullPointerException nullError) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies every byte from the asset descriptor to the file in 8 KB buffered chunks; an
     * IOException is printed and rethrown, and both streams are closed in the finally block, input
     * first.
     */
    private static void copyAsset(final AssetFileDescriptor input, final File output) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(input.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));
            while(true) {
                int read = in.read(buffer);
                if(read == -1) {
                    break;
                }

                out.write(buffer, 0, read);
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if(in != null) {
                    in.close();
                }

                if(out != null) {
                    out.close();
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The same listener serves both buttons, so it must check which button was pressed.
     */
    private void showRationaleDialog(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
    }

    /**
     * Positions outside the pager are ignored, which covers position + 1 after the last page.
     */
    private void updateFragment(int position, boolean captionVisible, boolean animate) {
        if(position < 0 || (position >= this.pagerAdapter.getCount())) {
            return;
        }

        // instantiateItem returns the fragment the adapter already holds for the position or
        // builds one through getItem; the override below also records it in fragmentRefs.
        PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
        if(fragment != null) {
            fragment.showCaption(captionVisible, animate);
        }
    }

    /**
     * Builds each page from the file, title and caption arrays at the same index, and tracks the
     * fragments it hands out so the activity can change captions on live pages.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a position to a weak reference to its fragment; after destroyItem the entry stays
         * but its referent is cleared, so lookups then yield null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentRefs = new HashMap<>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the reference keeps the caption loop from reaching a destroyed page.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = this.fragmentRefs.get(position);
            if(reference != null) {
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count is the length of the photo file array, read afresh on each call.
            return Photogallery_1603388216_745cee91d3_Content.this.getResources().getStringArray(R.array.Photogallery_1603388216_745cee91d3_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources = Photogallery_1603388216_745cee91d3_Content.this.getResources();
            if(resources != null) {
                String[] fileNames = resources.getStringArray(R.array.Photogallery_1603388216_745cee91d3_photo_files);
                String[] titles = resources.getStringArray(R.array.Photogallery_1603388216_745cee91d3_photo_titles);
                String[] captions = resources.getStringArray(R.array.Photogallery_1603388216_745cee91d3_photo_captions);
                // Titles and captions are read with the same index, so each array needs at least
                // as many entries as the file list.
                if(fileNames == null || titles == null || captions == null) {
                    return fragment;
                }

                // Uses the same folder prefix as getPhotoPath.
                String path = "Photogallery_1603388216_745cee91d3/gallery_3/" + fileNames[position];
                String title = titles[position];
                String caption = captions[position];
                // New pages take the current captionsVisible, so a page built after a toggle
                // starts in the right state.
                return PhotoViewerFragment.newInstance(path, title, caption, Photogallery_1603388216_745cee91d3_Content.this.captionsVisible, Photogallery_1603388216_745cee91d3_Content.this.imageCache);
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Any older reference for the position is cleared and replaced, so the map always
            // points at the latest fragment.
            Object item = super.instantiateItem(container, position);
            if(item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> reference = this.fragmentRefs.get(position);
                if(reference != null) {
                    reference.clear();
                }

                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }

    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
            super();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes not started here leave the flag false and show no toast; after the
            // toast the flag is cleared, so one change yields one toast.
            if(Photogallery_1603388216_745cee91d3_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Photogallery_1603388216_745cee91d3_Content.this.wallpaperSetPending = false;
            }
        }
    }

}
