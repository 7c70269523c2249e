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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev654764.app1048017.ads.AdUnits;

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

public class Gallery221415_Content extends MivorioActivity
		implements ViewPager.OnPageChangeListener {
	// The gallery this pager shows; Gallery225219_Content sets its own.
	String assetFolder = "Gallery221415/gallery_0/";
	int photoFilesResId = R.array.Gallery221415_photo_files;
	int photoTitlesResId = R.array.Gallery221415_photo_titles;
	int photoCaptionsResId = R.array.Gallery221415_photo_captions;
	int activityTitleResId = R.string.Gallery221415_activity_title;

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(activityTitleResId);
	}

	/**
	 * The {@link PagerAdapter} that will provide
	 * fragments for each of the photos.
	 */
	PhotoPagerAdapter pagerAdapter;

	/**
	 * PagerAdapter private class to create and
	 * return PhotoViewerFragment objects as needed.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public final Fragment getItem(int position) {
			Resources r = getResources();
			if (r != null) {
				// The titles and captions arrays need at least as many entries as photo_files,
				// because getCount is based on photo_files alone.
				String[] photoFiles = r.getStringArray(photoFilesResId);
				String[] photoTitles = r.getStringArray(photoTitlesResId);
				String[] photoCaptions = r.getStringArray(photoCaptionsResId);
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					return PhotoViewerFragment.newInstance(assetFolder + photoFiles[position],
							photoTitles[position], photoCaptions[position], captionsVisible, photoSource);
				}
			}
			return null;
		}

		@Override
		public final int getCount() {
			// The count is read from resources on every call, so it always matches the array
			// getItem indexes into.
			return getResources().getStringArray(photoFilesResId).length;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null) {
				PhotoViewerFragment pvf = (PhotoViewerFragment)fragment;
				// Drop any stale entry for this position before caching the new fragment.
				WeakReference<Fragment> oldEntry = fragmentCache.get(position);
				if (oldEntry != null) {
					oldEntry.clear();
				}
				// The map keeps only weak references, so the cache never holds a fragment alive
				// after the adapter drops it. Each call replaces the entry, so a position maps to
				// its newest fragment.
				fragmentCache.put(position, new WeakReference<Fragment>(pvf));
			}
			return fragment;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The key stays in the map and only its reference is cleared. The caption loop reads a
			// cleared entry as null and skips that position.
			WeakReference<Fragment> oldEntry = fragmentCache.get(position);
			if (oldEntry != null) {
				oldEntry.clear();
			}
		}

		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();
	}

	/**
	 * Checks whether the parent activity is reachable for the current theme.
	 */
	private static ThemeChecker parentReachabilityChecker = new ThemeChecker();

	/**
	 * @return true if the parent activity is reachable using the
	 * up-navigation strategy.
	 */
	@Override
	protected boolean isParentReachable() {
		return parentReachabilityChecker.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	/*
	 * Detail screens use the pinned variant of the detail overrides style.
	 */
	@Override
	protected int getDetailOverridesResId() {
		// Only the two unpinned styles are swapped for their pinned versions. Any other style is
		// returned unchanged.
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	// Array of package.Name.ClassName elements providing parent activity mapping.
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Start index, initially -1.
	 */
	int startIndex = -1;
	private int permissionRequestCode;

	/**
	 * PhotoViewPager object to retrieve photos
	 */
	PhotoViewPager pager;

	/**
	 * Whether to check for a launch index <i>EXTRA</i>
	 * and restore the appropriate position.
	 */
	private boolean restorePosition = true;

	/**
	 * Boolean to control showing wallpaper menu item, based on platform
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

	/**
	 * Boolean to control showing share menu item
	 */
	private boolean shareEnabled = true;

	/**
	 * Boolean to show/hide captions by default
     */
	private boolean captionsEnabledByDefault = true;

	/**
	 * Click handler for the context menu items.
	 * @param item The MenuItem clicked.
	 * @return true if consumed, false to continue processing the contextMenu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only consume the click if we have a photo.
		int index = pager.getCurrentItem();
		if (index != -1) {
	        // Group ids 1 and 3 must match the ids passed to menu.add in onCreateContextMenu.
	        // Group 2 is consumed without doing anything.
	        switch (item.getGroupId()) {
	            case 1:
	                // Set as wallpaper
					if (wallpaperEnabled) {
						checkStoragePermission();
					}
	            return true;
	            case 2:
	            return true;
	            case 3:
	                if (shareEnabled) {
						Intent chooserIntent = createShareChooser(index);
						if (chooserIntent != null) {
							startActivity(chooserIntent);
						}
	                }
	            return true;
	        }
			return super.onContextItemSelected(item);
		} else {
	        return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(activityTitleResId);
		// "CaptionState" is the same key written in onSaveInstanceState. A missing key means
		// captions shown.
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabledByDefault;
		}
		photoSource = ImageLoader.getInstance(this);
		// Register receiver for setting wallpaper.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// This registration must stay paired with unregisterReceiver in onDestroy. Unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, filter);
		/*
		 * Create new pagerAdapter and have it assign a new
		 * PhotoViewerFragment from the getItem(position) method.
		 */
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);

		// Set a 16dp page margin.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		// The adapter must be set before the jump below so that the start index is within a
		// populated pager.
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		if (restorePosition) {
			// Grab the <Intent> params to see if we were passed a starting page
			// If we were, set the pager to that index without animation
			Bundle params = getIntent().getExtras();
			int index = -1;
			// "index_position" carries the 0-based page to open, and -1 means no start page was
			// passed.
			if (params != null) {index = params.getInt("index_position", -1);}
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}

		// Load the banner ad into the content layout.
		AdBanner.load(this,
				findViewById(R.id.contentAdLayout),
				AdUnits.CONTENT
		);

	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBanner.load(this,
				findViewById(R.id.contentAdLayout),
				AdUnits.CONTENT
		);
	}

	/**
	 * Clean up and release resources.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver); // Unregister receiver.
	}

	/**
	 * Creation of the context menu (long-clicking the picture)
	 * Adds set as wallpaper and share.
	 * @param menu
	 * @param v
	 * @param menuInfo
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
	    	//add "Wallpaper"
	    	menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	/**
	 * Create the options menu.
	 * @param menu
	 * @return true if you want your menu to display.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// The caption toggle appears only when captions are on by default.
			if (!captionsEnabledByDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (item != null) {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Click handler for the options menu: captions, set as wallpaper and share.
	 * @param item The MenuItem selected.
	 * @return true, handling the button, false to pass the click on.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        int currentPosition;
		switch (item.getItemId()) {
		case R.id.captions:
            // Toggle the caption state, then change all onscreen fragment captions.
            captionsVisible = !captionsVisible;
            currentPosition = pager.getCurrentItem();
            refreshFragmentCaptions(currentPosition, captionsVisible, true);
            // Set all cached off-screen captions properly.
            PhotoViewerFragment pvf;
    		for (int i = 0; i < pagerAdapter.getCount(); i++) {
    			Fragment cached = null;
    			WeakReference<Fragment> entry = pagerAdapter.fragmentCache.get(i);
    			if (entry != null) {
    				cached = entry.get();
    			}
    			// Every cached fragment must be a PhotoViewerFragment, since this cast is
    			// unchecked.
    			pvf = (PhotoViewerFragment) cached;
    			// The current page was already refreshed with a cross-fade above. Off-screen pages
    			// switch without animation.
    			if (i != currentPosition && pvf != null) {
    	            pvf.setCaptionsVisible(captionsVisible, false);
    			}
    		}
			return true;
        case R.id.set_as_wallpaper:
			checkStoragePermission();
            return true;
        case R.id.share:
			Intent chooserIntent = createShareChooser(pager.getCurrentItem());
			if (chooserIntent != null) {
				startActivity(chooserIntent);
			}
            return true;
        default:
			return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Saves the caption state so it survives recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Written under "CaptionState", which both onCreate and onRestoreInstanceState read.
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	/**
	 * Restore state information if necessary.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
        super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Page change listener: a new page was selected, so refresh its captions.
	 */
	@Override
	public final void onPageSelected(int newPageIndex) {
		// Clear the pager's stored page reference.
		pager.activePage = null;
		refreshFragmentCaptions(newPageIndex, captionsVisible, false);
	}

	/**
	 * Page change listener: pages are scrolling, so refresh captions of both visible pages.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		refreshFragmentCaptions(position, captionsVisible, false);
		refreshFragmentCaptions(position + 1, captionsVisible, false);
	}


	/**
	 * Page change listener for scroll state changes.
	 * Just a stub.
	 */
	@Override
	public final void onPageScrollStateChanged(int newPageScrollState) {
	}

    private void refreshFragmentCaptions(int position, boolean captionsVisible, boolean crossFade) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // instantiateItem on a FragmentStatePagerAdapter hands back the fragment already
            // attached at this position and only builds one when none exists. The range check
            // matters because the scroll callback also asks for position + 1. With 5 photos,
            // scrolling from page 4 asks for pages 4 and 5, and page 5 is skipped.
            PhotoViewerFragment pvf = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (pvf != null) {
                pvf.setCaptionsVisible(captionsVisible, crossFade);
            }
        }
    }

	/**
	 * Shared ImageLoader passed to each photo fragment.
	 */
	private ImageLoader photoSource = null;

	/*
	 * BEGIN GENERAL PHOTO PERMISSION
	 */

	// We need the storage permission.
	private void checkStoragePermission() {
		// Both permission requests below use code 2, which is the value onRequestPermissionsResult
		// checks for.
		permissionRequestCode = 2;
		// Check for permission.
		boolean mustAskForPermission =
				ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED;
		if (mustAskForPermission) {
			// Whoops, no permission.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Explain why we need the permission.
				showPermissionRationale(getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// Request again at the user's discretion.
							ActivityCompat.requestPermissions(Gallery221415_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
						}
					}
				});
			} else {
				// First request; go right for it.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode);
			}
		} else {
			// With the permission already granted, the wallpaper is set at once for the page on
			// screen.
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	// Delegate handling of closed permission prompt.
	@Override
	public void onRequestPermissionsResult(int requestCode,
											  String[] permissions, int[] grantResults) {
		// Code 2 is the storage request from checkStoragePermission. An empty result, as when the
		// prompt is dismissed, does nothing. All other codes go to the superclass.
		if (requestCode == 2) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pager.getCurrentItem());
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	/*
	 * END GENERAL PHOTO PERMISSION
	 */

	/**
	 * Context menu and wallpaper related items
	 */

	private static void copyAssetToFile(AssetFileDescriptor assetFile, File outFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			int len = 0;
			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outFile));
			// Copies in 8 KB chunks until read returns -1. The input is closed before the output.
			// Errors are logged and rethrown to the caller.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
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
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private static String uniqueFileUrl(String parentDir, String fileName, String extension) {
		String longFileName = fileName + extension;
		File target = new File(parentDir, longFileName);
		int index = 0;
		while (target.exists()) {
			index++;
			longFileName = fileName + index + extension;
			target = new File(parentDir, longFileName);
		}
		return "file://" + parentDir + File.separator + longFileName;
	}

	/**
	 * An existing MediaStore row for this exact path is reused by its _ID. A new row is inserted
	 * only when the file exists on disk. Otherwise the result is null.
	 */
	private static Uri findOrInsertMediaUri(Context context, File targetFile) {
		// Update MediaStore if we need to.
		Uri uri = null;
		String path = targetFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
		// The cursor is positioned on the first match; only one row per path is used.
		if (cursor != null && cursor.moveToFirst()) {
			int index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			uri = Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(cursor.getInt(index)));
		} else if (targetFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			uri = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if (cursor != null) {
			cursor.close();
		}
		return uri;
	}

	 /**
	  * Set the wallpaper using the set as intent, or directly through WallpaperManager on older platforms.
	  * @param index 0-based current view pager item
	  */
	private void setAsWallpaper(int index) {
		if (!wallpaperEnabled) {
			return;
		}
		// The direct setStream branch runs only below API 9, and only when the helper reports no
		// set-as support.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAsIntent()) {
			launchSetAsIntent(index);
		} else {
			String assetName = getAssetPath(index);
			if (assetName != "") {
				try {
					// The flag is set before setStream so the wallpaper-changed receiver finds it.
					// It is cleared again if the asset cannot be opened, so no success toast
					// follows a failure.
					wallpaperSetPending = true;
					InputStream is = getResources().getAssets().open(assetName);
					WallpaperManager wm = WallpaperManager.getInstance(this);
					wm.setStream(is);
					is.close();
					getActivityTitleForAnalytics();
				} catch (IOException ioe) {
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Export the image to the public pictures folder so it can be passed along in a
	 * set-as intent.
	 * @param index 0-based image index
	 * @param exportWallpaper whether to name the exported file as a wallpaper
	 * @return file Uri of the exported copy, or null
	 */
	private Uri exportImage(int index, boolean exportWallpaper) {
	    String assetName = getAssetPath(index);
	    if (assetName != "") {
			Uri assetUri = Uri.parse(assetName);
			if (assetUri != null) {
				String fileName = assetUri.getLastPathSegment();
				// The extension keeps its dot, e.g. "beach.png" gives ".png".
				String extension = fileName.substring(fileName.lastIndexOf("."));

				// Wallpaper exports keep the original extension under a fixed base name, e.g.
				// "beach.png" becomes "wallpaper.png", then "wallpaper1.png" on the next export.
				if (exportWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						extension = ".jpg";
					}
				} else if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					extension = ".jpg";
				}

				// This folder sits under the public Pictures directory and is created if it does
				// not exist.
				String saveFolder = "JOYEUX ANNIVERSAIRE COUSINE";
				File parent = null;
				// API 8 and later ask the platform for the public Pictures directory. Older builds
				// assemble the same location by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + saveFolder;
					parent = new File(path);
				} else {
					String path = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + saveFolder;
					parent = new File(path);
				}
				if (!parent.exists()) {
					parent.mkdirs();
				}
				String url;
				File exportTarget;
				String dirName = parent.getAbsolutePath();
				if (dirName != null) {
					url = uniqueFileUrl(dirName, fileName, extension);
				} else {
					url = null;
				}
				Uri target;
				if (url != null) {
					target = Uri.parse(url);
				} else {
					target = null;
				}
				if (target != null) {
					exportTarget = new File(target.getPath());
				} else {
					exportTarget = null;
				}
				if (exportTarget != null) {
					try {
						copyAssetToFile(getResources().getAssets().openFd(assetName), exportTarget);
						// The scan request is sent only after a successful copy, so gallery apps
						// pick up the new file.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, target));
					} catch (IOException e) {
						e.printStackTrace();
						exportTarget.delete();
					}
				}
				// The target Uri is returned even when the copy threw, but a partial copy is
				// deleted, so findOrInsertMediaUri finds no file and no chooser is shown.
				return target;
			}
		}
		return null;
	}

	/**
	 * Turns a file name from the photo files resource array into an asset path.
	 * The resource contains a filename used within a constant path,
	 * in this case, "Gallery221415/gallery_0/FILENAME".
	 * @param index 0-based file index to retrieve from asset folder
	 * @return complete asset-based path, or an empty string
	 */
	private String getAssetPath(int index) {
		Resources res = getResources();
		String[] filenames = res.getStringArray(photoFilesResId);
		// An index outside the array gives "", and callers check for that before using the path.
		if (index >= 0 && index < filenames.length && filenames[index] != "") {
			return assetFolder + filenames[index];
		}
		return "";
	}

	/**
	 * Call the Set as intent for the current image.
	 * @param index 0-based current view pager item
 	 */
	private void launchSetAsIntent(int index) {

		if (!wallpaperEnabled) {
			return;
		}
		String assetName = getAssetPath(index);
		Intent attachIntent;
		if (assetName != "") {
			Uri uri = exportImage(index, wallpaperEnabled);
			// Inserting into MediaStore needs the exported file to exist. If it does not,
			// contentUri is null and no chooser is shown.
			Uri contentUri = findOrInsertMediaUri(this, new File(uri.getPath()));
			if (contentUri != null) {
				// Offer the exported image to apps that can use it.
				attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				attachIntent.setDataAndType(contentUri, "image/*");
				attachIntent.putExtra("mimeType", "image/*");
				// The receiving app needs these grants to open the content Uri.
				attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
				try {
					startActivity(chooserIntent);
				} catch (ActivityNotFoundException e) {
					// Fallback order: the helper's own handling first, then setting the stream
					// directly.
					if (WallpaperHelper.canHandleSetAsFailure()) {
						WallpaperHelper.handleSetAsFailure(this);
					} else {
						// Fall back to setting the wallpaper directly.
						try {
							if (assetName != "") {
								try {
									wallpaperSetPending = true;
									InputStream is = getResources().getAssets().open(assetName);
									WallpaperManager wm = WallpaperManager.getInstance(this);
									wm.setStream(is);
									is.close();
									getActivityTitleForAnalytics();
								} catch (IOException ioe) {
									wallpaperSetPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException npe) {
							// Ignored.
						}
					}
				}
			}
		}
	}

	// Keep track of use of WallpaperManager.setStream() so we can confirm the wallpaper was set.
	private boolean wallpaperSetPending = false;
	// Wallpaper action receiver framework.
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	/**
	 * This initializer reads captionsEnabledByDefault, which is declared earlier and so is already
	 * set. onCreate overwrites the value before use.
	 */
	private boolean captionsVisible = captionsEnabledByDefault;

	final class WallpaperSetReceiver extends BroadcastReceiver {
		private WallpaperSetReceiver() {}
		// In response to the wallpaper change action, notify the user of success based on flag.
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only changes started through setStream here produce a toast. Wallpaper changes from
			// elsewhere are ignored. Resetting the flag limits it to one toast per set.
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Helper method to create a sharing intent.
	 *
	 * @return A share intent carrying a copy of the image, or null.
	 */
	private Intent buildShareIntent(int index) {
		if (shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String assetName = getAssetPath(index);
			if (assetName != "") {
				String extension = assetName.substring(assetName.lastIndexOf("."));
				// The name is the current time in milliseconds plus the asset's extension, e.g.
				// "123456789.png", so repeated shares do not overwrite each other.
				String newName = System.currentTimeMillis() + extension;
				File sharedResource = new File(getFilesDir(), newName);
				try (InputStream is = getAssets().open(assetName);
						OutputStream os = new FileOutputStream(sharedResource)) {
					byte[] buf = new byte[1024];
					int len;
					while ((len = is.read(buf, 0, buf.length)) > 0) {
						os.write(buf, 0, len);
					}
					// The authority is the package name plus ".provider". The file sits in the
					// app's private files directory and is reachable only through this Uri.
					Uri publicUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
							getPackageName() + ".provider",
							sharedResource);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, publicUri);
					return shareIntent;
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Helper method to create a sharing chooser.
	 *
	 * @return An intent chooser.
	 */
	private Intent createShareChooser(int index) {
		if (shareEnabled) {
			Intent shareIntent = buildShareIntent(index);
			if (shareIntent != null) {
				return Intent.createChooser(shareIntent,
						getString(R.string.share_using));
			}
		}
		return null;
	}

	/**
	 * Dialog shown when a permission rationale needs to be explained.
	 *
	 * @param message The message to show.
	 * @param callback The callback implementing the appropriate message handlers.
	 */
	private void showPermissionRationale(String message, DialogInterface.OnClickListener callback) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, callback)
				.setNegativeButton(android.R.string.cancel, callback)
				.create()
				.show();
	}
}
