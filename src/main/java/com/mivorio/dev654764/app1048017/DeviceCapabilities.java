/*
 * Reports whether the platform refuses wallpapers by asking WallpaperManager, which needs
 * MivorioApplication.onCreate to have run first.
 */
package com.mivorio.dev654764.app1048017;

import android.app.WallpaperManager;

public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    public static boolean isWallpaperUnsupported() {
        return !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
    }
}
