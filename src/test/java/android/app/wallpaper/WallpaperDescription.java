/*
 * The host's part: Robolectric 4.18.1's ShadowWallpaperManager names this class of SDK 36, which the
 * SDK 35 android-all jar does not hold, so WallpaperManager failed to load under the host
 * (NoClassDefFoundError). Its name is all the shadow needs on SDK 35.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
