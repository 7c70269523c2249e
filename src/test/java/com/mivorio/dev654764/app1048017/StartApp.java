/*
 * Renders each launcher activity of this package, after its images load, to a PNG under target. It
 * also supplies waitForImages, which the pager and wallpaper tests use to pump the main looper
 * until no ImageView still carries a tag. NATIVE graphics mode makes drawing to a Bitmap produce
 * real pixels.
 */
package com.mivorio.dev654764.app1048017;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does: each MAIN/LAUNCHER activity, with its images loaded, drawn
 * to target/&lt;activity&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package filter keeps the query to this app's launcher activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            // Each activity receives a copy of the launcher intent aimed at its own class.
            Intent intent = new Intent(main).setClassName(app, info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            View screen = waitForImages(activity);
            // Sized from the laid-out decor view. createBitmap throws if either size is zero.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream fails if target
            // does not exist.
            try (OutputStream out = new FileOutputStream("target/" + activity.getClass().getSimpleName() + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + info.activityInfo.name + ": target/" + activity.getClass().getSimpleName() + ".png");
        }
    }

    /**
     * Lets the screen lay out and its image loads finish: an ImageView still tagged waits for its
     * image. Returns the screen's root view.
     */
    static View waitForImages(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // Gives up after 200 rounds of roughly 10 ms each and returns the root anyway. Later
        // assertions, not this method, report images that never loaded.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!hasPendingImage(root)) {
                break;
            }
            Thread.sleep(10);
        }
        return root;
    }

    /**
     * Searches depth-first and stops at the first hit. Any non-null tag on an ImageView counts as
     * pending, whatever the tag holds.
     */
    private static boolean hasPendingImage(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasPendingImage(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return view instanceof android.widget.ImageView && view.getTag() != null;
    }
}
