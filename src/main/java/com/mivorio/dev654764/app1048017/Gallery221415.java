/*
 * Shows a grid of thumbnails for images bundled as app assets and lets the user open one, set it
 * as wallpaper or share it. onCreate sizes the grid columns from the display, attaches
 * ThumbnailAdapter and registers a wallpaper-changed receiver. Taps reach openContent through
 * ThumbnailHolder, and long-press menu choices reach onContextItemSelected. For wallpaper, the
 * code checks storage-write permission, then setAsWallpaper either copies the asset into Pictures
 * and offers a "set as" chooser through a MediaStore URI, or streams it into WallpaperManager. The
 * wallpaperPending flag links those calls to WallpaperReceiver, and selectedPosition carries the
 * chosen item across the permission request.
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

/**
 * Implements ItemClickListener so each ThumbnailHolder can hand a tapped position back to
 * openContent on this activity.
 */
public class Gallery221415 extends MivorioActivity implements ItemClickListener {

    ThumbnailAdapter adapter;

    /**
     * Static, so it is read once when the class loads; the static ThumbnailHolder also reads it to
     * decide whether to offer a context menu and a wallpaper item.
     */
    private static boolean wallpaperSupported = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Gates both the share menu item and, together with wallpaperSupported, whether holders
     * register a context menu at all.
     */
    private static boolean shareSupported = true;
    /**
     * Starts at white; onCreate replaces it only if it is still white.
     */
    int toolbarColor = Color.WHITE;
    /**
     * One checker is shared by every instance of this activity, because the field is static.
     */
    private static MivorioActivity.ThemeChecker parentChecker = new MivorioActivity.ThemeChecker();
    private int lastPosition = -1;
    /**
     * Set true just before a wallpaper write starts and cleared on failure or by
     * WallpaperReceiver, so a success toast appears only for a change this screen asked for.
     */
    private boolean wallpaperPending = false;
    /**
     * Kept in a final field so the instance registered in onCreate is the same one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Copies the asset at this position into a subfolder of the public Pictures directory and
     * returns the copy's file URI. It returns null only when the asset path is empty. When
     * usedForWallpaper is set, the base name becomes "wallpaper" and the asset's extension is
     * kept. The URI is returned once a name is chosen, whether or not the copy then succeeds; a
     * failed copy is deleted, so no MediaStore row is made for it.
     */
    private Uri saveImageToPictures(int position, boolean usedForWallpaper) {
        Uri wallpaperUri = null;

        String imagePath = getImagePath(position);

        if (imagePath != "") {

            Uri uri = Uri.parse(imagePath);

            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its dot: "cake.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // For wallpaper use, "cake.png" becomes base "wallpaper" with extension ".png", so
                // the saved copy is wallpaper.png or a numbered variant.
                if (usedForWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File interiorPath = null;
                File path;
                // API 8 and later use the platform's public Pictures directory; older versions
                // build the same layout by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // Android 2.2 or later
                    path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES);
                    interiorPath = new File(path, File.separator + "JOYEUX ANNIVERSAIRE COUSINE");
                } else {
                    //2.1 or up to 1.6
                    interiorPath = new File((Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "JOYEUX ANNIVERSAIRE COUSINE"));
                }
                // The result of mkdirs is not checked; if the folder can't be made, opening the
                // output file throws an IOException that is caught below.
                if (!interiorPath.exists()) {
                    interiorPath.mkdirs();
                }
                String filePath = interiorPath.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileName(filePath, fileName, extension);
                }

                File wallpaperFile = null;
                if (filePath != null) {
                    wallpaperUri = Uri.parse(filePath);
                    if (wallpaperUri != null) {
                        wallpaperFile = new File(wallpaperUri.getPath());
                    }
                }

                if (wallpaperFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws a FileNotFoundException, which lands in the catch as
                        // an IOException.
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(imagePath);
                        copyAssetToFile(assetFd, wallpaperFile);
                        // The scan broadcast asks the media scanner to index the new file so
                        // galleries and MediaStore can see it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly written copy so no truncated image is left in Pictures.
                        wallpaperFile.delete();
                    }
                }
            }
        }

        return wallpaperUri;
    }
    /**
     * Resolves a content URI for a file on disk. It queries MediaStore images for a row whose DATA
     * column equals the absolute path and, if found, returns EXTERNAL_CONTENT_URI with that _ID
     * appended (id 42 gives ".../images/media/42"). If there is no row and the file exists, it
     * inserts a row holding only DATA and returns the insert's URI. Otherwise it returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        // Look for the image in the media store by its file path
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The cursor is closed on both branches before returning, so no query result stays
            // open.
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // Not found - insert file as media
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return null;
    }
    private static String uniqueFileName(String path, String baseName, String extension) {
        int i = 0;
        String fileName = baseName + extension;
        File file = new File(path, fileName);
        while (file.exists()) {
            i++;
            fileName = baseName + i + extension;
            file = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }
    /**
     * Streams the asset into destFile in 8 KB chunks. A read or write error is logged and rethrown
     * so the caller can delete the file. The finally block closes the input before the output, and
     * closing the output flushes the buffered bytes still waiting to be written.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File destFile)
        throws IOException {
        final int bufferSize = 8 * 1024;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] buf = new byte[bufferSize];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int len;
            // read returns -1 at end of stream; writing only len bytes keeps the last short chunk
            // from carrying stale buffer bytes.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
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

    /**
     * Maps a grid position to an asset path by indexing the Gallery221415_photo_files array and
     * prefixing the gallery folder, e.g. "a.jpg" becomes "Gallery221415/gallery_0/a.jpg". A
     * position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getImagePath(int position) {
        String photoFileName;
        String imagePath = "";
        String[] photoFiles;
        Resources rsrc = getResources();
        photoFiles = rsrc.getStringArray(
                R.array.Gallery221415_photo_files);

        photoFileName = photoFiles[position];

        if (photoFileName != "") {
            imagePath = "Gallery221415/gallery_0/" + photoFileName;
        }
        return imagePath;

    }
    /**
     * On Gingerbread and later, or when WallpaperHelper finds a set-as target, this goes through the
     * "set as" chooser. Otherwise the asset is streamed straight into WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        // When wallpaper is unsupported on this device, the call does nothing.
        if (wallpaperSupported) {
            if( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    || WallpaperHelper.supportsSetAsIntent() ) {
                setAsImage(position);
            } else {
                String imagePath = getImagePath(position);

                if (imagePath != "") {
                    try {
                        // The flag is raised before setStream because the wallpaper-changed
                        // broadcast can follow the write, and the receiver only shows its toast
                        // while the flag is set.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(imagePath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(stream);
                        stream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Clearing the flag on failure stops a later, unrelated wallpaper change
                        // from showing a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
    /**
     * Copies the asset to Pictures as a wallpaper-named file, finds or creates its MediaStore
     * entry and offers it through an ACTION_ATTACH_DATA chooser. If no activity can take the
     * chooser, it falls back to WallpaperHelper when that can handle the failure, or else streams
     * the asset into WallpaperManager.
     */
    private void setAsImage(int position) {
        if (wallpaperSupported) {
            String imagePath = getImagePath(position);

            if (imagePath != "") {

                // wallpaperSupported is always true inside this guard, so the copy is always named
                // as a wallpaper.
                Uri uri = saveImageToPictures(position, wallpaperSupported);
                File file = new File(uri.getPath());
                Uri attachUri = findOrInsertMediaUri(this, file);

                // Without a MediaStore URI, no chooser is shown and the call ends silently.
                if (attachUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(attachUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grants let the chosen app read and write the content URI without holding
                    // storage permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task rather than inside this
                    // activity's task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException anfe) {
                        // Fall back to standard wallpaper (if available)
                        if(WallpaperHelper.canHandleSetAsFailure()) {
                            WallpaperHelper.handleSetAsFailure(this);
                        } else {
                            try {
                                if (imagePath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream stream = getResources().getAssets().open(imagePath);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        manager.setStream(stream);
                                        stream.close();
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) { /* ignore */}
                        }
                    }
                }
            }
        }
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Both are computed in onCreate from the display size and used by the grid manager and the
     * adapter's thumbnail size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    /**
     * 1 selects a grid with spacing; 0 or any other value selects a single-column list.
     */
    private int layoutType = 1;

    /**
     * An inner class so it can read and clear the activity's wallpaperPending flag; wallpaper
     * changes made elsewhere while the flag is false are ignored.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context ctx, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(ctx, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker, passing the fixed "material" value.
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default:
                return super.onOptionsItemSelected(menuItem);
        }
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
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate; keep the two in step or the
        // receiver leaks or throws on a second unregister.
        unregisterReceiver(wallpaperReceiver);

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
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered early in onCreate so any wallpaper request from this screen can be matched by
        // the receiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        // Resolved only while still at its initial white, so a value set before onCreate is kept.
        if (toolbarColor == Color.WHITE) {
            toolbarColor = PrimaryColorResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery221415_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The column math rounds the column count up so columns fill the width. For a
            // 1000x1800 display: min(333, 600) = 333, and 1000/333 = 3. Since 3 < 3.003, the count
            // becomes 4 and the width 250. For 1080x1920: width 360, three columns, no round-up.
            // For landscape 1920x1080: 360, then 5 becomes 6, width 320.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth() / columnWidth;
            if( columnCount < (display.getWidth() / (double)columnWidth) ) {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;
            // Item changes don't alter the RecyclerView's own size, since the grid cells have a
            // fixed width.
            recyclerView.setHasFixedSize(true);

            switch(layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default: // Same as 0, but explicit
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);
            // The final column width becomes each thumbnail's square size.
            adapter = new ThumbnailAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid layout; the list layout gets none.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

		// Banner Ad
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The banner is loaded into the content layout during creation; onDelayedAdLoad below
        // loads into the same layout again.
        AdBanner.load(this, adLayout);


    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Static adapter that reads the Gallery221415_photo_index_files name array once in its
     * constructor; the item count is that array's length. Thumbnails come from this index array,
     * while full images for the same position come from Gallery221415_photo_files through
     * getImagePath.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {

        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private ItemClickListener clickListener;


        String[] photoFiles;
        int photoFilesResId = R.array.Gallery221415_photo_index_files;
        Resources resources;

        public ThumbnailAdapter(Context context, int columnWidth, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            thumbnailSize = columnWidth;
            clickListener = listener;

        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

            final View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbnailSize, clickListener);
        }


        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                String imagePath = "Gallery221415/gallery_0/" + photoFiles[position];
                final ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, imagePath);
                thumbnailHolder.thumbnail.setTag(imagePath);
                final BitmapDrawable drawable = imageLoader.load(imagePath, task);
                if (drawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Each holder forwards taps to the listener and, when wallpaper or share is supported,
         * builds the long-press menu; its thumbnail is forced to a square of the column width.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                if( wallpaperSupported || shareSupported ) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item
                    // is being removed or rebound; that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.openContent(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is stored as the menu item id, and the group marks the
                // action: 1 for wallpaper, 3 for share. onContextItemSelected decodes both.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperSupported) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareSupported) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }



    /**
     * Set to 2 before a storage request; onRequestPermissionsResult matches on that same literal.
     */
    int permissionRequestCode;
    /**
     * Holds the position across the asynchronous permission request so the result callback knows
     * which image to use.
     */
    private int selectedPosition;

    /**
     * Reads the position from the item id that ThumbnailHolder stored. An id of -1 and unknown
     * groups go to the superclass. Group 1 runs the permission-checked wallpaper flow, group 2 is
     * consumed without action, and group 3 builds a share chooser.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        int position = item.getItemId();
        if (position != -1) {
            switch(item.getGroupId()) {
                case 1:
                    if (wallpaperSupported) {
                        permissionRequestCode = 2;
                        selectedPosition = position;

                        // If the user denied the permission before, a rationale dialog runs first
                        // and only its OK button triggers the request; Cancel leaves the wallpaper
                        // unset.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Storage write permission was not granted
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // if user previously denied request, provide additional information
                                // wait for user to acknowledge modal dialog before requesting permission
                                final String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        if(i == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery221415.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                // initial request
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            // permission granted
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    if (shareSupported) {
                        Intent intent = null;
                        if(shareSupported) {
                            // The shared stream URI is the app's FileAssetProvider authority
                            // followed by the asset path, e.g.
                            // ".../FileAssetProvider/Gallery221415/gallery_0/a.jpg", so no copy to
                            // storage is needed.
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("image/jpeg");
                            String filePath = getImagePath(position);
                            if (filePath != "") {
                                i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev654764.app1048017.provider.FileAssetProvider/".concat(String.valueOf(filePath))));
                                intent = Intent.createChooser(i,getString(R.string.share_using));
                            }
                        }
                        // The chooser starts only if an asset path was found for the position.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            // Note: If this has not been handled yet, then bubble it up to see if it overrides that way
            return super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery221415_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent class names come from the activity_000_classes string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Continues setting the wallpaper once the storage write permission has been granted.
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A cancelled request delivers empty arrays, and a denial a non-granted result; both fall
        // through without setting the wallpaper.
        if (requestCode == 2) { //don't change this.. it is the permissionRequestCode

            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // storage permission has been granted, proceed with setting the wallpaper
                setAsWallpaper(selectedPosition);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Loads the detail activity by class name, passes the tapped position as "index_position" and
     * adds CLEAR_TOP so an existing instance above it is reused. If the class can't be found, the
     * exception is swallowed and the tap does nothing.
     */
    @Override
    public void openContent(int position) {
        try {
            String className = "com.mivorio.dev654764.app1048017.Gallery221415_Content";

            Intent intent = new Intent(this, Class.forName(className));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException cnfe) {
        }
    }

}
