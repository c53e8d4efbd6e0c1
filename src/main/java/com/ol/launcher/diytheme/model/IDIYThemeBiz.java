/*
 * Loading contract for three tabs. Decorations and icon packs report through a listener, while
 * wallpapers return directly.
 */
package com.ol.launcher.diytheme.model;

import android.widget.ProgressBar;

import java.util.List;

public interface IDIYThemeBiz {
    void getDecorate(OnLoadDataListener listener, ProgressBar progressBar, Runnable hideProgress);

    void getThemeIcon(OnLoadDataListener listener, ProgressBar progressBar, Runnable hideProgress);

    List getWallpaper();
}
