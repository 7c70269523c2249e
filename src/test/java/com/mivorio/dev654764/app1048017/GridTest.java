package com.mivorio.dev654764.app1048017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridTest {
    static Activity startGrid(Class<? extends Activity> grid) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(grid).setup().get();
        StartApp.waitForImages(activity);
        return activity;
    }

    @Test
    public void eachGridStartsShowingItsThumbnailsUnderItsTitle() throws Exception {
        assertShowsThumbnails(Gallery221415.class, "Gallery One");
        assertShowsThumbnails(Gallery225219.class, "Gallery Two");
    }

    private static void assertShowsThumbnails(Class<? extends Activity> grid, String title) throws Exception {
        MivorioActivity activity = (MivorioActivity) startGrid(grid);
        assertEquals(title, activity.getSupportActionBar().getTitle());
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertTrue(thumbnail.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        }
    }
}
