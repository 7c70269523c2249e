/*
 * Robolectric tests that put both gallery grids through the same checks. They cover thumbnails
 * under the title, a tap opening that gallery's pager at the tapped position, the long-press menu,
 * and setting a wallpaper with and without storage permission or a chooser. They also cover
 * sharing and describing photos through the asset provider, the image loader's cache and tag
 * check, and the grid dropping its adapter. Static helpers start a grid, press thumbnails, pick
 * menu entries and read back started intents, broadcasts and MediaStore inserts. Permissions and
 * registered activities are set on the shared application, so earlier steps change what later
 * grids see.
 */
package com.mivorio.dev654764.app1048017;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GridTest {
    /**
     * The storage permission the wallpaper copy needs; tests grant it, deny it or leave it unset
     * on the shared application.
     */
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Robolectric's setup takes the activity through create, start and resume;
     * StartApp.waitForImages is then awaited before any test reads the grid.
     */
    static Activity startGrid(Class<? extends Activity> grid) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(grid).setup().get();
        StartApp.waitForImages(activity);
        return activity;
    }

    static View thumbnail(Activity grid, int position) {
        // The index counts the RecyclerView's attached children, which lines up with adapter
        // positions only while the grid is unscrolled, as it is throughout these tests.
        return ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position);
    }

    /** Long-presses the view and returns the context menu that opens, or null. */
    static AlertDialog longPress(View view) {
        // The reset comes first so getLatestDialog cannot return a menu from an earlier press; if
        // the press opens nothing, the result is null.
        ShadowDialog.reset();
        view.performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static List<MenuItem> items(AlertDialog menu) {
        List<MenuItem> items = new ArrayList<>();
        // Each entry in the dialog's list adapter is a MenuItem, so the returned list keeps the
        // menu's order.
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            items.add((MenuItem) menu.getListView().getAdapter().getItem(i));
        }
        return items;
    }

    /** Long-presses the view and picks the entry with this title from its context menu. */
    static void longPressChoose(View view, String title) {
        AlertDialog menu = longPress(view);
        List<MenuItem> items = items(menu);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTitle().toString().equals(title)) {
                ListView list = menu.getListView();
                // Index i is valid here because items was read from this same list adapter in
                // order.
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // Reached only when no title matched; the message lists what was offered.
        fail("no " + title + " in " + items);
    }

    static byte[] asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // The buffer is sized from available(), and the assert fails the test if a single read
            // does not fill it.
            byte[] buf = new byte[in.available()];
            assertEquals(buf.length, in.read(buf));
            return buf;
        }
    }

    static File picturesFolder() {
        // The public Pictures folder with a named subfolder, where the wallpaper copies are
        // expected.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JOYEUX ANNIVERSAIRE COUSINE");
    }

    /** Checks the chooser started for a wallpaper copy and returns the MediaStore row it offers. */
    static Uri assertSetAsChooser(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // Both grants must be present: masking with the pair and comparing against the pair fails
        // if either one is missing.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);
        // The data must be a row under the external images content URI.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        return attach.getData();
    }

    /** The values of the activity's last MediaStore insert, made with no media provider on this host. */
    static ContentValues lastMediaInsert(Activity activity) {
        // Robolectric records each insert in order, so the last one comes from the latest action.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // With no inserts, get(-1) throws and the test fails.
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        return insert.getContentValues();
    }

    @Test
    public void eachGridStartsShowingItsThumbnailsUnderItsTitle() throws Exception {
        assertShowsThumbnails(Gallery221415.class, "Gallery One");
        assertShowsThumbnails(Gallery225219.class, "Gallery Two");
    }

    /**
     * The bar must show the gallery's title, and every thumbnail the grid lays out must already
     * hold a decoded BitmapDrawable once startGrid returns.
     */
    private static void assertShowsThumbnails(Class<? extends Activity> grid, String title) throws Exception {
        MivorioActivity activity = (MivorioActivity) startGrid(grid);
        assertEquals(title, activity.getSupportActionBar().getTitle());
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // Each gallery lays out exactly three thumbnails here.
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ImageView thumbnail = (ImageView) thumbnail(activity, i).findViewById(R.id.thumbnail);
            assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void tappingAThumbnailOpensItsGallerysPagerAtThatPhoto() throws Exception {
        assertTapOpens(Gallery221415.class, Gallery221415_Content.class);
        assertTapOpens(Gallery225219.class, Gallery225219_Content.class);
    }

    private static void assertTapOpens(Class<? extends Activity> grid, Class<?> pager) throws Exception {
        Activity activity = startGrid(grid);
        thumbnail(activity, 2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(pager.getName(), started.getComponent().getClassName());
        // CLEAR_TOP must be among the flags; other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The tapped position 2 must arrive as the index_position extra; the default of -1 would
        // mean the extra is missing.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto() throws Exception {
        for (Class<? extends Activity> grid : new Class[]{Gallery221415.class, Gallery225219.class}) {
            AlertDialog menu = longPress(thumbnail(startGrid(grid), 1));
            assertEquals("Photo", shadowOf(menu).getTitle().toString());
            List<MenuItem> items = items(menu);
            // Exactly two entries, in this order.
            assertEquals(2, items.size());
            assertEquals("Set as wallpaper", items.get(0).getTitle().toString());
            assertEquals(1, items.get(0).getGroupId());
            assertEquals("Share", items.get(1).getTitle().toString());
            assertEquals(3, items.get(1).getGroupId());
            // Both entries share item id 1 and differ only by group, 1 for wallpaper and 3 for
            // share, so a handler must tell them apart by group id.
            assertEquals(1, items.get(0).getItemId());
            assertEquals(1, items.get(1).getItemId());
        }
    }

    @Test
    public void setAsWallpaperCopiesThePhotoToPicturesAndOffersItsMediaRow() throws Exception {
        // Granted up front so the copy runs without any permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // Thumbnail position 1 maps to photo_2, so the assets are numbered from 1; each gallery
        // writes to its own file name.
        assertSetAsWallpaper(Gallery221415.class, "Gallery221415/gallery_0/photo_2.jpg", "wallpaper.jpg");
        assertSetAsWallpaper(Gallery225219.class, "Gallery225219/gallery_2/photo_2.jpg", "wallpaper1.jpg");
    }

    private static void assertSetAsWallpaper(Class<? extends Activity> grid, String asset, String name) throws Exception {
        Activity activity = startGrid(grid);
        longPressChoose(thumbnail(activity, 1), "Set as wallpaper");
        File copy = new File(picturesFolder(), name);
        // The copy must match the asset byte for byte.
        assertArrayEquals(asset(asset), Files.readAllBytes(copy.toPath()));
        // get(0) assumes the scan is the first broadcast since the last clear, and the clear below
        // gives the second gallery an empty list.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getPath(), scan.getData().getPath());
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        Uri row = assertSetAsChooser(activity);
        assertEquals(copy.getPath(), lastMediaInsert(activity).getAsString(MediaStore.Images.Media.DATA));
        // Dropping the last path segment, the row id, must leave the external images URI, which
        // shows the row was inserted there.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Uri.parse(row.toString().substring(0, row.toString().lastIndexOf('/'))));
    }

    @Test
    public void setAsWallpaperWithNoChooserOpensThePickerElseSetsTheWallpaperItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WRITE);
        // Robolectric now checks that started intents resolve to an activity; with no set-as
        // target or picker registered, the app must set the wallpaper itself.
        shadowOf(app).checkActivities(true);
        for (Class<? extends Activity> grid : new Class[]{Gallery221415.class, Gallery225219.class}) {
            ShadowToast.reset();
            Activity activity = startGrid(grid);
            longPressChoose(thumbnail(activity, 0), "Set as wallpaper");
            // A bitmap in the system wallpaper slot shows the app set it directly.
            assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
            // No toast yet, because the success message waits for the wallpaper-changed broadcast.
            assertEquals(0, ShadowToast.shownToastCount());
            // Two change broadcasts must produce exactly one toast, so only one success message is
            // shown per set.
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            // Idling the main looper delivers the queued broadcasts before the toasts are counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        }
        // From here a picker resolves ACTION_SET_WALLPAPER, so the same menu choice must now start
        // it.
        addWallpaperPicker();
        for (Class<? extends Activity> grid : new Class[]{Gallery221415.class, Gallery225219.class}) {
            Activity activity = startGrid(grid);
            longPressChoose(thumbnail(activity, 0), "Set as wallpaper");
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    static void addWallpaperPicker() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName picker = new ComponentName("com.example.wallpapers", "com.example.wallpapers.Picker");
        shadowOf(packageManager).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // CATEGORY_DEFAULT is required because WallpaperHelper resolves with MATCH_DEFAULT_ONLY,
        // which skips filters that lack it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packageManager).addIntentFilterForActivity(picker, filter);
    }

    @Test
    public void setAsWallpaperWithoutStoragePermissionAsksForItFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first gallery runs with the permission never granted, the second with it explicitly
        // denied.
        assertAsksForPermission(Gallery221415.class, "Gallery221415/gallery_0/photo_3.jpg");
        shadowOf(app).denyPermissions(WRITE);
        assertAsksForPermission(Gallery225219.class, "Gallery225219/gallery_2/photo_3.jpg");
    }

    /**
     * Covers three rationale paths (none, declined, accepted), then feeds back permission results
     * until the copy finally runs.
     */
    private static void assertAsksForPermission(Class<? extends Activity> grid, String asset) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without a rationale, the app must request the permission straight away.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        Activity activity = startGrid(grid);
        longPressChoose(thumbnail(activity, 2), "Set as wallpaper");
        assertPermissionRequested(activity);

        // With a rationale, the app must first show a dialog explaining the request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        activity = startGrid(grid);
        longPressChoose(thumbnail(activity, 2), "Set as wallpaper");
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the rationale must leave no permission request behind.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        longPressChoose(thumbnail(activity, 2), "Set as wallpaper");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertPermissionRequested(activity);

        // An empty result array, as when the request is interrupted, and an explicit denial must
        // both leave nothing started.
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[0]);
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The permission is granted before the result is delivered, so the granted callback can
        // copy photo_3, the asset for position 2.
        shadowOf(app).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsChooser(activity);
        assertArrayEquals(asset(asset), Files.readAllBytes(new File(lastMediaInsert(activity).getAsString(MediaStore.Images.Media.DATA)).toPath()));
    }

    static void assertPermissionRequested(Activity activity) {
        // Request code 2 is the code the results above are fed back with.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Cleared so a later getNextStartedActivity sees only intents started after the request.
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void shareOffersThePhotoThroughTheAssetProvider() throws Exception {
        assertShares(Gallery221415.class, "Gallery221415/gallery_0/photo_2.jpg");
        assertShares(Gallery225219.class, "Gallery225219/gallery_2/photo_2.jpg");
    }

    /**
     * Position 1 maps to photo_2, which must be shared as a content URI whose stream returns
     * exactly the asset's bytes.
     */
    private static void assertShares(Class<? extends Activity> grid, String asset) throws Exception {
        Activity activity = startGrid(grid);
        longPressChoose(thumbnail(activity, 1), "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority followed by the asset path unchanged.
        assertEquals("content://com.mivorio.dev654764.app1048017.provider.FileAssetProvider/" + asset, stream.toString());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            // The buffer is one byte longer than the asset, so a read of exactly the asset's
            // length shows that read delivered nothing extra.
            byte[] bytes = new byte[asset(asset).length + 1];
            assertEquals(bytes.length - 1, in.read(bytes));
            assertArrayEquals(asset(asset), java.util.Arrays.copyOf(bytes, bytes.length - 1));
        }
    }

    @Test
    public void assetProviderDescribesAnAssetAndRefusesAMissingOne() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.mivorio.dev654764.app1048017.provider.FileAssetProvider/Gallery225219/gallery_2/photo_1.jpg");
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals(asset("Gallery225219/gallery_2/photo_1.jpg").length, row.getLong(row.getColumnIndex(MediaStore.MediaColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            // DATA holds only the file name, not a path.
            assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
        try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertEquals(asset("Gallery225219/gallery_2/photo_1.jpg").length, typed.getLength());
        }
        Uri missing = Uri.parse("content://com.mivorio.dev654764.app1048017.provider.FileAssetProvider/Gallery225219/gallery_2/none.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // A missing asset still yields one row, but without a SIZE column.
            assertEquals(1, row.getCount());
            assertEquals(-1, row.getColumnIndex(MediaStore.MediaColumns.SIZE));
        }
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // Opening a missing asset must fail with FileNotFoundException carrying this message.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void imageLoaderCachesAndLeavesAViewThatNowWaitsForAnotherPhoto() throws Exception {
        ImageLoader loader = ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        String path = "Gallery221415/gallery_0/photo_1.jpg";
        // Emptied first so load misses the cache and starts the task.
        loader.cache.evictAll();
        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        // The tag names another photo, as on a recycled view, so the finished task must leave the
        // view alone.
        recycled.setTag("Gallery221415/gallery_0/photo_2.jpg");
        assertNull(loader.load(path, new ImageLoadTask(recycled, path)));
        // Polls up to 200 times at 10 ms, about two seconds, for the background decode to fill the
        // cache.
        for (int i = 0; i < 200 && loader.cache.get(path) == null; i++) {
            Thread.sleep(10);
        }
        // Idling the main looper runs onPostExecute, where the tag check happens.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recycled.getDrawable());
        // The tag stays as it was, because the task clears it only after setting the image.
        assertEquals("Gallery221415/gallery_0/photo_2.jpg", recycled.getTag());
        // On a cache hit, load returns the cached object itself and starts no task.
        assertSame(loader.cache.get(path), loader.load(path, new ImageLoadTask(recycled, path)));
    }

    @Test
    public void gridReleasesItsAdapterWhenItLeavesTheWindow() {
        ActivityController<Gallery221415> controller = Robolectric.buildActivity(Gallery221415.class).setup();
        RecyclerView recycler = (RecyclerView) controller.get().findViewById(R.id.recycler);
        assertTrue(recycler.getAdapter() != null);
        // After destroy the RecyclerView must no longer hold an adapter.
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }
}
