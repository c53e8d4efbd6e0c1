/*
 * Robolectric run that clicks through the screen and saves a PNG screenshot after each step into
 * target/screens, plus static helpers the other tests import. serve fills a folder with pack
 * pictures, preview and full zips and two JSON configs, then points ThemeIconWokerTask's static
 * URLs at the started server. png and zip make the fixture bytes. waitUntil advances the main
 * looper and real time together, and grid, cell and loaded locate views.
 */
package com.ol.launcher.diytheme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.launcher.ol.R;
import com.ol.launcher.diytheme.task.ThemeIconWokerTask;
import com.ol.launcher.diytheme.ui.DIYThemeActivity;
import com.ol.stubs.ConfigServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The start (README), with samples for the stand-in config server and helpers that the tests share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class DIYThemeStart {
    /**
     * Every full pack zip holds these three files; the save test expects them only when a
     * decoration is chosen.
     */
    static final String[] BACKGROUNDS = {"theme_up_icon.png", "theme_mask_icon.png", "theme_back_icon.png"};

    @Test
    public void start() throws Exception {
        // Keeps the launcher's files for this run under target/sdcard.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard").toAbsolutePath());
        serve(new File("target/config-server"));
        Activity activity = Robolectric.buildActivity(DIYThemeActivity.class).setup().get();
        screenshot(activity, "1-wallpaper");
        activity.findViewById(R.id.tab_icon).performClick();
        screenshot(activity, "2-icon");
        // Position 3 is the first pack; clicking it starts its preview task before save is
        // pressed.
        cell(activity, 3).performClick();
        activity.findViewById(R.id.save).performClick();
        screenshot(activity, "3-preview-and-save");
        activity.findViewById(R.id.tab_decorate).performClick();
        screenshot(activity, "4-decorate");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // 40 rounds advance 2 s of main-looper time and sleep at least 800 ms of real time, so
        // worker threads and image loads can finish before the shot.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view, which the 360×800 dp qualifier lays out; drawing that view
        // renders the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        // Uses the same name on every run, so earlier screenshots are overwritten.
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Serves two icon packs (Ocean previews three icons, Forest two) and two decorations from dir. */
    static ConfigServer serve(File dir) throws IOException {
        // Creates the root first, because ConfigServer resolves request paths against it.
        dir.mkdirs();
        ConfigServer server = new ConfigServer(dir);
        String[] packs = {"Ocean", "Forest"};
        String icons = "", decorations = "";
        for (int i = 0; i < 2; i++) {
            // comma is empty only for the first entry, so the joined entries form valid JSON
            // arrays.
            String name = packs[i], comma = i == 0 ? "" : ",";
            // Each pack gets a solid 32×32 picture in its own color.
            Files.write(new File(dir, name + ".png").toPath(), png(0x1e88e5 + i * 0x2500));
            // Preview entries are the first 3 - i names: Ocean gets a, b and c, and Forest gets a
            // and b.
            zip(new File(dir, name + "_preview.zip"), Arrays.copyOf(new String[] {"a.png", "b.png", "c.png"}, 3 - i));
            // The full zip always has icon_a.png and all three backgrounds.
            zip(new File(dir, name + "_all.zip"), "icon_a.png", BACKGROUNDS[0], BACKGROUNDS[1], BACKGROUNDS[2]);
            icons += comma + String.format("{'name':'%s','preview_pic_url':'%s','preview_icons_zip_url':'%s','all_icons_zip_url':'%s'}",
                    name, server.url(name + ".png"), server.url(name + "_preview.zip"), server.url(name + "_all.zip"));
            // Decorations have ids 0 and 1 and reuse the pack pictures for both of their URLs.
            decorations += comma + String.format("{'id':%d,'name':'Frame %d','icon_decorate_url':'%s','icon_preview':'%s'}",
                    i, i, server.url(name + ".png"), server.url(name + ".png"));
        }
        Files.write(new File(dir, "icons.txt").toPath(), ("{'icons_pack':[" + icons + "]}").getBytes("UTF-8"));
        // The decoration file also uses the key icons_pack.
        Files.write(new File(dir, "decorate.txt").toPath(), ("{'icons_pack':[" + decorations + "]}").getBytes("UTF-8"));
        // These are static fields, so every later load reads these URLs until the next serve call.
        ThemeIconWokerTask.path = server.url("icons.txt");
        ThemeIconWokerTask.decoratePath = server.url("decorate.txt");
        return server;
    }

    static byte[] png(int rgb) throws IOException {
        // A 32×32 RGB image with every pixel set to rgb.
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[32 * 32];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 32, 32, pixels, 0, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Returns the PNG bytes rather than a file, so callers write them wherever they need.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void zip(File file, String... entries) throws IOException {
        // try-with-resources closes the stream, and closing writes the zip's central directory.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i++) {
                // Names are stored as given, so "../escaped.png" makes an entry that climbs out of
                // its folder.
                out.putNextEntry(new ZipEntry(entries[i]));
                // Each entry is a PNG whose color steps with its index.
                out.write(png(0x8e24aa + i * 0x3000));
            }
        }
    }

    static void delete(File file) {
        // listFiles is null for plain files and missing paths, which ends the recursion there.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        // Children go first because only an empty folder can be deleted; a failed delete is
        // ignored.
        file.delete();
    }

    /** Runs the main looper, its clock and the threads behind it until done holds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds, which is 15 s of looper time and at least 6 s of real sleep.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // Advancing the paused main looper runs posted work such as onPostExecute, and the
            // sleep gives worker threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checks once more, so a condition that is still false fails the test.
        assertTrue(done.getAsBoolean());
    }

    static RecyclerView grid(Activity activity) {
        // DIYThemeView inserts its RecyclerView as child 0 of grid_frame.
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.grid_frame)).getChildAt(0);
    }

    static View cell(Activity activity, int position) {
        // Null while that position is not laid out, which the tests use to wait for cells.
        RecyclerView.ViewHolder holder = grid(activity).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Whether the view shows a picture that Picasso loaded, not its placeholder. */
    static boolean loaded(View view) {
        // Compares the drawable's class name, so a placeholder or a directly set bitmap does not
        // count.
        return view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && ((ImageView) view).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }
}
