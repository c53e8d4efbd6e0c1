/*
 * Screen with three tabs, a three-column grid and a save button. Each tab click clears the grid,
 * then setData installs a new adapter once data arrives: wallpapers come straight from mBiz, while
 * icon packs and decorations come through a listener as the progress bar shows. setData records
 * the category and list that onItemClick maps positions against. The chosen decoration lives in
 * the static useSelectdTheme.
 */
package com.ol.launcher.diytheme.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.launcher.ol.R;
import com.ol.launcher.diytheme.adapter.BaseAdapter;
import com.ol.launcher.diytheme.model.DIYThemeBiz;
import com.ol.launcher.diytheme.model.IDIYThemeBiz;
import com.ol.launcher.diytheme.model.OnLoadDataListener;
import com.ol.launcher.diytheme.model.ThemeIconBeans;
import com.ol.launcher.diytheme.task.IconThemeWokerTask;

import java.util.List;

public final class DIYThemeView extends LinearLayout implements View.OnClickListener, BaseAdapter.OnItemClickListener, OnLoadDataListener {
    // the decoration chosen in the decorate tab: -1 for "None"
    public static int useSelectdTheme = -1;
    /**
     * Folder name given to the save task.
     */
    private static final String DIY_FOLDER = "diy_theme";

    private final IDIYThemeBiz mBiz;
    private final RecyclerView mRecyclerView;
    private final ProgressBar mProgressBar;
    private final DIYThemeIconPreview mPreview;
    /**
     * Set together with mData by setData. onItemClick relies on both matching the adapter now
     * shown.
     */
    private String mCategory;
    private List mData;
    /**
     * Set only by clicking a pack and kept across tab switches, so save still works from the
     * decorate tab.
     */
    private ThemeIconBeans mLastClickedPack;

    /**
     * Handed to mBiz along with the bar, and mBiz decides when to run it.
     */
    private final Runnable hideProgress = new Runnable() {
        @Override
        public final void run() {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    };

    public DIYThemeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.diy_theme_view, this);
        mBiz = new DIYThemeBiz(context);
        mPreview = new DIYThemeIconPreview(context);
        mProgressBar = findViewById(R.id.progress);
        // Built in code, then inserted as child 0 of grid_frame; the tests' grid helper finds it
        // through that index.
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        ((ViewGroup) findViewById(R.id.grid_frame)).addView(mRecyclerView, 0);
        for (int id : new int[] {R.id.tab_wallpaper, R.id.tab_icon, R.id.tab_decorate, R.id.save}) {
            findViewById(id).setOnClickListener(this);
        }
        // The wallpaper tab is the one shown at start.
        showWallpaper();
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save) {
            save();
            return;
        }
        // Cleared before any load, so old cells cannot be clicked against the new category and a
        // failed load leaves an empty grid.
        mRecyclerView.setAdapter(null);
        if (id == R.id.tab_wallpaper) {
            showWallpaper();
            return;
        }
        // Only tab_icon and tab_decorate get this far, so any other id here means decorate.
        final String category = id == R.id.tab_icon ? "icon" : "decorate";
        // Captures category so the reply is stored under the tab that asked for it.
        OnLoadDataListener listener = new OnLoadDataListener() {
            @Override
            public final void loadDataSuccess(List data) {
                setData(category, data, mPreview);
            }
        };
        mProgressBar.setVisibility(View.VISIBLE);
        if (id == R.id.tab_icon) {
            mBiz.getThemeIcon(listener, mProgressBar, hideProgress);
        } else {
            mBiz.getDecorate(listener, mProgressBar, hideProgress);
        }
    }

    private void showWallpaper() {
        List data = mBiz.getWallpaper();
        // A null or empty list, for example when no wallpaper config is cached, leaves the grid
        // with no adapter.
        if (data != null && !data.isEmpty()) {
            ImageView header = new ImageView(getContext());
            header.setId(R.id.header_content);
            setData("wallpaper", data, header);
        }
    }

    // IconThemeWokerTask's call once the DIY theme is saved
    @Override
    public final void loadDataSuccess(List data) {
        Toast.makeText(getContext(), R.string.diy_theme_saved, Toast.LENGTH_SHORT).show();
    }

    private void setData(String category, List data, View header) {
        mCategory = category;
        mData = data;
        BaseAdapter adapter = new BaseAdapter(getContext(), category, data);
        adapter.setHeaderView(header);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public final void onItemClick(int position) {
        // Wallpaper clicks, and clicks on icon positions 0 to 2, are ignored.
        if ("icon".equals(mCategory) && position > 2) {
            // Positions 0 to 2 are not packs, so position 3 is mData[0] and position 4 is
            // mData[1].
            mLastClickedPack = (ThemeIconBeans) mData.get(position - 3);
            // With no folder and no listener, this is a preview run whose target is the header
            // strip.
            new IconThemeWokerTask(mLastClickedPack, mPreview, null, null).execute();
        } else if ("decorate".equals(mCategory)) {
            // Position 2 means None and stores -1. Any other position is stored as is, so position
            // 1 gives 1.
            useSelectdTheme = position == 2 ? -1 : position;
        }
    }

    private void save() {
        // Pressing save before any pack has been clicked does nothing.
        if (mLastClickedPack != null) {
            new IconThemeWokerTask(mLastClickedPack, null, DIY_FOLDER, this).execute();
        }
    }
}
