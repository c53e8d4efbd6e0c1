/*
 * Robolectric tests that drive the screen's tabs, clicks and save button against a local HTTP
 * server filled by DIYThemeStart.serve. They check the grid, the preview strip, the progress bar,
 * toasts and the files written under the launcher folder. Each test starts from an emptied
 * launcher folder and a fresh server, and waitUntil lets background downloads and main-thread
 * callbacks finish before asserting.
 */
package com.ol.launcher.diytheme;

import static com.ol.launcher.diytheme.DIYThemeStart.cell;
import static com.ol.launcher.diytheme.DIYThemeStart.grid;
import static com.ol.launcher.diytheme.DIYThemeStart.loaded;
import static com.ol.launcher.diytheme.DIYThemeStart.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.launcher.ol.R;
import com.ol.launcher.diytheme.model.ThemeIconBeans;
import com.ol.launcher.diytheme.task.IconThemeWokerTask;
import com.ol.launcher.diytheme.ui.DIYThemeActivity;
import com.ol.launcher.diytheme.ui.DIYThemeIconPreview;
import com.ol.launcher.diytheme.ui.DIYThemeView;
import com.ol.launcher.theme.store.util.WallpaperUtil;
import com.ol.launcher.util.FileUtil;
import com.ol.stubs.ConfigServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Fixes the window at 360×1000 dp so view sizes, and which grid cells get laid out, match on every
 * run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DIYThemeActivityTest {
    /**
     * served is the server's root. The parent of themes also holds WALLPAPER_PATH, so deleting
     * that parent clears both theme and wallpaper files.
     */
    private final File served = new File("target/config-server"), themes = new File(FileUtil.THEME_FILE_PATH);
    private ConfigServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Removes the previous test's unzipped packs and cached wallpaper config, so the wallpaper
        // tab starts empty.
        DIYThemeStart.delete(themes.getParentFile());
        // Writes the fixtures and points ThemeIconWokerTask's static URLs at this server's port;
        // this must come before the activity exists.
        server = DIYThemeStart.serve(served);
        // setup() runs create, start and resume, so DIYThemeView is built with its wallpaper tab
        // shown.
        activity = Robolectric.buildActivity(DIYThemeActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Frees the port; the next setUp starts a new server on its own port.
        server.stop();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void startShowsTabsGridAndSaveButton() {
        for (int id : new int[] {R.id.tab_wallpaper, R.id.tab_icon, R.id.tab_decorate, R.id.save}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertTrue(grid(activity).getLayoutManager() instanceof GridLayoutManager);
        // no cached wallpaper config: the wallpaper tab stays empty
        assertNull(grid(activity).getAdapter());
    }

    @Test
    public void iconTabShowsEveryPackWithItsPicture() throws Exception {
        click(R.id.tab_icon);
        // Position 4 is Forest, the second and last pack, since clicks map position 3 to the first
        // item.
        waitUntil(() -> loaded(cell(activity, 4)));
    }

    @Test
    public void clickedPackPreviewsItsIconsInTheHeader() throws Exception {
        click(R.id.tab_icon);
        waitUntil(() -> cell(activity, 4) != null);
        // Position 0 holds the preview strip that DIYThemeView gives to the icon adapter as its
        // header.
        DIYThemeIconPreview preview = (DIYThemeIconPreview) cell(activity, 0);
        cell(activity, 3).performClick();
        // Ocean_preview.zip has three entries, so three icons are expected.
        waitUntil(() -> preview.getChildCount() == 3);
        // the next pack's icons replace the first's
        cell(activity, 4).performClick();
        // The count is two, not five, because LoadBitmap removes the old icons before adding
        // Forest's two.
        waitUntil(() -> preview.getChildCount() == 2);
    }

    @Test
    public void decorateTabListsDecorationsAndClicksChooseOne() throws Exception {
        click(R.id.tab_decorate);
        waitUntil(() -> loaded(cell(activity, 4)));
        // Decorations keep their raw position: position 1 stores 1, and position 2, the None
        // choice, stores -1.
        cell(activity, 1).performClick();
        assertEquals(1, DIYThemeView.useSelectdTheme);
        cell(activity, 2).performClick();
        assertEquals(-1, DIYThemeView.useSelectdTheme);
    }

    @Test
    public void configServerDownHidesProgressThreeSecondsLater() throws Exception {
        // With nothing listening on the port, the icon request fails.
        server.stop();
        click(R.id.tab_icon);
        View progress = activity.findViewById(R.id.progress);
        // the failed request posts hideProgress 3 s ahead
        waitUntil(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 2000);
        // The hide is only scheduled, so the bar stays visible until the looper clock moves three
        // seconds.
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        // onClick cleared the adapter and no data arrived, so the grid has none.
        assertNull(grid(activity).getAdapter());
    }

    @Test
    public void wallpaperTabShowsHeaderAndCachedOrServedThumbs() throws Exception {
        // the first thumb is cached on the device and not served, the second is served only
        new File(WallpaperUtil.WALLPAPER_PATH, "thumb").mkdirs();
        // The thumb_uri ".../cached.png" maps to WALLPAPER_PATH/thumb/cached.png, which this write
        // fills.
        Files.write(Paths.get(WallpaperUtil.WALLPAPER_PATH, "thumb", "cached.png"), DIYThemeStart.png(0xffffff));
        // org.json accepts single-quoted strings. showWallpaper reads this file from disk when the
        // tab is clicked.
        Files.write(Paths.get(WallpaperUtil.WALLPAPER_PATH, "online_wallpaper_config.txt"), String.format("{'wallpapers':[{'uri':'%s','thumb_uri':'%s'},"
                + "{'uri':'%s','thumb_uri':'%s'}]}", server.url("Ocean.png"), server.url("cached.png"),
                server.url("Forest.png"), server.url("Forest.png")).getBytes("UTF-8"));
        click(R.id.tab_wallpaper);
        // The header is found by its id, and the two thumbs sit at adapter positions 2 and 3.
        waitUntil(() -> loaded(activity.findViewById(R.id.header_content)) && loaded(cell(activity, 2)) && loaded(cell(activity, 3)));
    }

    @Test
    public void saveUnzipsTheClickedPackWithBackgroundsOnlyForAChosenTheme() throws Exception {
        File diy = new File(themes, "diy_theme");
        // Save before any pack is clicked writes nothing, so the folder must not exist.
        click(R.id.save);
        assertFalse(diy.exists());
        click(R.id.tab_icon);
        waitUntil(() -> cell(activity, 3) != null);
        // Position 3 is Ocean, the first pack.
        cell(activity, 3).performClick();
        click(R.id.tab_decorate);
        waitUntil(() -> cell(activity, 2) != null);
        // Position 2 is None, which sets useSelectdTheme to -1.
        cell(activity, 2).performClick();
        click(R.id.save);
        // The toast comes from DIYThemeView.loadDataSuccess, which the save task calls back.
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("DIY theme saved", ShadowToast.getTextOfLatestToast());
        // Ocean_all.zip holds icon_a.png and the three background files; with None chosen, only
        // the icon is expected.
        assertTrue(new File(diy, "icon_a.png").isFile());
        for (String name : DIYThemeStart.BACKGROUNDS) {
            assertFalse(new File(diy, name).exists());
        }
        // The decorate tab is still shown, so position 1 chooses decoration 1 and the next save
        // must add the backgrounds.
        cell(activity, 1).performClick();
        click(R.id.save);
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        for (String name : DIYThemeStart.BACKGROUNDS) {
            assertTrue(new File(diy, name).isFile());
        }
    }

    @Test
    public void nothingIsWrittenOutsideTheThemeFolder() throws Exception {
        // One entry is plain, and the other names a file one folder up, in themes itself.
        DIYThemeStart.zip(new File(served, "climb.zip"), "icon.png", "../escaped.png");
        // With "_preview" appended, the second name would put its folder two levels above themes.
        for (String name : new String[] {"Climb", "../../Climb"}) {
            ThemeIconBeans bean = new ThemeIconBeans();
            bean.theme_name_cn = name;
            bean.icon_preview_url = server.url("climb.zip");
            // A null folder and a null listener make this a preview run that fetches
            // icon_preview_url.
            IconThemeWokerTask task = new IconThemeWokerTask(bean, new DIYThemeIconPreview(activity), null, null);
            task.execute();
            // Waits for each task to finish, so both names are tried before the checks.
            waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        }
        // a zip entry that climbs out of its output folder is skipped
        assertTrue(new File(themes, "Climb_preview/icon.png").isFile());
        assertFalse(new File(themes, "escaped.png").exists());
        // a theme name that climbs out of THEME_FILE_PATH gets no folder there
        assertFalse(new File(themes, "../../Climb_preview").exists());
    }

    @Test
    public void failedSaveReportsNoSuccess() throws Exception {
        ThemeIconBeans bean = new ThemeIconBeans();
        // gone.zip was never written, so the server answers 404.
        bean.apk_url = server.url("gone.zip");
        // The lambda acts as the OnLoadDataListener and fails the test if the task reports
        // success.
        AsyncTask task = new IconThemeWokerTask(bean, null, "diy_theme", data -> fail()).execute();
        waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void malformedJsonReachesNoListener() throws Exception {
        // Overwrites the icons.txt that setUp served with a truncated array.
        Files.write(new File(served, "icons.txt").toPath(), "{'icons_pack':[".getBytes("UTF-8"));
        click(R.id.tab_icon);
        // The progress bar must still be hidden after the parse error.
        waitUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.INVISIBLE);
        // No listener call means no adapter was set.
        assertNull(grid(activity).getAdapter());
    }
}
