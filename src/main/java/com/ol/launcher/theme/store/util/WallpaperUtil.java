/*
 * Turns the cached wallpaper config into WallpaperDataBeans, each with a local thumb path.
 * getOnLineWallpaperConfig gives text or null, getOnLineWallpaperUri maps null or bad JSON to
 * null, and NetWallpaperThumbExists checks one path. WALLPAPER_PATH is fixed at class
 * initialization.
 */
package com.ol.launcher.theme.store.util;

import android.os.Environment;

import com.ol.launcher.theme.store.beans.WallpaperDataBeans;
import com.ol.launcher.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WallpaperUtil {
    // the launcher's wallpaper store caches its online config and the thumbs here
    public static final String WALLPAPER_PATH = Environment.getExternalStorageDirectory().getPath() + "/OLLauncher/wallpaper";

    public static String getOnLineWallpaperConfig() {
        File file = new File(WALLPAPER_PATH, "online_wallpaper_config.txt");
        // No cached config gives null, which getOnLineWallpaperUri passes through.
        if (!file.exists()) {
            return null;
        }
        try {
            return FileUtil.readString(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List getOnLineWallpaperUri(String str) {
        // Stays null for null text or any JSON error. The list is only published after the whole
        // array parses, so one bad entry discards all of them.
        List<WallpaperDataBeans> data = null;
        if (str != null) {
            List<WallpaperDataBeans> parsed = new ArrayList();
            try {
                JSONArray array = new JSONObject(str).getJSONArray("wallpapers");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    WallpaperDataBeans bean = new WallpaperDataBeans();
                    // optString gives "" for a missing key, never null.
                    bean.WallpaperUri = obj.optString("uri");
                    bean.WallpaperThumbUri = obj.optString("thumb_uri");
                    // An empty thumb_uri leaves WallpaperThumbPath null, which
                    // NetWallpaperThumbExists reports as false.
                    if (bean.WallpaperThumbUri.length() != 0) {
                        // Keeps the text after the last '/', so ".../cached.png" maps to
                        // WALLPAPER_PATH + "/thumb/cached.png".
                        String name = bean.WallpaperThumbUri.substring(bean.WallpaperThumbUri.lastIndexOf('/') + 1);
                        bean.WallpaperThumbPath = WALLPAPER_PATH + "/thumb/" + name;
                    }
                    parsed.add(bean);
                }
                data = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public static boolean NetWallpaperThumbExists(String path) {
        // False for null, missing paths and directories.
        return path != null && new File(path).isFile();
    }
}
