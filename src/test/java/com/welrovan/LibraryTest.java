/*
 * Tests the library carousel, a system's ROM list, the app selection dialog and the Room games
 * database, and provides static helpers that LaunchTest and SettingsTest reuse. setUpRoms marks
 * setup done, points the ROMs path preference at a folder in TestHost.storage and writes small
 * files; installGame registers a package with a launcher activity; start builds MainActivity from
 * the app's own launch intent; press sends a key down and up and drains the looper; await
 * alternates real sleeps with looper time until a condition holds. setUp adds an n64 folder
 * holding only a text file and an empty folder, which get no tile.
 */
package com.welrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.artwork.GameItem;
import app.artwork.RomItem;
import app.games.db.GameDao;
import app.games.db.GameEntity;
import app.launcher.actions.ScreenMode;
import com.welrovan.data.db.AppDatabase;

/** Issue 7: the library carousel, a system's game list, the games database, the app selection. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private Application app;
    private File roms;

    @Before
    public void setUp() throws IOException {
        app = TestHost.prepare();
        // The n64 folder holds only a text file and the empty folder holds nothing, so neither
        // gets a carousel tile.
        roms = setUpRoms(app, "snes/Zelda.smc", "snes/mario.sfc", "snes/Castle.sfc", "psx/Crash.chd", "n64/notes.txt");
        new File(roms, "empty").mkdirs();
    }

    /** Setup done, storage granted, and a ROMs folder in shared storage holding these files. */
    static File setUpRoms(Application app, String... paths) throws IOException {
        TestHost.grantStorage();
        File roms = new File(TestHost.storage, "Roms");
        // Marks first-run setup done and sets the ROMs folder in the preferences file the launcher
        // reads; SettingsTest writes the same keys.
        app.getSharedPreferences("switch2_launcher_prefs", 0).edit()
                .putBoolean("first_run_setup_completed", true)
                .putString("roms_custom_path", roms.getAbsolutePath()).commit();
        for (String path : paths) {
            File file = new File(roms, path);
            // Parent folders are created first so nested paths like snes/Zelda.smc can be written.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1, 2, 3});
        }
        return roms;
    }

    /** An installed Android game with a launcher activity, as the package manager reports it. */
    static void installGame(Application app, String pkg, String label, int category) {
        // Flags 0, so the package is not a system app.
        installGame(app, pkg, label, category, 0);
    }

    static void installGame(Application app, String pkg, String label, int category, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.category = category;
        info.applicationInfo.flags = flags;
        // The label is set both as nonLocalizedLabel and as name; the tests find it as the tile
        // title.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.name = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // A MAIN and LAUNCHER filter makes the activity show up as launchable for the package.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static MainActivity start(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Runs the main looper while background loads finish, until the condition holds. */
    static void await(BooleanSupplier condition) {
        // At most 200 rounds of 50 ms of real sleep, letting background threads work, plus 50 ms
        // of looper time, which runs posted main-thread work; about 10 s before giving up.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the loop, so a condition that never holds fails here with this
        // message.
        assertTrue("condition reached in time", condition.getAsBoolean());
    }

    static List<String> titles(List<GameItem> items) {
        List<String> titles = new ArrayList<>();
        for (GameItem item : items) titles.add(item.title);
        return titles;
    }

    static void press(MainActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Drains the looper so work posted by the key has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void carouselShowsOneTilePerSystemFolderWithRomsThenTheAppEntries() {
        installGame(app, "com.example.puzzle", "Puzzle Quest", ApplicationInfo.CATEGORY_GAME);
        MainActivity activity = start(app);
        await(() -> !activity.gameAdapter.games.isEmpty());
        List<GameItem> shown = activity.gameAdapter.games;
        // The two system tiles come first (psx, then snes; n64 has no ROMs), then the installed
        // game, with the all-apps entry last.
        assertEquals(Arrays.asList("PlayStation", "Super Nintendo", "Puzzle Quest", app.getString(R.string.all_apps)), titles(shown));
        // A system tile's id is its folder's absolute path.
        assertEquals(new File(roms, "psx").getAbsolutePath(), shown.get(0).id);
        // The snes folder has three ROM files, so its subtitle counts three.
        assertEquals("3 ROMs", shown.get(1).subtitle);
        assertTrue(shown.get(3).isAllAppsEntry());
        RecyclerView list = activity.binding.gameList;
        assertTrue("the carousel shows cards", list.getChildCount() > 0);
        // The title colour must reach at least 3:1 contrast against #1B1B1B.
        assertTrue("the title reads on the background", ColorUtils.calculateContrast(
                activity.binding.titleView.getCurrentTextColor(), Color.parseColor("#1B1B1B")) >= 3);
    }

    @Test
    public void openingASystemListsItsRomsAndBackReturnsToTheSameTile() {
        MainActivity activity = start(app);
        await(() -> !activity.gameAdapter.games.isEmpty());
        // Right from index 0 selects the snes tile at index 1.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Super Nintendo", activity.appEntries.get(activity.selectedIndex).title);
        press(activity, KeyEvent.KEYCODE_ENTER);
        await(() -> activity.currentScreen == ScreenMode.EMULATOR_COLLECTION);
        List<String> names = new ArrayList<>();
        for (RomItem rom : activity.allRoms) names.add(rom.name);
        // RomScanner puts .sfc before .smc (extension rank), then orders by name.
        assertEquals(Arrays.asList("Castle", "mario", "Zelda"), names);
        assertEquals(names, titles(activity.gameAdapter.games));
        press(activity, KeyEvent.KEYCODE_BACK);
        await(() -> activity.currentScreen == ScreenMode.MAIN_MENU);
        // Back restores both the selected index and the carousel position; wrapPosition maps
        // currentPosition to an index into games.
        assertEquals(1, activity.selectedIndex);
        assertEquals("Super Nintendo", activity.gameAdapter.games.get(activity.gameAdapter.wrapPosition(activity.gameAdapter.currentPosition)).title);
    }

    @Test
    public void appSelectionChoiceAddsTheAppToTheCarousel() {
        installGame(app, "com.example.notes", "Notes", ApplicationInfo.CATEGORY_PRODUCTIVITY);
        MainActivity activity = start(app);
        await(() -> !activity.gameAdapter.games.isEmpty());
        // A productivity app is not in the carousel until it is chosen.
        assertFalse(titles(activity.appEntries).contains("Notes"));
        // Left from the first tile wraps to the all-apps entry, the last one.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(activity.appEntries.get(activity.selectedIndex).isAllAppsEntry());
        press(activity, KeyEvent.KEYCODE_ENTER);
        Dialog dialog = activity.currentDialog;
        assertNotNull(dialog);
        RecyclerView apps = dialog.findViewById(R.id.list_view);
        // Waits for exactly one row and for focus in the dialog, so Enter reaches that row.
        await(() -> apps.getChildCount() == 1 && dialog.getCurrentFocus() != null);
        // Enter picks the focused app, Back closes the dialog, and the carousel then shows the app
        // before the all-apps entry.
        pressIn(dialog, KeyEvent.KEYCODE_ENTER);
        pressIn(dialog, KeyEvent.KEYCODE_BACK);
        assertFalse(dialog.isShowing());
        await(() -> titles(activity.gameAdapter.games).contains("Notes"));
        assertEquals(Arrays.asList("PlayStation", "Super Nintendo", "Notes", app.getString(R.string.all_apps)), titles(activity.appEntries));
    }

    static void pressIn(Dialog dialog, int keyCode) {
        // Keys go through the dialog window's callback, the same path the dialog gets real keys
        // through.
        dialog.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        dialog.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gamesDatabaseRoundTripsRowsThroughTheDao() throws Exception {
        // Clears the singleton so getInstance builds a database for this test's application.
        AppDatabase.INSTANCE = null;
        GameDao dao = AppDatabase.getInstance(app).gameDao();
        GameEntity mario = new GameEntity("/r/snes/mario.sfc", "snes", "mario", "com.retroarch", "SFC", "0.5 MB", null, null, 0);
        GameEntity zelda = new GameEntity("/r/snes/zelda.sfc", "snes", "Zelda", "com.retroarch", "SFC", "1.0 MB", "/covers/zelda.png", "1991", 3600);
        ExecutorService io = Executors.newSingleThreadExecutor();
        // Room refuses the main thread; the rows go in and come back on a worker, as the app would do it.
        List<GameEntity> snes = io.submit(() -> {
            // The same path is inserted twice and the expected list holds the second entity, so
            // the later insert replaces the earlier row; the psx row is filtered out by system.
            dao.insertGames(Arrays.asList(
                    new GameEntity("/r/snes/zelda.sfc", "snes", "Zelda", "com.retroarch", "SFC", "1.0 MB", null, null, 0),
                    mario,
                    new GameEntity("/r/psx/crash.chd", "psx", "Crash", "com.retroarch", "CHD", "500.0 MB", null, null, 0)));
            dao.insertGames(Arrays.asList(zelda));
            return dao.getGamesForSystem("snes");
        }).get();
        io.shutdown();
        // The list comparison uses GameEntity equality, so every field of each row must match.
        assertEquals(Arrays.asList(mario, zelda), snes);
        // Closed and cleared so later tests do not reuse this database.
        AppDatabase.INSTANCE.close();
        AppDatabase.INSTANCE = null;
    }
}
