/*
 * Public-field record for one online wallpaper and its thumb.
 */
package com.ol.launcher.theme.store.beans;

public final class WallpaperDataBeans {
    public String WallpaperUri;
    public String WallpaperThumbUri;
    public String WallpaperThumbPath;
}
