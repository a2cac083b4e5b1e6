package android.app.wallpaper;

/**
 * Test-only stand-in for the Android 16 (SDK 36) class of this name. Robolectric 4.18.1's
 * ShadowWallpaperManager names it in its method signatures, so WallpaperManager cannot load on
 * SDK 35 unless the class exists (robolectric/robolectric#11520: a compile SDK 36 android.jar
 * normally supplies it). Nothing here calls it.
 */
public final class WallpaperDescription {
}
