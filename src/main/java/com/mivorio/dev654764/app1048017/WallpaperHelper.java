package com.mivorio.dev654764.app1048017;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Finds the activities that can take a wallpaper: a "set as" target for images, or the platform's
 * wallpaper picker.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    public static boolean supportsSetAsIntent() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        return isHandled(intent);
    }

    public static boolean canHandleSetAsFailure() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void handleSetAsFailure(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        return MivorioApplication.getInstance().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
}
