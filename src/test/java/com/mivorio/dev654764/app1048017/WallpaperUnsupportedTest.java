/*
 * Checks that, with wallpapers unsupported, both grids and their pagers offer only Share. This
 * covers the thumbnail long-press menu, the pager toolbar, which drops set_as_wallpaper but keeps
 * share, and the pager photo's long-press menu.
 */
package com.mivorio.dev654764.app1048017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.view.MenuItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The grids read the platform's wallpaper support once, when their class loads; the Config gives
 * this class a sandbox of its own, so they load here after the platform reports no support.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mivorio.dev654764.app1048017")
public class WallpaperUnsupportedTest {
    @Test
    public void noWallpaperEntryOnGridsOrPagersWhereThePlatformHasNoWallpapers() throws Exception {
        // Must run before either grid class is first used in this sandbox.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsWallpaperSupported(false);
        for (Class<? extends Activity> grid : new Class[]{Gallery221415.class, Gallery225219.class}) {
            // Long-pressing the first thumbnail must offer exactly one entry, Share.
            List<MenuItem> items = GridTest.items(GridTest.longPress(GridTest.thumbnail(GridTest.startGrid(grid), 0)));
            assertEquals(1, items.size());
            assertEquals("Share", items.get(0).getTitle().toString());
            Gallery221415_Content pager = PagerTest.openPager(grid, 0).get();
            assertNull(PagerTest.menu(pager).findItem(R.id.set_as_wallpaper));
            assertNotNull(PagerTest.menu(pager).findItem(R.id.share));
            // The pager photo's long-press menu must likewise hold only Share.
            items = GridTest.items(GridTest.longPress(PagerTest.photo(pager)));
            assertEquals(1, items.size());
            assertEquals("Share", items.get(0).getTitle().toString());
        }
    }
}
