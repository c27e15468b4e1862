/*
 * Shows the photos bundled as app assets in a grid of square thumbnails, opens a detail screen
 * when one is tapped, and offers set-as-wallpaper and share in a long-press menu. PhotoAdapter
 * reads file names from one string array and builds a path under the gallery asset folder for each
 * cell. The menu's item id carries the grid position, so onContextItemSelected knows which photo
 * to act on. Wallpaper requests first check the storage-write permission, keeping the position in
 * selectedIndex so onRequestPermissionsResult can resume later. setAsWallpaper then either streams
 * the asset straight to WallpaperManager or exports it to the public Pictures folder, registers it
 * with MediaStore and offers a "set as" chooser. A receiver registered in onCreate and removed in
 * onDestroy shows a toast for wallpaper changes that this screen started.
 */
package com.ixlerel.dev886095.app979808;

import android.Manifest;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Photogallery_1603388213_1f80211780 extends AndromoActivity implements ItemClickListener {

    /**
     * Read once when the class loads; when false, no wallpaper menu entry is added and every
     * wallpaper method returns without doing anything.
     */
    private static boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * Never reassigned in this class, so the share entry and share handling are always active.
     */
    private static boolean shareAllowed = true;

    /**
     * Shared by all instances; isParentReachable asks it about this activity with the "material"
     * key.
     */
    private static AndromoActivity.ActivityHelper parentChecker = new AndromoActivity.ActivityHelper();

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means the theme has not been looked up yet; onCreate fills it from AppThemeHelper only in
     * that case.
     */
    int themeId = -1;

    private int cachedIndex = -1;

    /**
     * Final so that the same instance is registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Set to 2 before a permission request; the rationale dialog's listener reads it later, and 2
     * is the code onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * Set just before a wallpaper is written with setStream and cleared by the receiver or on
     * failure, so wallpaper changes made elsewhere show no toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Holds the grid position across the asynchronous permission request, since
     * onRequestPermissionsResult receives no position of its own.
     */
    private int selectedIndex;

    /**
     * Reacts to the system's wallpaper-changed broadcast; it toasts only while wallpaperPending is
     * true, then clears the flag so the toast appears once.
     */
    private class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private int columnWidth = 0;

    private int columnCount = 0;

    /**
     * 1 selects a grid with spacing; 0 or any other value selects a plain vertical list.
     */
    private int layoutType = 1;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1603388213_1f80211780_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by ThumbnailViewHolder.onCreateContextMenu;
        // the group id picks the action (1 wallpaper, 3 share).
        final int position = item.getItemId();
        // getAdapterPosition can return -1 when the view is no longer bound; such items go to the
        // superclass untouched.
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1: // set as wallpaper
                    if (wallpaperAllowed) {
                        permissionRequestCode = 2;
                        selectedIndex = position;
                        // Without the permission, the photo cannot be exported to shared storage
                        // for the chooser route; with it, the wallpaper is set at once.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When Android says a rationale is due, a dialog explains first; OK
                            // and Cancel share one listener, and only the positive button goes on
                            // to request the permission.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Photogallery_1603388213_1f80211780.this, new String[]{
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            }, permissionRequestCode);
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();
                            } else {
                                // Uses the literal 2, the same value permissionRequestCode holds,
                                // so the result lands in the case-2 branch of
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, 2);
                            }
                        } else {
                            setAsWallpaper(selectedIndex);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3: // share
                    if (shareAllowed) {
                        Intent shareIntent = null;
                        if (shareAllowed) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            // An empty result means the position has no file in the array, and
                            // then no share intent is built or started.
                            String assetPath = getAssetPath(position);
                            if (assetPath != "") {
                                // The photo is shared as a content URI under the app's asset
                                // provider authority with the asset path appended, so receiving
                                // apps read it through that provider and no copy is written to
                                // storage.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.ixlerel.dev886095.app979808.provider.FileAssetProvider/" + assetPath));
                                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any wallpaper can be set from this screen, so the success toast can be
        // shown; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        if (themeId == -1 ) {
            themeId = AppThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Photogallery_1603388213_1f80211780_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            // Column size is derived from the display so that about three thumbnails fit across
            // the shorter side.
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            // Width divided by three or height divided by three, whichever is smaller; e.g. a
            // 1080x1920 display gives min(360, 640) = 360.
            columnWidth = Math.min((display.getWidth() / 3),
                    (display.getHeight() / 3));

            // Integer division; in the 1080x1920 case 1080 / 360 = 3 columns.
            columnCount = (display.getWidth() / columnWidth);

            // Rounds the count up when the width does not divide evenly; e.g. 1920x1080 gives
            // width 360, 1920 / 360 = 5, and 5 < 5.33, so 6 columns.
            if (columnCount < ((double) display.getWidth() / (double) columnWidth)) {
                columnCount++;
            }

            // Recomputed so the columns fill the width exactly: 1920 / 6 = 320 pixels in the
            // landscape example, 360 in the portrait one.
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the final column width as the thumbnail size and this activity as
            // the click listener for onItemClick.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Spacing is added only in grid mode; the list layout gets no decoration.
                recyclerView.addItemDecoration(new SpaceItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout botLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadBannerAd(this, botLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout botLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadBannerAd(this, botLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array (a cancelled request) or a denial leaves the wallpaper
                // unset, with no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedIndex);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        setContentView(R.layout.photo_index_main);
    }

    public Photogallery_1603388213_1f80211780() {}

    /**
     * Binds one thumbnail cell per entry of the index file array; the file names are read once in
     * the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        int arrayRes = R.array.Photogallery_1603388213_1f80211780_photo_index_files;
        private int thumbnailSize;

        private ImageCache imageCache = null;

        private ItemClickListener itemClickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
            inflater = LayoutInflater.from(context);
            // The shared ImageCache instance serves thumbnails to every bind.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayRes);
            this.thumbnailSize = thumbnailSize;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
            ImageLoadTask imageLoadTask;
            String assetPath;

            if (viewHolder != null) {
               if (viewHolder.thumbnail != null) {
                   // Builds the same folder prefix that getAssetPath uses, but the name here comes
                   // from the index array, not the array getAssetPath reads.
                   assetPath = "Photogallery_1603388213_1f80211780/gallery_1/" + photoFiles[position];
                   imageLoadTask = new ImageLoadTask(viewHolder.thumbnail, assetPath);
                   // The path is stored in the view's tag before the cache lookup; when getBitmap
                   // returns null, no image is set here and the tag keeps the path.
                   viewHolder.thumbnail.setTag(assetPath);
                   BitmapDrawable drawable = null;
                   drawable = imageCache.getBitmap(assetPath, imageLoadTask);

                   if (drawable != null) {
                        viewHolder.thumbnail.setImageDrawable(drawable);
                        // A cache hit is shown at once and the tag is cleared.
                        viewHolder.thumbnail.setTag(null);
                   }
               }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
            View view;
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailViewHolder(view, thumbnailSize, itemClickListener);
        }

        /**
         * Holds one grid cell, forwards taps to the listener and builds the long-press menu for
         * its position.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private ItemClickListener listener;

            public ThumbnailViewHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its actions is
                // enabled.
                if (wallpaperAllowed || shareAllowed) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Makes the thumbnail a square of the computed column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAllowed) {
                    // The adapter position is stored as the item id, and the group id (1 here, 3
                    // below) tells onContextItemSelected which action was chosen.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareAllowed) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public final void onItemClick(final int position) {
        try {
            // The detail activity is looked up by name at run time; if the class cannot be found,
            // the tap does nothing.
            final Class<?> contentClass = Class.forName("com.ixlerel.dev886095.app979808.Photogallery_1603388213_1f80211780_Content");
            final Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP brings an existing instance of the detail activity to the front instead of
            // stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException ignored) {

        }
    }

    private Uri exportPhoto(int position, boolean isWallpaper) {
        Uri existingUri = null;
        String assetPath = getAssetPath(position);

        if (assetPath != "") {
            existingUri = Uri.parse(assetPath);
        } else {
            return null;
        }

        if (existingUri != null) {
            // For an asset path such as ".../gallery_1/sunset.png" this gives "sunset.png" with
            // extension ".png".
            String fileName = existingUri.getLastPathSegment();
            String fileExtension = fileName.substring(fileName.lastIndexOf("."));

            // Wallpaper exports keep the extension but are renamed, so sunset.png becomes
            // wallpaper.png.
            if (isWallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    fileExtension = ".jpg";
                } else {
                    fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            } else {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }
            }

            File exportDir;

            // From Froyo on, the platform's public Pictures folder is used; older versions build
            // the same path by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "الوحدات");
            } else {
                exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "الوحدات");
            }

            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }
            String exportPath = exportDir.getAbsolutePath();
            if (exportPath != null) {
                exportPath = uniqueFileUri(exportPath, fileName, fileExtension);
            }

            File file;
            Uri mediaUri = null;

            if (exportPath != null) {
                mediaUri = Uri.parse(exportPath);
                if (mediaUri != null) {
                    file = new File(mediaUri.getPath());
                } else {
                    file = null;
                }
            } else {
                file = null;
            }

            if (file != null) {
                try {
                    // The asset is opened as a file descriptor and streamed into the new file.
                    copyAsset(getResources().getAssets().openFd(assetPath), file);

                    // The media-scan broadcast asks the system to index the new file, so galleries
                    // and MediaStore can see it.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri);
                    sendBroadcast(scanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            // The URI is returned even if the copy threw; the partial file is deleted then, so
            // findMediaUri finds no file behind it.
            return mediaUri;
        } else {
            return null;
        }
    }

    /**
     * Turns a file on external storage into a MediaStore content URI: it reuses an existing row
     * matched on the file path, or inserts a new row when the file exists.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        final String filePath = imageFile.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        // A found row yields EXTERNAL_CONTENT_URI with its id appended; the cursor is closed on
        // both branches.
        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // When there is no row and no file on disk, null is returned and the caller starts no
            // intent.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.DATA, filePath);

                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Appends 1, 2, 3 ... before the extension until the name is free: with wallpaper.jpg and
     * wallpaper1.jpg present, wallpaper2.jpg is chosen.
     */
    private static String uniqueFileUri(String dirPath, String fileName, String extension) {
        String uniqueFileName = fileName + extension;
        File file = new File(dirPath, uniqueFileName);

        int count = 0;
        while (file.exists()) {
            count++;
            uniqueFileName = fileName + count + extension;
            file = new File(dirPath, uniqueFileName);
        }
        return "file://" + dirPath + File.separator + uniqueFileName;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1; both streams are closed in finally, and
     * any IOException is logged and thrown again to the caller.
     */
    private static void copyAsset(AssetFileDescriptor assetFD, File destination) throws IOException {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            int length;
            inputStream = new BufferedInputStream(assetFD.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destination));
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Reads the photo_files array on each call; the position must be within that array, and an
     * empty entry yields "" to mean no asset.
     */
    private String getAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1603388213_1f80211780_photo_files);
        if (!"".equals(photoFiles[position])) {
            return "Photogallery_1603388213_1f80211780/gallery_1/" + photoFiles[position];
        } else {
            return "";
        }
    }

    /**
     * Sets the wallpaper for a grid position. The direct setStream route is used only below
     * Gingerbread when WallpaperHelper does not prefer the chooser. In every other case, the image
     * is exported and handed to a "set as" chooser.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperAllowed) {
            String assetPath;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserPreferred()) {
                assetPath = getAssetPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        // The stream is closed by try-with-resources whether setStream succeeds or
                        // throws.
                        try (InputStream stream = getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        // Clears the flag again so a later wallpaper change made elsewhere does
                        // not show the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                attachAsWallpaper(position);
            }
        }
    }

    /**
     * Exports the photo, converts its file URI to a MediaStore content URI and offers it to apps
     * that accept "set as" data.
     */
    private void attachAsWallpaper(int position) {
        if (wallpaperAllowed) {
            Intent wallpaperIntent = null;

            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                // wallpaperAllowed is always true here because of the guard above, so the export
                // is always named wallpaper.
                Uri imageUri = exportPhoto(position, wallpaperAllowed);
                imageUri = findMediaUri(this, new File(imageUri.getPath()));

                if (imageUri != null) {
                    wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(imageUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    wallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start in its own task.
                    wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(wallpaperIntent);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles the chooser, the system wallpaper picker is tried
                        // first; only without it is the asset streamed straight to
                        // WallpaperManager.
                        if (WallpaperHelper.isPickerAvailable()) {
                            WallpaperHelper.openWallpaperPicker(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream stream = getResources().getAssets().open(assetPath)) {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }
}
