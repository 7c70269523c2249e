/*
 * Shows a grid of photo thumbnails read from app assets, opens a detail activity when a cell is
 * tapped, and offers long-press actions to share a photo or set it as wallpaper. onCreate sizes
 * square cells from the display and attaches PhotoAdapter, whose view holders report taps to
 * openContent and build the context menu. A menu selection goes to onContextItemSelected, which
 * shares through a content URI or, after the storage permission is granted, goes through
 * setAsWallpaper. The wallpaper path copies the asset into Pictures, gets a MediaStore Uri for the
 * copy and opens a "set as" chooser, or streams the asset to WallpaperManager. pendingPosition
 * carries the chosen photo across the asynchronous permission request, and wallpaperSetPending
 * links a direct wallpaper change to the success toast shown by the registered receiver.
 */
package com.mivorio.dev654764.app1048017;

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
import android.graphics.Color;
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

public class Gallery225219 extends MivorioActivity implements ItemClickListener {
	/**
	 * Wallpaper actions are available only where the platform supports wallpapers.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	/**
	 * Together with wallpaperEnabled this decides whether holders attach a context menu and which
	 * entries it gets; both are static because the static nested view holder reads them directly.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Color.WHITE works as an "unset" marker that onCreate replaces with the resolved primary
	 * color.
	 */
	int toolbarColor = Color.WHITE;

	private static ThemeChecker parentChecker = new ThemeChecker();

	protected boolean isParentReachable() {
		return (parentChecker.isParentReachable(this, "material"));
	}

	public String[] getParentClassNamesArray() {
		return (getResources().getStringArray(R.array.activity_000_classes));
	}

	protected boolean getHandleCustomWindowColor() {
		return (false);
	}

	private int lastPosition = -1;
	/**
	 * Raised just before a direct WallpaperManager.setStream call and cleared on failure, so
	 * WallpaperReceiver shows the success toast only for changes this activity started, then
	 * clears it again.
	 */
	private boolean wallpaperSetPending = false;

	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean isToolbarEnabled() {
		return (true);
	}

	private int itemWidth = 0;
	private int spanCount = 0;
	/**
	 * 0 selects a vertical list and 1 selects a grid with spacing; onCreate treats any other value
	 * as a list.
	 */
	private int layoutMode = 1;
	protected RecyclerView.LayoutManager layoutManager;

	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Produces one square cell per entry of the thumbnail array; columnWidth comes from onCreate,
	 * so every thumbnail is sized to one grid column.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private ImageLoader imageCache = null;
		String[] photoFiles;
		int photoArrayResId = R.array.Gallery225219_photo_index_files;
		Resources resources;
		private int columnWidth;
		private ItemClickListener clickListener;

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private ItemClickListener clickListener;

			public PhotoViewHolder(View itemView, int columnWidth, ItemClickListener listener) {
				super(itemView);

				clickListener = listener;
				itemView.setOnClickListener(this);
				// The listener is attached only when at least one action is enabled, so a long
				// press never opens a menu that has a header and no entries.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, columnWidth);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition returns -1 when the holder is not bound to an item, and
					// that value is passed on unchanged.
					int position = getAdapterPosition();
					clickListener.openContent(position);
				}
			}

			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The item id carries the adapter position and the group id picks the action
					// (1 wallpaper, 3 share); onContextItemSelected reads both back.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		public PhotoAdapter(Context context, int columnWidth, ItemClickListener listener) {
			this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayResId);
			this.columnWidth = columnWidth;
			clickListener = listener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

			if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
				// An entry "a.jpg" becomes the asset path "Gallery225219/gallery_2/a.jpg".
				String relativePath = "Gallery225219/gallery_2/" + photoFiles[position];
				ImageLoadTask loadTask = new ImageLoadTask(photoHolder.thumbnail, relativePath);
				// The tag records the path this load was started for; it is cleared only when the
				// cache returns a drawable at once, and otherwise stays while the load task is
				// pending.
				photoHolder.thumbnail.setTag(relativePath);
				BitmapDrawable drawable = imageCache.load(relativePath, loadTask);
				if (drawable != null) {
					photoHolder.thumbnail.setImageDrawable(drawable);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, columnWidth, clickListener);
		}
	}

	/**
	 * Maps a position to an asset path through the Gallery225219_photo_files array with the same
	 * folder prefix as the thumbnails; the share and wallpaper actions use it.
	 */
	private String getPhotoIndexAssetPath(int position) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery225219_photo_files);
		if (photoFiles[position] != "") {
			return ("Gallery225219/gallery_2/" + photoFiles[position]);
		}
		return ("");
	}

	@Override
	public final void openContent(int position) {
		Class<?> detailClass;

		try {
			// The detail class is looked up by name; if it cannot be found, the tap does nothing.
			detailClass = Class.forName("com.mivorio.dev654764.app1048017.Gallery225219_Content");
			Intent intent = new Intent(this, detailClass);
			// With CLEAR_TOP, if the detail activity is already in the task, the activities above
			// it are finished instead of another copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);

			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return (super.onOptionsItemSelected(item));
	}

	protected String getActivityTitleForAnalytics() {
		return (getString(R.string.Gallery225219_activity_title));
	}

	protected String getActivityTypeForAnalytics() {
		return ("Photo Index");
	}

	int storagePermissionRequestCode;
	private int pendingPosition;

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// The id is the adapter position stored in onCreateContextMenu; -1 means the holder had no
		// position, so the menu falls through to the superclass.
		int position = menuItem.getItemId();
		if (position != -1) {
			switch (menuItem.getGroupId()) {
				case 1: // Wallpaper
					if (wallpaperEnabled) {
						// Must stay equal to the case 2 in onRequestPermissionsResult.
						storagePermissionRequestCode = 2;
						// The position is kept in a field because, when the permission has to be
						// requested, the wallpaper is set later in onRequestPermissionsResult,
						// which receives only the request code.
						pendingPosition = position;
						final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
						int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
						if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
							setAsWallpaper(pendingPosition);
						} else {
							// The rationale dialog is shown when the system reports that an
							// explanation is due, typically after an earlier denial; OK then
							// repeats the request.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									permission)) {
								new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											ActivityCompat.requestPermissions(Gallery225219.this, new String[]{permission}, storagePermissionRequestCode);
										}
									}
								}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											ActivityCompat.requestPermissions(Gallery225219.this, new String[]{permission}, storagePermissionRequestCode);
										}
									}
								}).create().show();
							} else {
								ActivityCompat.requestPermissions(this, new String[]{permission}, storagePermissionRequestCode);
							}
						}
					}
					return true;
				case 2:
					return true;
				case 3: // Share
					if (shareEnabled) {
						Intent shareIntent = null;
						if (shareEnabled) {
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String relativePath = getPhotoIndexAssetPath(position);
							if (relativePath != "") {
								// The asset path is appended to a content URI under the app's own
								// provider authority, so sharing copies no file to storage.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev654764.app1048017.provider.FileAssetProvider/" + relativePath));
								// Wrapping the intent in a chooser makes the user pick the
								// receiving app each time.
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							} else {
								shareIntent = null;
							}
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					return true;
			}
		}
		return super.onContextItemSelected(menuItem);
	}

	@Override
 	public void onRequestPermissionsResult(int requestCode,
				String permissions[], int[] grantResults) {
		switch (requestCode) {
			// This code matches the value set in onContextItemSelected; on a grant, the position
			// saved there is used.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted, set the wallpaper
				setAsWallpaper(pendingPosition);

				}
				return;
			}

			default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Looks up the image row whose DATA column equals the file's absolute path and returns its
	 * content Uri; with no row it inserts one for an existing file and returns the new Uri, and
	 * for a missing file it returns null.
	 */
	private static Uri findOrInsertMediaUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[] { MediaStore.Images.Media._ID },
			MediaStore.Images.Media.DATA + "=? ",
			new String[] { filePath }, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			cursor.close();
			Uri mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				String.valueOf(id));
			return(mediaUri);
		} else {
			if (cursor != null) {
				cursor.close();
			}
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

	private static String buildUniqueFileUrl(String directory, String filename, String ext) {
		String newFileName = filename + ext;
		File file = new File(directory, newFileName);
		if (file.exists()) {
			// if the file exists, start adding ascending numbers until we find a unique one
			int suffix = 0;
			while (file.exists()) {
				suffix++;
				newFileName = filename + suffix + ext;
				file = new File(directory, newFileName);
			}
		}
		return("file://" + directory + File.separator + newFileName);
	}

	/**
	 * Copies the asset through an 8 KB buffer until read returns -1; both streams are closed in
	 * finally, and any IOException is logged and rethrown so the caller can delete the partial
	 * file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File destination) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(fd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));
			while (true) {
				int len = in.read(buffer);
				if (len == -1) {
					break;
				}
				out.write(buffer, 0, len);
			}
		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch(IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private Uri copyAssetToPictures(int position, boolean usedForWallpaper) {
		Uri fileUri = null;
		File destinationFile;
		String relativePath = getPhotoIndexAssetPath(position);
		if (relativePath != "") {
			fileUri = Uri.parse(relativePath);
			if (fileUri != null) {
				String fileName = fileUri.getLastPathSegment();
				String extension = fileName.substring(fileName.lastIndexOf("."));
				// For wallpaper use the base name becomes "wallpaper" and the asset's extension is
				// kept, so repeated copies become wallpaper.jpg, wallpaper1.jpg, and so on.
				if (usedForWallpaper) {
					if ((fileName != null) && !"".equals(fileName)) {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if ((fileName == null) || "".equals(fileName)) {
						fileName = "image";
						extension = ".jpg";
					}
				}

				destinationFile = null;

				File destinationDir;
				// From Froyo on, the platform's public Pictures directory is used; older builds
				// assemble the same location from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "JOYEUX ANNIVERSAIRE COUSINE");
				} else {
					destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "JOYEUX ANNIVERSAIRE COUSINE");
				}
				if (!destinationDir.exists()) {
					// mkdirs creates any missing parent folders as well, so the copy has a
					// directory to write into.
					destinationDir.mkdirs();
				}

				String uniqueTargetUrl = destinationDir.getAbsolutePath();
				if (uniqueTargetUrl != null) {
					uniqueTargetUrl = buildUniqueFileUrl(uniqueTargetUrl, fileName, extension);
				}

				if (uniqueTargetUrl != null) {
					fileUri = Uri.parse(uniqueTargetUrl);
					if (fileUri != null) {
						destinationFile = new File(fileUri.getPath());
					}
				} else {
					fileUri = null;
				}

				if (destinationFile != null) {
					try {
						AssetFileDescriptor fd = getResources().getAssets().openFd(relativePath);
						copyAssetToFile(fd, destinationFile);
						// The scan broadcast asks the media scanner to index the new file so that
						// it shows up in MediaStore.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
						sendBroadcast(mediaScanIntent);
					} catch(IOException e) {
						e.printStackTrace();
						destinationFile.delete();
					}
				}
			}
		}

		// If the copy throws, the target Uri is still returned, but the partial copy is deleted;
		// findOrInsertMediaUri then finds no file and returns null.
		return(fileUri);
	}

	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			// Below Gingerbread without a set-as target, the asset is streamed straight to
			// WallpaperManager; otherwise it is copied to Pictures and offered to a "set as"
			// chooser.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.supportsSetAsIntent()) {
				String relativePath = getPhotoIndexAssetPath(position);
				if (relativePath != "") {
					try {
						// The flag is raised before setStream so that the WALLPAPER_CHANGED
						// broadcast this call causes produces the success toast.
						wallpaperSetPending = true;
						InputStream is = getResources().getAssets().open(relativePath);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						manager.setStream(is);
						is.close();

						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				setPhotoAsImage(position);
			}
		}
	}

	/**
	 * Copies the photo into Pictures, resolves its MediaStore Uri and opens an ATTACH_DATA chooser
	 * so the user can pick an app to "set as"; if no app handles it, WallpaperHelper takes over or
	 * the asset is streamed to WallpaperManager.
	 */
	private void setPhotoAsImage(int index) {
		if (wallpaperEnabled) {
			Intent chooserIntent;
			final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			String relativePath = getPhotoIndexAssetPath(index);
			if (relativePath != "") {
				Uri copiedUri = copyAssetToPictures(index, wallpaperEnabled);
				File copiedFile = new File(copiedUri.getPath());
				Uri mediaUri = findOrInsertMediaUri(this, copiedFile);
				if (mediaUri != null) {

					intent.setDataAndType(mediaUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// These flags let the chosen app read and write the MediaStore Uri it
					// receives.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK is added so the chooser's target starts in a task of its own.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					try {
						startActivity(chooserIntent);
						return;
					} catch (ActivityNotFoundException ex) {
						// WallpaperHelper is given the first chance to handle the failure; only
						// when it declines does the code below set the wallpaper directly from the
						// asset stream.
						if (WallpaperHelper.canHandleSetAsFailure()) {
							WallpaperHelper.handleSetAsFailure(this);
							return;
						}
						// No calling app wants an image or there is no option to set as wallpaper
						try {
							if (relativePath != "") {
								try {
									wallpaperSetPending = true;
									InputStream is = getResources().getAssets().open(relativePath);
									WallpaperManager manager = WallpaperManager.getInstance(this);
									manager.setStream(is);
									is.close();

									getActivityTitleForAnalytics();
								} catch (IOException e) {
									wallpaperSetPending = false;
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

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	protected RecyclerView recyclerView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// The receiver stays registered from onCreate until onDestroy, so it can still show the
		// toast while another app's activity is in front.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		if (toolbarColor == Color.WHITE) {
			// The resolved primary color replaces the white marker set on the field.
			toolbarColor = PrimaryColorResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery225219_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			final Display display = wm.getDefaultDisplay();
			// The cell width is a third of the shorter display side, then rounded so columns fill
			// the width. For a 1000x1800 display: min(333, 600) = 333, 1000 / 333 = 3 but 3 <
			// 3.003, so spanCount becomes 4 and itemWidth 250.
			itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / itemWidth;
			if (spanCount < (double) display.getWidth() / itemWidth) {
				++spanCount;
			}
			itemWidth = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;

				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;

				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this, itemWidth, this);
			if (layoutMode == 1) {
				// Only the grid layout gets the 4f spacing decoration between cells.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4f));
			}
			recyclerView.setAdapter(adapter);
		}
		LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
		// Fills contentAdLayout with a banner; onDelayedAdLoad loads one again into the same
		// layout.
		AdBanner.load(this, contentLayout);
	}

	public void onDestroy() {
		super.onDestroy();

		// This unregister pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	PhotoAdapter adapter;

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, contentLayout);
	}
}
