/*
 * Shows a grid of photo thumbnails listed in an array resource of asset file names, opens a detail
 * activity when one is tapped, and offers a long-press menu to set a photo as wallpaper or share
 * it. onCreate sizes square thumbnails from the display and wires the grid to PhotoAdapter, which
 * loads each thumbnail through ImageCache under a key built from a fixed folder prefix plus the
 * file name. Setting wallpaper needs the write-storage permission, so the chosen position is held
 * in pendingPosition until onRequestPermissionsResult resumes the flow. The wallpaper path copies
 * the asset to public storage, registers it with MediaStore and offers it to a "set as" chooser,
 * falling back to WallpaperManager; the registered receiver toasts once a change this activity
 * started has arrived.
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
import java.io.OutputStream;

public class Photogallery_1603396033_c8f380220c extends AndromoActivity implements ItemClickListener
{

	// general properties
	int themeId = -1;
	
	// photo index properties
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	private int selectedIndex = -1;

	/**
	 * Static, so every instance of this activity shares one helper.
	 */
	private static AndromoActivity.ActivityHelper parentHelper = new AndromoActivity.ActivityHelper();

	@Override
	protected boolean isParentReachable() {
		return parentHelper.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitleForAnalytics() {

		return getString(R.string.Photogallery_1603396033_c8f380220c_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	// share options
	private static boolean shareEnabled = true;
	// wallpaper options
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only listens while this activity
	 * exists.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	final class WallpaperChangeReceiver extends BroadcastReceiver {
		private WallpaperChangeReceiver() {
		}

		@Override public final void onReceive(Context context, Intent intent) {
			// Only changes this activity started raise the toast; clearing the flag limits it to
			// one toast per request.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Evaluated once when the class loads; being static, it can also be read by the static nested
	 * view holder.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

	/**
	 * Supplies one grid cell per entry of the index-files array, read once in the constructor, so
	 * getItemCount is that array's length.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		String[] photoFiles;
		private ItemClickListener clickListener;
		Resources resources;
		private int thumbSize;
		/**
		 * Positions from this adapter also index the photo_files array in getAssetPath, so that
		 * array must have at least as many entries as this one.
		 */
		int indexFilesArrayId = R.array.Photogallery_1603396033_c8f380220c_photo_index_files;

		public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			this.imageCache =  ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(indexFilesArrayId);
			this.thumbSize = thumbSize;
			this.clickListener = clickListener;
 		}
 
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private ItemClickListener clickListener;

			public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener clickListener) {
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);
				// Context menu
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces a square cell whose side is the thumbSize computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize,
							thumbSize));
				}
			}

			@Override public final void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition returns -1 when the holder is no longer bound to a
					// position, and that value is passed on as it is.
					int position = getAdapterPosition();
					clickListener.onItemClick(position);
				}
			}

			@Override public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
				int position = getAdapterPosition();
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The menu item id carries the adapter position and the group id picks the
					// action (1 wallpaper, 3 share); onContextItemSelected decodes both.
					contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		@Override public final int getItemCount() {
			return photoFiles.length;
		}
		
		private ImageCache imageCache = null;
		
		@Override public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

			if (photoHolder != null && photoHolder.thumbnail != null) {
				// For a file "a.jpg" the key is
				// "Photogallery_1603396033_c8f380220c/gallery_2/a.jpg", the same form getAssetPath
				// builds for asset paths.
				final String cacheKey = "Photogallery_1603396033_c8f380220c" + "/gallery_2/" + photoFiles[position];
				ImageLoadTask loadTask = new ImageLoadTask(photoHolder.thumbnail, cacheKey);
				// The tag records which key the view is waiting for; on a cache hit the image is
				// set at once and the tag is cleared, otherwise it stays set to the key.
				photoHolder.thumbnail.setTag(cacheKey);
				BitmapDrawable result = imageCache.getBitmap(cacheKey, loadTask);
				if (result != null) {
			        photoHolder.thumbnail.setImageDrawable(result);
			        photoHolder.thumbnail.setTag(null);
			    }
			}
		}

		@Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbSize, clickListener);
		}
	}

	// layout manager
	private static final int LIST = 0;
	private static final int GRID = 1;

	@Override public final void onItemClick(int position) {
		try {
			// The detail activity is looked up by name; if the class cannot be found the exception
			// is swallowed and the tap does nothing.
			Class clazz = Class.forName("com.ixlerel.dev886095.app979808.Photogallery_1603396033_c8f380220c_Content");
			Intent intent = new Intent(this, clazz);
			// CLEAR_TOP reuses an existing detail activity in the task, closing any activities
			// above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The detail activity receives the tapped position under "index_position".
			intent.putExtra("index_position", position);

			ActivityLauncher.launch(Photogallery_1603396033_c8f380220c.this, intent);

		} catch (ClassNotFoundException e) {
		}
	}

	@Override protected boolean isToolbarEnabled() {
		return true;
	}

	@Override protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override protected void setContentView() {

		setContentView(R.layout.photo_index_main);
		
	}

	private int thumbSize = 0;
	private int columns = 0;
	private int layoutMode = GRID;
	
	/**
	 * pendingPosition and pendingRequestCode keep the wallpaper request alive across the
	 * asynchronous permission prompt.
	 */
	private int pendingPosition;
	int pendingRequestCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, filter);

		if (themeId == -1) {
			themeId = AppThemeHelper.getThemeId(Photogallery_1603396033_c8f380220c.this);
		}

		setToolbarTitle(R.string.Photogallery_1603396033_c8f380220c_activity_title);

		// get the current display info
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// initialize the recycler view
		recyclerView = findViewById(R.id.recycler);
		
		if (recyclerView != null) {
			// this is a grid layout
			thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columns = display.getWidth() / thumbSize;
			// Rounds the column count up whenever the integer division truncated: 1000/333.0 is
			// about 3.003, so columns becomes 4.
			if (columns < (double) display.getWidth() / (double) thumbSize)
				columns++;
			// now calculate the column and thumb sizes to fill the screen
			thumbSize = display.getWidth() / columns;

			recyclerView.setHasFixedSize(true);
			// use a linear or grid layout manager
			switch (layoutMode) {
				case LIST:
					layoutManager = new LinearLayoutManager(this);
					break;
				case GRID:
					layoutManager = new GridLayoutManager(this, columns);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, thumbSize, this);
			if (layoutMode == GRID) {
				// Spacing between cells is added only in grid mode.
				recyclerView.addItemDecoration(new SpaceItemDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		/*
		 * ADS
		 */
		AdHelper.loadBannerAd(Photogallery_1603396033_c8f380220c.this, findViewById(R.id.contentAdLayout));

	}

	@Override public void onResume() {
		super.onResume();
	}

	@Override public void onPause() {
		super.onPause();
	}

	@Override public void onStart() {
		super.onStart();
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdHelper.loadBannerAd(Photogallery_1603396033_c8f380220c.this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/*
	 * 
	 * 	SET WALLPAPER ROUTINE
	 * 
	 */
	
	private static final int SAVE_IMAGE_REQUEST_CODE = 2;
	
	@Override public boolean onContextItemSelected(MenuItem item) {

		// The item id is the adapter position stored by onCreateContextMenu; an id of -1, as for
		// an unbound holder, is handed to the superclass.
		final int position = item.getItemId();

		if (position == -1) {
			return super.onContextItemSelected(item);
		}
		
		switch (item.getGroupId())
		{
		case 1:
			if (!wallpaperEnabled) {
				return true;
			}
			
			// The permission result arrives later with only the request code, so the position to
			// use is stored here.
			pendingRequestCode = SAVE_IMAGE_REQUEST_CODE;
			pendingPosition = position;

			if (ContextCompat.checkSelfPermission(Photogallery_1603396033_c8f380220c.this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
					PackageManager.PERMISSION_GRANTED) {

				// Should we show an explanation?
				if (ActivityCompat.shouldShowRequestPermissionRationale(Photogallery_1603396033_c8f380220c.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					// Show an explanation to the user *asynchronously* -- don't block
					// this thread waiting for the user's response! After the user
					// sees the explanation, try again to request the permission.

					String permJustification = getString(R.string.file_save_permission_request);
					DialogInterface.OnClickListener permListener =
							new DialogInterface.OnClickListener() {
								@Override public void onClick(DialogInterface dialog, int which) {
									// Only the OK button requests the permission; Cancel closes
									// the dialog and no wallpaper is set.
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Photogallery_1603396033_c8f380220c.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												pendingRequestCode);
									}
								}
							};
					AlertDialog.Builder builder =
							new AlertDialog.Builder(Photogallery_1603396033_c8f380220c.this);
					builder.setMessage(permJustification)
							.setPositiveButton(android.R.string.ok, permListener)
							.setNegativeButton(android.R.string.cancel, permListener)
							.create()
							.show();

				} else {

					// No explanation needed, we can request the permission.

					ActivityCompat.requestPermissions(Photogallery_1603396033_c8f380220c.this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							SAVE_IMAGE_REQUEST_CODE);
				}

			} else {

				// permission has been granted
				setWallpaper(pendingPosition);

			}

			break;

		// Group 2 is never added by the menu, so this case only consumes the selection.
		case 2:
			
			break;
			
		case 3:
			
			if (!shareEnabled) {
				return true;
			}
			
			// set the share intent
			Intent share = null;
			if (shareEnabled) {
				share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");				
				String filepath = getAssetPath(position);
				// An empty asset path from getAssetPath leaves share null, so nothing is started.
				if (filepath != "") {
					// The stream URI is the provider authority followed by the asset path, e.g.
					// ".../FileAssetProvider/Photogallery_1603396033_c8f380220c/gallery_2/a.jpg".
					Uri streamUri = Uri.parse("content://com.ixlerel.dev886095.app979808.provider.FileAssetProvider/"
							.concat(String.valueOf(filepath)));
					share.putExtra(Intent.EXTRA_STREAM, streamUri);
					share = Intent.createChooser(share, getString(R.string.share_using));
				} else {
					share = null;
				}
			}
			if (share != null) {
				startActivity(share);
			}

			break;

		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}

	/**
	 * Copies the asset at a position into a subfolder of the public Pictures directory under a
	 * name not already taken, asks the media scanner to index it and returns its file URI; returns
	 * null if the asset path is empty.
	 */
	private Uri prepareImageUri(int position, boolean isWallpaper) {

		Uri imageFile = null;

		String assetPath = getAssetPath(position);

		if (assetPath == "") {
			return null;
		}

		Uri destUri = null;
		File destDir = null;
		File courtesyFile = null;

		// parse the asset path
		Uri sourceUri = Uri.parse(assetPath);
		if (sourceUri == null) {
			return null;
		}

		String fileName = "";
		String fileExt = "";

		// derive the name of the public copy from the asset name
		fileName = sourceUri.getLastPathSegment();
		// The extension runs from the last dot, so "a.b.jpg" gives ".jpg".
		fileExt = fileName.substring(fileName.lastIndexOf("."));
		if (isWallpaper) {
			if (fileName != null && !"".equals(fileName)) {
				fileExt = fileName.substring(fileName.lastIndexOf("."));
				// Wallpaper copies are named "wallpaper" plus the asset's extension, e.g.
				// "wallpaper.png"; uniqueFileUri adds a counter if that name exists.
				fileName = "wallpaper";
			} else {
				fileName = "wallpaper";
				fileExt = ".jpg";
			}
		} else if (fileName == null || "".equals(fileName)) {
			fileName = "image";
			fileExt = ".jpg";
		}

		// get the app's public dir
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// The copy goes into a fixed subfolder of the Pictures directory.
			destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "الوحدات");
		} else {
			destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "الوحدات");
		}
		if (!destDir.exists()) {
			// The folder is created together with any missing parents before the copy is written.
			destDir.mkdirs();
		}
		
		String destName = destDir.getAbsolutePath();
		if (destName != null) {
			// Picks a name that does not exist yet, so earlier copies are not overwritten.
			destName = uniqueFileUri(destName, fileName, fileExt);
		}

		if (destName == null) {
			imageFile = null;
			courtesyFile = null;
		} else {
			destUri = Uri.parse(destName);
			if (destUri != null) {
				imageFile = destUri;
				courtesyFile = new File(destUri.getPath());
			} else {
				imageFile = null;
				courtesyFile = null;
			}
		}

		if (courtesyFile != null) {
			// copy the asset to the public location
			try {
				// openFd works only on assets stored uncompressed in the APK; any IOException
				// lands in the catch below, which deletes the partial copy and shows a toast.
				copyAsset(Photogallery_1603396033_c8f380220c.this.getResources().getAssets().openFd(assetPath), courtesyFile);
				final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(imageFile);
				// The scan broadcast lets gallery apps see the new file.
				sendBroadcast(intent);
			} catch (IOException e) {
				e.printStackTrace();
				courtesyFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}

		return imageFile;
	}

	/**
	 * Get the {@link Uri} for an image file, inserting the filename into the {@link MediaStore} if not
	 * already present. Useful for sharing files <em>to</em> other apps.
	 *
	 * @param context an instance of {@link Context}
	 * @param imageFile a file containing an image
	 *
	 * @return the {@link Uri} for {@code imageFile}, or {@code null} if the system failed to insert the
	 * file into the {@link MediaStore}
	 */
	private static Uri findOrInsertMediaUri(Context context, File imageFile) {

		// find the corresponding Uri in MediaStore
		String filePath = imageFile.getAbsolutePath();
		// Looks up an existing MediaStore row whose DATA column equals the file's absolute path.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media._ID},
				MediaStore.Images.Media.DATA + "=? ", new String[] {filePath}, null);

		Uri imageUri = null;
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			// A row with _ID 42 gives EXTERNAL_CONTENT_URI followed by "/42".
			imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (imageFile.exists()) {
			// no entry in media store exists yet for this file
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			// A new row is inserted only when the file exists; if there is no row and no file,
			// null is returned.
			imageUri = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		if (cursor != null) {
			// The cursor is closed on both the found and the inserted path.
			cursor.close();
		}
		return imageUri;
	}

	/**
	 * Generates a unique file URI in a directory, based on the desired filename.
	 *
	 * @param dir The directory where the file will be created.
	 * @param fileName The desired filename, without extension.
	 * @param fileExt The file extension, including the dot.
	 *
	 * @return A unique file URI in the specified directory, which is based on the desired
	 * filename.
	 *
	 */

	private static String uniqueFileUri(String dir, String fileName, String fileExt) {

		String baseName = fileName;
		String extension = fileExt;

		fileName = baseName + extension;
		File newFile = new File(dir, fileName);
		int counter = 0;

		// If "wallpaper.jpg" exists, "wallpaper1.jpg", "wallpaper2.jpg" and so on are tried; the
		// first suffix tried is 1, not 0.
		while (newFile.exists()) {
			counter++;
			fileName = baseName + counter + extension;
			newFile = new File(dir, fileName);
		}

		return "file://" + dir + File.separator + fileName;
	}

	/**
	 * Streams the asset into the destination file through an 8 KiB buffer and closes both streams
	 * in the finally block.
	 */
	private static void copyAsset(AssetFileDescriptor sourceFile, File destinationFile) throws IOException {

		InputStream in = null;
		OutputStream out = null;
		try {

			in = new BufferedInputStream(sourceFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destinationFile));

			byte[] buffer = new byte[8 * 1024];
			int read;
			// read returns -1 at end of stream; each chunk writes only the bytes actually read.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}

		} catch (IOException ex) {
			ex.printStackTrace();
			// Rethrown after logging so the caller can delete the partial file and report the
			// failure.
			throw ex;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Maps a grid position to the asset path under the gallery folder, or to "" when that
	 * photo_files entry is empty; callers treat "" as having no image. The position must be a
	 * valid index into photo_files.
	 */
	private String getAssetPath(int position) {
		
		String[] photos = getResources().getStringArray(R.array.Photogallery_1603396033_c8f380220c_photo_files);
		String fileName = "";
		if (!"".equals(photos[position])) {
			fileName = "Photogallery_1603396033_c8f380220c" + "/gallery_2/" + photos[position];
		} else {
			fileName = "";
		}
		
		return fileName;
	}
	
	
	
	private void setWallpaper(int position) {

		if (!wallpaperEnabled) {
			return;
		}

		// On API 9 and later, or when WallpaperHelper prefers it, the chooser route is taken;
		// otherwise the asset is streamed straight to WallpaperManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserPreferred()) {
			setWallpaperViaChooser(position);

		} else {
			String filename = getAssetPath(position);
			if (filename == "") {
				return;
			}

			try {
				
				// Set before setStream so the receiver, when the change broadcast arrives, knows
				// this activity caused it.
				wallpaperPending = true;
				
				// try-with-resources closes the asset stream whether or not setStream succeeds.
				try (InputStream resourceStream = getResources().getAssets().open(filename)) {
					WallpaperManager.getInstance(this).setStream(resourceStream);
				}
				getActivityTitleForAnalytics();
			} catch (IOException e) {
				// Cleared on failure so a later, unrelated wallpaper change does not trigger the
				// success toast.
				wallpaperPending = false;

				Toast.makeText(Photogallery_1603396033_c8f380220c.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	private void setWallpaperViaChooser(int position) {
		if (!wallpaperEnabled) {
			return;
		}

		final String fileName = getAssetPath(position);
		if (fileName == "") {
			return;
		}

		// wallpaperEnabled is always true at this point because of the check above, so the public
		// copy is named "wallpaper".
		Uri sourceUri = prepareImageUri(position, wallpaperEnabled);

		// Turns the returned file URI back into a File so it can be found in or added to
		// MediaStore.
		File sourceFile = new File(sourceUri.getPath());
		Uri mediaUri = findOrInsertMediaUri(Photogallery_1603396033_c8f380220c.this, sourceFile);

		if (mediaUri == null) {
			return;
		}

		// ATTACH_DATA with a MediaStore content URI lets the user pick an app to use the image,
		// for example as wallpaper.
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setDataAndType(mediaUri, "image/*");
		intent.putExtra("mimeType", "image/*");
		// Gives the receiving app access to the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		final Intent chooserIntent = Intent.createChooser(intent,
				getString(R.string.set_as_chooser_title));

		chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivityTitleForAnalytics();
		try {
			startActivity(chooserIntent);
		} catch (ActivityNotFoundException e) {

			// None of the installed wallpaper apps can handle this Intent
			if (WallpaperHelper.isPickerAvailable()) {
				WallpaperHelper.openWallpaperPicker(Photogallery_1603396033_c8f380220c.this);
			} else {

				// Fall back to the legacy method of setting wallpaper

				try {
					if (fileName != "") {
						try {

							wallpaperPending = true;
							try (InputStream resourceStream = getResources().getAssets().open(fileName)) {
								WallpaperManager.getInstance(Photogallery_1603396033_c8f380220c.this).setStream(resourceStream);
							}
							getActivityTitleForAnalytics();
						} catch (IOException ioe) {

							wallpaperPending = false;

							Toast.makeText(Photogallery_1603396033_c8f380220c.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
									.show();
						}
					}
				} catch (NullPointerException npe) {

				}
			}
		}
	}
	
	
	@Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		
		switch (requestCode) {
		
			case SAVE_IMAGE_REQUEST_CODE: {
				// If request is cancelled, the result arrays are empty.
				if(grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						) {
	
					// permission was granted
					setWallpaper(pendingPosition);
	
				}
			}
			break;
		
			default:
				// Request codes other than SAVE_IMAGE_REQUEST_CODE are passed to the superclass.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		
		}
		
		return;
		
	}

}
