/*
 * Launches MainActivity from its launcher intent under Robolectric with native graphics, lets it
 * run for about two seconds, then saves PNG screenshots of its window and of any dialog in front.
 * StubServer runs for the whole run and is closed at the end. When the roms system property is
 * set, storage access is granted and preferences are written before launch, so the activity starts
 * past first-run setup with that folder.
 */
package com.welrovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.StubServer;

/**
 * The start, not a test: starts MainActivity the way Android does from the launcher intent, lets it
 * run, and writes a screenshot of its window to target/start.png (and of the dialog in front, if any,
 * to target/start-dialog.png). With -Droms=DIR the first-run setup counts as done and DIR is the
 * ROMs folder. The stand-in of the outside servers (stubs/) runs meanwhile.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer stubs = StubServer.start();
        Application app = TestHost.prepare();
        String roms = System.getProperty("roms");
        if (roms != null && !roms.isEmpty()) {
            TestHost.grantStorage();
            // Written with commit, so the values are on disk before the activity exists; the
            // folder is made absolute first.
            app.getSharedPreferences("switch2_launcher_prefs", 0).edit()
                    .putBoolean("first_run_setup_completed", true)
                    .putString("roms_custom_path", new File(roms).getAbsolutePath()).commit();
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Twenty rounds of 100 ms real sleep plus 100 ms of looper time let background loads
        // finish and post their results before the capture.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        snapshot(activity.getWindow().getDecorView(), new File("target/start.png"));
        // A dialog whose window is null is skipped, so only the main screenshot is written.
        if (activity.currentDialog != null && activity.currentDialog.getWindow() != null) {
            snapshot(activity.currentDialog.getWindow().getDecorView(), new File("target/start-dialog.png"));
        }
        stubs.close();
    }

    private static void snapshot(View root, File out) throws Exception {
        // The bitmap takes the laid-out view's size; a view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ if needed; the result is ignored because the folder may already exist.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
