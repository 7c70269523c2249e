package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its signatures; the
 * SDK 35 jar lacks it, and WallpaperManager fails to load without it. Tests only: it is never used.
 */
public final class WallpaperDescription {
}
