/*
 * Shows a grid of photos packaged in the app's assets, and lets the user open one in a detail
 * screen, share it, or set it as wallpaper from a long-press context menu. The activity builds a
 * RecyclerView whose PhotoAdapter reads file names from a string array resource and fills square
 * thumbnails through an image cache; taps come back to the activity through the ItemClickListener
 * callback. Each context menu item carries the adapter position as its item id and the action as
 * its group id, and onContextItemSelected dispatches on these. Setting a wallpaper first checks
 * the external storage write permission and keeps the chosen position in pendingItemId while the
 * permission request is answered. It then either exports the asset to a public pictures folder and
 * offers it through a chooser, or streams it straight to WallpaperManager. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy shows a toast when a wallpaper change
 * follows a direct set.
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
import android.support.v7.app.AlertDialog;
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

/**
 * The activity implements ItemClickListener so it can pass itself to the adapter as the target for
 * thumbnail taps.
 */
public class Photogallery_1603388216_745cee91d3 extends AndromoActivity implements ItemClickListener {

    // static behaviors
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Both flags are static so the static nested view holder can read them. Together they decide
     * which context menu entries exist and whether a context menu listener is attached at all.
     */
    private static boolean shareEnabled = true;

    // activity helper
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    // request code used for the storage permission request
    int permissionRequestCode;

    // viewholder pattern fields
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Shared cache instance. getBitmap either returns a ready drawable or null, and with null
         * the ImageLoadTask passed alongside it is left to supply the image.
         */
        private ImageCache thumbnailLoader = null;
        Resources resources;
        String[] photoFiles;
        /**
         * String array of thumbnail file names. Its length is the item count and its entries are
         * joined to the gallery asset folder when binding.
         */
        int arrayResId = R.array.Photogallery_1603388216_745cee91d3_photo_index_files;
        private final LayoutInflater inflater;
        private ItemClickListener listener;
        /**
         * Side length in pixels of every square thumbnail. The activity passes its computed column
         * width here.
         */
        private int thumbnailSize;

        /**
         * Reads the file list once at construction, so item count and names stay fixed for the
         * adapter's lifetime.
         */
        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            thumbnailLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            // An empty array gives an empty grid.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates PhotoViewHolder
            // instances.
            PhotoViewHolder typedHolder = (PhotoViewHolder) holder;
            if (typedHolder != null && typedHolder.thumbnail != null) {
                // Asset path relative to the assets root. For example, an entry "a.jpg" gives
                // "Photogallery_1603388216_745cee91d3/gallery_3/a.jpg".
                String assetPath = "Photogallery_1603388216_745cee91d3/gallery_3/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(typedHolder.thumbnail, assetPath);
                // The tag records which asset this view is waiting for. It is cleared below only
                // when the cache answers at once, so a view still waiting on a load keeps its
                // path.
                typedHolder.thumbnail.setTag(assetPath);
                BitmapDrawable d = thumbnailLoader.getBitmap(assetPath, task);
                if(d != null) {
                    typedHolder.thumbnail.setImageDrawable(d);
                    typedHolder.thumbnail.setTag(null); // no pending task, therefore not needed anymore
                }
            }
        }

        /**
         * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for correct layout params, but not attached, because
            // RecyclerView attaches holders itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same thumbnail size and the same click listener.
            return new PhotoViewHolder(v, thumbnailSize, listener);
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            /**
             * Stays null if the entry layout has no thumbnail view, and binding then skips the
             * holder.
             */
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View v, int thumbnailSize, ItemClickListener listener) {
                super(v);
                clickListener = listener;
                v.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu action is
                // enabled, so with both flags off a long press shows no menu.
                if(wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // Forces a square of thumbnailSize by thumbnailSize, so the thumbnail fills
                    // one grid column.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(param);
                }
            }

            @Override
            public final void onClick(View view) {
                if(clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is
                    // not bound, and that value is passed on unchanged.
                    final int selectedPosition = getAdapterPosition();
                    clickListener.onItemClick(selectedPosition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes each menu item's id. onContextItemSelected reads it back
                // with getItemId and treats -1 as invalid.
                final int selectedPosition = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled) {
                    // Group id 1 marks the wallpaper action and is matched by case 1 in
                    // onContextItemSelected.
                    contextMenu
                            .add(
                                    1,
                                    selectedPosition,
                                    0,
                                    R.string.photo_context_menu_wallpaper);
                }

                if(shareEnabled) {
                    // Group id 3 marks the share action and is matched by case 3 in
                    // onContextItemSelected.
                    contextMenu
                            .add(
                                    3,
                                    selectedPosition,
                                    0,
                                    R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * This is an inner class rather than a static one so it can read and reset the activity's
     * wallpaperSetPending field.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Toasts only for a change this activity started with a direct set and ignores other
            // wallpaper changes. Resetting the flag gives one toast per set.
            if(wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    // size
    private int columnWidth = 0;
    /**
     * Both sizes are filled in onCreate from the display size; columnWidth also becomes the
     * thumbnail side.
     */
    private int columnCount = 0;

    // UI tweaks
    int storedDisplayMode = -1;

    // runtime state
    private int pendingItemId;
    private int pendingIndex = -1;
    /**
     * Set true just before streaming an image to WallpaperManager. It is cleared on failure or by
     * the receiver once the change broadcast arrives.
     */
    private boolean wallpaperSetPending = false;

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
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
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1603388216_745cee91d3_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Whether the parent screen can be reached is left to the shared helper, given the
        // "material" argument.
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * The same receiver instance is registered in onCreate and unregistered in onDestroy; a
     * different instance could not be unregistered.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * 1 selects the grid layout with spacing; 0 or any other value gives a plain vertical list.
     */
    private int layoutType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register listeners
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here so it lives exactly as long as the activity, matching the unregister in
        // onDestroy.
        registerReceiver(wallpaperChangeReceiver, intentFilter);
        // -1 means the theme id has not been read yet.
        if(storedDisplayMode == -1) {
            storedDisplayMode = AppThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Photogallery_1603388216_745cee91d3_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
            // setup metrics
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Takes a third of the shorter side as a first width, then rounds the column count up.
            // For a 1000x1800 display: min(333, 600) = 333, 1000 / 333 = 3, and 1000 / 333.0 ≈
            // 3.003 > 3, so 4 columns. For 1080x1920: 360 and exactly 3 columns.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = (display.getWidth() / columnWidth);
            if(columnCount < ((double) display.getWidth() / columnWidth)) {
                columnCount++;
            }
            // Recomputed so the columns share the full width. 1000 / 4 = 250, and with integer
            // division up to columnCount - 1 pixels are left over.
            columnWidth = (display.getWidth() / columnCount);

            // Tells RecyclerView that adapter changes never change its own size, so it can skip
            // relayout of itself.
            recyclerView.setHasFixedSize(true);
            switch(layoutType) {
                case 0: { // list
                    layoutManager = new LinearLayoutManager(Photogallery_1603388216_745cee91d3.this);
                    break;
                }
                case 1: { // grid
                    layoutManager = new GridLayoutManager(Photogallery_1603388216_745cee91d3.this, columnCount);
                    break;
                }
                default: { // list
                    layoutManager = new LinearLayoutManager(Photogallery_1603388216_745cee91d3.this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the final column width as its thumbnail side and this activity as
            // the click listener.
            adapter = new PhotoAdapter(Photogallery_1603388216_745cee91d3.this, columnWidth, Photogallery_1603388216_745cee91d3.this);

            // add layout-specific decorations
            if(layoutType == 1) {
                // Spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new SpaceItemDecoration(Photogallery_1603388216_745cee91d3.this, 4));
            }

            recyclerView.setAdapter(adapter);
        }

        // show internal ad
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Loads the banner into contentAdLayout; onDelayedAdLoad repeats this when the base class
        // signals a deferred load.
        AdHelper.loadBannerAd(Photogallery_1603388216_745cee91d3.this, adLayout);
    }


    @Override
    public void onDelayedAdLoad() {
        // The base class handles its part first, then the banner load runs again into the same
        // layout.
        super.onDelayedAdLoad();
        // show internal ad
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadBannerAd(Photogallery_1603388216_745cee91d3.this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration done in onCreate so the receiver is not left registered after
        // the activity is gone.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position that onCreateContextMenu stored.
        int selectedPosition = item.getItemId();
        // -1 is RecyclerView.NO_POSITION, meaning the holder had no bound position when the menu
        // was built.
        if(selectedPosition != -1) {
            // item-specific list behaviors
            switch(item.getGroupId()) {
                case 1: {  // set photo as wallpaper
                    if(wallpaperEnabled) {
                        // Request code 2 ties the permission answer to case 2 in
                        // onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        // The position is saved because the permission answer arrives later in a
                        // separate callback that has no menu item.
                        pendingItemId = selectedPosition;
                        if(ContextCompat.checkSelfPermission(Photogallery_1603388216_745cee91d3.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the system says an explanation is due, a dialog explains first.
                            // Both buttons share one listener and only the positive one sends the
                            // request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Photogallery_1603388216_745cee91d3.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(
                                                    Photogallery_1603388216_745cee91d3.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(Photogallery_1603388216_745cee91d3.this).setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClick)
                                        .setNegativeButton(android.R.string.cancel, onClick)
                                        .create()
                                        .show();
                            } else {
                                // Request the permission. The result will be received in onRequestPermissionResult().
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }

                        } else {
                            // permission has been already granted
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    // The event counts as handled even when wallpaper is disabled, so the base
                    // class never sees group 1.
                    return true;
                }
                // Group 2 is consumed with no action; onCreateContextMenu adds no item in group 2.
                case 2:
                    return true;
                case 3: { // share photo
                    if(shareEnabled) {
                        Intent intent = null;
                        if(shareEnabled) {
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            // The MIME type is always image/jpeg, whatever the file extension.
                            shareIntent.setType("image/jpeg");
                            String sharePhotoFile = getPhotoAssetPath(selectedPosition);
                            if(sharePhotoFile != "") {
                                // The stream URI is the provider authority followed by the asset
                                // path, so for "a.jpg" it ends in
                                // "/Photogallery_1603388216_745cee91d3/gallery_3/a.jpg" and the
                                // receiving app reads it through FileAssetProvider.
                                shareIntent.putExtra(
                                        Intent.EXTRA_STREAM,
                                        Uri.parse(
                                                "content://com.ixlerel.dev886095.app979808.provider.FileAssetProvider/"
                                                        .concat(String.valueOf(sharePhotoFile))));
                                // A chooser makes the user pick the target app each time instead
                                // of using a default.
                                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        // intent stays null when no asset path was found, and then nothing starts.
                        if(intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                }
                default:
                    // Group ids other than 1, 2 and 3 fall through to the base class.
                    return super.onContextItemSelected(item);
            }
        } else { // invalid config
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            return super.onOptionsItemSelected(item);
    }

    private Uri exportPhotoFile(int position, boolean isWallpaper) {
        Uri sourceUri = null;
        File destinationFile = null;
        Uri destinationUri = null;

        destinationFile = null;

        String path = getPhotoAssetPath(position);
        if(path != "") {
            // The asset path is parsed as a URI only to take its last path segment as the file
            // name.
            sourceUri = Uri.parse(path);

            if(sourceUri != null) {
                String fileExtension;
                String folderName;
                String fileNamePart = sourceUri.getLastPathSegment();
                // The extension keeps its dot: "a.jpg" gives ".jpg".
                fileExtension = fileNamePart.substring(fileNamePart.lastIndexOf("."));
                // Name of the folder under Pictures that receives exported photos.
                folderName = "\u0627\u0644\u0648\u062d\u062f\u0627\u062a";
                // Wallpaper exports are always named "wallpaper" plus the original extension;
                // uniqueFilePath then yields wallpaper1, wallpaper2 and so on. Other exports keep
                // their asset name.
                if(isWallpaper) {
                    if (fileNamePart == null || "".equals(fileNamePart)) {
                        // file name not found, create generic name
                        fileNamePart = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileNamePart.substring(fileNamePart.lastIndexOf("."));
                        fileNamePart = "wallpaper";
                    }
                } else {
                    if (fileNamePart == null || "".equals(fileNamePart)) {
                        // file name not found, create generic name
                        fileNamePart = "image";
                        fileExtension = ".jpg";
                    }
                }

                File folder;
                // From FROYO on, the public Pictures directory comes from the platform. Older
                // versions build the same "Pictures" path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + folderName);
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + folderName);
                }
                if (!folder.exists()) {
                    // mkdirs also creates any missing parent directories.
                    folder.mkdirs();
                }
                String destinationDir = folder.getAbsolutePath();

                if (destinationDir != null) {
                    String uniqueName = uniqueFilePath(destinationDir, fileNamePart, fileExtension);
                    if (uniqueName != null) {
                        destinationUri = Uri.parse(uniqueName);
                        if (destinationUri != null) {
                            destinationFile = new File(destinationUri.getPath());
                        } else {
                            destinationUri = null;
                        }
                    }
                } else {
                    destinationUri = null;
                }

                if (destinationFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package; for
                        // compressed ones it throws an IOException, which the catch below handles.
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(path);
                        copyAssetToFile(assetFileDescriptor, destinationFile);
                        // The scan request lets MediaStore index the new file, which
                        // getMediaStoreUri later looks up by its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partly written file is deleted so a failed copy leaves nothing
                        // behind.
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return destinationUri;
            }
        }
        return null;
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
     * content URI, for example ".../images/media/42" for id 42. With no row, an existing file gets
     * a new row holding just its path and the insert result is returned; a missing file gives
     * null.
     */
    private static Uri getMediaStoreUri(Context context, File mediaFile) {
        String absPath = mediaFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] {absPath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The cursor is closed on this early-return path as well as below.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (mediaFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, absPath);
            Uri uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return uri;
        } else {
            return null;
        }

    }

    private static String uniqueFilePath(String destinationDir, String fileNamePart, String fileExtension) {
        Uri destinationUri;

        String fileName = fileNamePart + fileExtension;
        File tryFile = new File(destinationDir, fileName);
        int index = 0;
        while (tryFile.exists()) {
            fileName = fileNamePart + (++index) + fileExtension;
            tryFile = new File(destinationDir, fileName);
        }
        destinationUri = Uri.parse("file://" + destinationDir + File.separator + fileName);
        return destinationUri.toString();
    }

    private static void copyAssetToFile(
            AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int length;
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // Logged and rethrown so the caller can delete the partial file and report the
            // failure.
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the output flushes its buffered bytes; a failure there is rethrown like a
            // copy failure.
            try {
                if (in != null) {
                    in.close();
                }
                if(out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds the full asset path from the photo_files array, a different resource from the
     * adapter's photo_index_files list. An empty entry gives "", which callers treat as "no
     * photo", and position must lie inside the array.
     */
    private String getPhotoAssetPath(int position) {
        String path = "Photogallery_1603388216_745cee91d3/gallery_3/";
        String[] files = getResources().getStringArray(R.array.Photogallery_1603388216_745cee91d3_photo_files);
        if(!"".equals(files[position])) {
            return path + files[position];
        } else {
            return "";
        }
    }

    private void setAsWallpaper(int selectedPosition) {
        if(wallpaperEnabled) {
            // From GINGERBREAD on, or whenever the helper prefers the chooser, the photo goes
            // through an intent. Only older systems without that preference stream it directly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserPreferred()) { // set the wallpaper image through an intent
                setWallpaperViaIntent(selectedPosition);
            } else { // set the wallpaper programmatically
                String path = getPhotoAssetPath(selectedPosition);
                if(path != "") {
                    try {
                        // Set before setStream so the wallpaper-changed broadcast that follows
                        // finds it true and shows the success toast.
                        wallpaperSetPending = true;
                        // try-with-resources closes the asset stream whether or not setStream
                        // succeeds.
                        try (InputStream is = getResources().getAssets().open(path)) {
                            WallpaperManager.getInstance(this).setStream(is);
                        }
                        // The returned title is not used.
                        getActivityTitleForAnalytics();
                    } catch (IOException e) { // failed to set as wallpaper
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void setWallpaperViaIntent(int selectedPosition) {
        if(wallpaperEnabled) {
            Uri fileUri;
            File destinationFile;
            Uri destinationFileUri;
            Intent intent;

            String path = getPhotoAssetPath(selectedPosition);
            if (path != "") {
                // wallpaperEnabled is always true inside this branch, so the export is named as a
                // wallpaper copy.
                fileUri = exportPhotoFile(selectedPosition, wallpaperEnabled);
                destinationFile = new File(fileUri.getPath());
                // ACTION_ATTACH_DATA receivers get a MediaStore content URI rather than the plain
                // file path.
                destinationFileUri = getMediaStoreUri(Photogallery_1603388216_745cee91d3.this, destinationFile);
                if (destinationFileUri != null) {
                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(destinationFileUri, "image/*");
                    // Sends the MIME type both in the intent data and as a "mimeType" extra.
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app read and write the media URI it receives.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent attachIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task.
                    attachIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(attachIntent);
                    } catch (ActivityNotFoundException e) {
                        if(WallpaperHelper.isPickerAvailable()) {
                            WallpaperHelper.openWallpaperPicker(this);
                        } else {
                            try {
                                if(path != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        try (InputStream is = getResources().getAssets().open(path)) {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioEx) { // failed to set as wallpaper
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npEx) {
                                // do nothing
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the wallpaper storage request, is handled here; every other code goes to
        // the base class.
        switch (requestCode) {
            case 2:
                // grantResults can be empty when the request is interrupted. A denial does nothing
                // further.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                return;
            // Code 1 has no handling here and shares the default path to the base class.
            case 1:
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onItemClick(int position) {
        try {
            // The detail activity is looked up by name. If that class cannot be loaded, the click
            // is ignored.
            Class<?> contentActivity =
                    Class.forName("com.ixlerel.dev886095.app979808.Photogallery_1603388216_745cee91d3_Content");
            Intent intent = new Intent(this, contentActivity);
            // CLEAR_TOP reuses an existing instance of the detail activity in the task and closes
            // any activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped adapter position under "index_position".
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException exClass) {
            // content activity not available, do nothing
        }
    }
}
