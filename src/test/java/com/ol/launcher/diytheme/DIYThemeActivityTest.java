package com.ol.launcher.diytheme;

import static com.ol.launcher.diytheme.DIYThemeStart.grid;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;

import com.launcher.ol.R;
import com.ol.launcher.diytheme.ui.DIYThemeActivity;
import com.ol.launcher.util.FileUtil;
import com.ol.stubs.ConfigServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DIYThemeActivityTest {
    private final File served = new File("target/config-server"), themes = new File(FileUtil.THEME_FILE_PATH);
    private ConfigServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        DIYThemeStart.delete(themes.getParentFile());
        server = DIYThemeStart.serve(served);
        activity = Robolectric.buildActivity(DIYThemeActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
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
}
