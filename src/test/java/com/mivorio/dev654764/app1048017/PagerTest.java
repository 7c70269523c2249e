/*
 * Robolectric tests of the full-screen photo pager that a gallery grid opens. They check that it
 * opens at the tapped photo, that captions hide and show across pages and recreation, that
 * wallpaper and share use the photo on screen, and that the up arrow leaves it. openPager taps a
 * grid thumbnail, builds whatever activity class the grid's intent names, and waits for its
 * images. The other helpers reach any page's view through the pager adapter, so pages beside the
 * current one can be checked too. Grid handling comes from GridTest and image waiting from
 * StartApp.waitForImages.
 */
package com.mivorio.dev654764.app1048017;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    /** Taps the grid's thumbnail and starts the pager from the intent the grid sent. */
    static ActivityController<? extends Gallery221415_Content> openPager(Class<? extends Activity> grid, int position) throws Exception {
        Activity activity = GridTest.startGrid(grid);
        GridTest.thumbnail(activity, position).performClick();
        // getNextStartedActivity takes the intent the click recorded. The class is resolved from
        // its component, so the test builds whichever content class the grid targets, with the
        // intent's extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<? extends Gallery221415_Content> pager = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Gallery221415_Content.class), intent).setup();
        // Assertions compare drawables, so the pages' image loads must finish first.
        StartApp.waitForImages(pager.get());
        return pager;
    }

    static View page(Gallery221415_Content activity, int position) {
        // Fetches the fragment at any position through the adapter rather than only the current
        // one, so off-screen neighbours can also be inspected.
        return ((PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.pager, position)).getView();
    }

    static void assertShows(Gallery221415_Content activity, String folder, int position, String title, String caption) {
        assertEquals(position, activity.pager.getCurrentItem());
        View page = page(activity, position);
        // Positions are zero-based and file numbers one-based: position 2 in
        // Gallery221415/gallery_0/ expects the cache entry Gallery221415/gallery_0/photo_3.jpg.
        // assertSame demands that exact cached Drawable, not an equal copy.
        assertSame(ImageLoader.getInstance(activity).cache.get(folder + "photo_" + (position + 1) + ".jpg"),
                ((android.widget.ImageView) page.findViewById(R.id.photo)).getDrawable());
        assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(caption, ((TextView) page.findViewById(R.id.caption)).getText().toString());
    }

    static boolean captionsShown(Gallery221415_Content activity, int position) {
        // Advances the main looper's clock by one second so posted and delayed work runs before
        // the panel's visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensAtTheTappedPhotoOfItsOwnGallery() throws Exception {
        Gallery221415_Content first = openPager(Gallery221415.class, 2).get();
        assertEquals("Gallery One", first.getSupportActionBar().getTitle());
        assertShows(first, "Gallery221415/gallery_0/", 2, "Blue circle", "A blue circle on grey.");
        // A second grid must open its own folder and title, not the first grid's.
        Gallery221415_Content second = openPager(Gallery225219.class, 1).get();
        assertEquals("Gallery Two", second.getSupportActionBar().getTitle());
        assertShows(second, "Gallery225219/gallery_2/", 1, "Purple square", "A purple square on grey.");
        // Built with no intent, Gallery225219_Content starts at position 0. It is assignable to
        // Gallery221415_Content, so it extends that class.
        Gallery221415_Content plain = Robolectric.buildActivity(Gallery225219_Content.class).setup().get();
        StartApp.waitForImages(plain);
        assertShows(plain, "Gallery225219/gallery_2/", 0, "Yellow square", "A yellow square on grey.");
    }

    @Test
    public void captionsHideAndShowOnEveryPageSurviveRecreationAndFollowASwipe() throws Exception {
        ActivityController<? extends Gallery221415_Content> controller = openPager(Gallery221415.class, 1);
        Gallery221415_Content activity = controller.get();
        assertTrue(captionsShown(activity, 1));
        // One toggle must affect every page, including pages 0 and 2, which are not on screen.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertFalse(captionsShown(activity, 0));
        assertFalse(captionsShown(activity, 1));
        assertFalse(captionsShown(activity, 2));
        // Recreation must keep captions hidden.
        activity = controller.recreate().get();
        StartApp.waitForImages(activity);
        assertFalse(captionsShown(activity, 1));
        // A smooth swipe to the next page must keep captions hidden there as well.
        activity.pager.setCurrentItem(2, true);
        StartApp.waitForImages(activity);
        assertShows(activity, "Gallery221415/gallery_0/", 2, "Blue circle", "A blue circle on grey.");
        assertFalse(captionsShown(activity, 2));
        // Toggling again shows captions on both the old and the new page.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(captionsShown(activity, 1));
        assertTrue(captionsShown(activity, 2));
    }

    static android.view.Menu menu(Activity activity) {
        // Idles the main looper so pending menu work has run before the toolbar's menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    static View photo(Gallery221415_Content activity) {
        return page(activity, activity.pager.getCurrentItem()).findViewById(R.id.photo);
    }

    static byte[] copyOfLastWallpaper(Gallery221415_Content activity) throws Exception {
        // The wallpaper copy's path is the DATA column of the last MediaStore insert. It must sit
        // directly in the pictures folder.
        File copy = new File(GridTest.lastMediaInsert(activity).getAsString(MediaStore.Images.Media.DATA));
        assertEquals(GridTest.picturesFolder(), copy.getParentFile());
        return Files.readAllBytes(copy.toPath());
    }

    @Test
    public void setAsWallpaperFromTheMenuOrALongPressTakesThePhotoOnScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gallery221415_Content activity = openPager(Gallery225219.class, 2).get();
        // Without write permission, the long-press choice only requests it. Granting it and
        // delivering the result by hand then brings up the set-as chooser.
        GridTest.longPressChoose(photo(activity), "Set as wallpaper");
        GridTest.assertPermissionRequested(activity);
        shadowOf(app).grantPermissions(GridTest.WRITE);
        activity.onRequestPermissionsResult(2, new String[]{GridTest.WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        GridTest.assertSetAsChooser(activity);
        // Position 2 is photo_3.jpg, and the copy must match it byte for byte.
        assertArrayEquals(GridTest.asset("Gallery225219/gallery_2/photo_3.jpg"), copyOfLastWallpaper(activity));

        // The menu entry must follow the current page, so position 0 gives photo_1.jpg.
        activity.pager.setCurrentItem(0, false);
        menu(activity).performIdentifierAction(R.id.set_as_wallpaper, 0);
        GridTest.assertSetAsChooser(activity);
        assertArrayEquals(GridTest.asset("Gallery225219/gallery_2/photo_1.jpg"), copyOfLastWallpaper(activity));

        // From here, starting an activity that nothing resolves fails. Two wallpaper-changed
        // broadcasts must then give exactly one success toast.
        shadowOf(app).checkActivities(true);
        menu(activity).performIdentifierAction(R.id.set_as_wallpaper, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // Once a wallpaper picker is registered, the long-press choice starts ACTION_SET_WALLPAPER
        // directly.
        GridTest.addWallpaperPicker();
        GridTest.longPressChoose(photo(activity), "Set as wallpaper");
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());

        // With permission denied and a rationale due, the menu shows the rationale dialog first.
        // Its positive button leads to the permission request.
        shadowOf(app).denyPermissions(GridTest.WRITE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(GridTest.WRITE, true);
        menu(activity).performIdentifierAction(R.id.set_as_wallpaper, 0);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridTest.assertPermissionRequested(activity);
    }

    @Test
    public void shareFromTheMenuOrALongPressSendsACopyThroughTheFileProvider() throws Exception {
        Gallery221415_Content activity = openPager(Gallery221415.class, 0).get();
        menu(activity).performIdentifierAction(R.id.share, 0);
        assertSharesCopy(activity, "Gallery221415/gallery_0/photo_1.jpg");
        activity.pager.setCurrentItem(1, false);
        StartApp.waitForImages(activity);
        GridTest.longPressChoose(photo(activity), "Share");
        assertSharesCopy(activity, "Gallery221415/gallery_0/photo_2.jpg");
        // When the copy cannot be written, the menu's Share starts nothing and the pager stays.
        File files = activity.getFilesDir();
        // Moves the files directory aside and puts an ordinary file in its place, so no copy can
        // be written there. Both steps must succeed for the check that follows to mean anything.
        assertTrue(files.renameTo(new File(files.getParent(), "files.old")) && files.createNewFile());
        menu(activity).performIdentifierAction(R.id.share, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The chooser must wrap an ACTION_SEND that grants read access to a content URI from the app's
     * provider. That URI's last segment names a .jpg copy in the files directory, renamed from the
     * asset and equal to it in bytes.
     */
    private static void assertSharesCopy(Activity activity, String asset) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.mivorio.dev654764.app1048017.provider", stream.getAuthority());
        File copy = new File(activity.getFilesDir(), stream.getLastPathSegment());
        assertTrue(copy.getName().endsWith(".jpg") && !copy.getName().equals(new File(asset).getName()));
        assertArrayEquals(GridTest.asset(asset), Files.readAllBytes(copy.toPath()));
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            // The buffer is one byte longer than the file, so a stream holding more data than the
            // copy would make the read count differ.
            byte[] bytes = new byte[(int) copy.length() + 1];
            assertEquals(copy.length(), in.read(bytes));
            assertArrayEquals(GridTest.asset(asset), java.util.Arrays.copyOf(bytes, (int) copy.length()));
        }
    }

    @Test
    public void upArrowShowsOnlyOnThePagerAndLeavesIt() throws Exception {
        MivorioActivity grid = (MivorioActivity) GridTest.startGrid(Gallery225219.class);
        // The grid shows no home-as-up arrow, while the pager does.
        assertEquals(0, grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        Gallery221415_Content activity = openPager(Gallery225219.class, 0).get();
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which includes the navigation button. The pager
        // must then be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
