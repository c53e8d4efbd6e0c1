/*
 * A horizontal strip that shows each image in a pack's preview folder as an equal-width icon. Each
 * LoadBitmap call replaces the current icons.
 */
package com.ol.launcher.diytheme.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ol.launcher.util.FileUtil;
import com.ol.launcher.util.UIUtil;

import java.io.File;
import java.util.Arrays;

// the grid's header: the icons of the icon pack last previewed
public final class DIYThemeIconPreview extends LinearLayout {
    private final int iconSize;

    public DIYThemeIconPreview(Context context) {
        super(context);
        // 48 dp in pixels, for example 96 at density 2.
        iconSize = UIUtil.dip2px(context, 48f);
        // Keeps the strip's height even when it holds no icons.
        setMinimumHeight(iconSize);
    }

    public final void LoadBitmap(String name) {
        removeAllViews();
        // listFiles gives null when the folder is missing or is not a directory, and that case
        // leaves the strip empty.
        File[] icons = new File(FileUtil.THEME_FILE_PATH, name + "_preview").listFiles();
        if (icons == null) {
            return;
        }
        // listFiles order is unspecified, so sorting fixes the icons in path order.
        Arrays.sort(icons);
        for (File icon : icons) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageBitmap(BitmapFactory.decodeFile(icon.getPath()));
            // Width 0 with weight 1 splits the row equally, so three icons each take a third. A
            // file that does not decode leaves an empty slot.
            addView(imageView, new LayoutParams(0, iconSize, 1f));
        }
    }
}
