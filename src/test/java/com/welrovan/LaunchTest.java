/*
 * Tests launching ROMs and installed apps from the launcher under Robolectric, reusing
 * LibraryTest's static helpers to start MainActivity, press keys and poll the main looper. setUp
 * builds a ROM folder with two files under psp. installPpsspp registers an emulator package whose
 * activity accepts file VIEW intents, and openPspGames enters that system's list and clears
 * earlier started intents, so each test reads only what its own key press started. In the tile and
 * Start+R1 test, launchRacer and bringUp alternate: each launch must record a running session, and
 * each close path must produce a close intent that, delivered through the controller, clears both
 * pendingLaunch and the stored running game.
 */
package com.welrovan;

import static com.welrovan.LibraryTest.await;
import static com.welrovan.LibraryTest.installGame;
import static com.welrovan.LibraryTest.press;
import static com.welrovan.LibraryTest.start;
import static com.welrovan.LibraryTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.service.quicksettings.IQSService;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import app.launcher.actions.ScreenMode;
import com.welrovan.service.ConsoleKeyAccessibilityService;

/** Issue 8: launching a ROM or an app, the running session, closing it, deleting a ROM. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Package the ROM launch intent must target; the missing-emulator test expects this same name
     * in the toast text.
     */
    private static final String PPSSPP = "org.ppsspp.ppsspp";
    private Application app;
    private File psp;

    @Before
    public void setUp() throws IOException {
        app = TestHost.prepare();
        // setUpRoms returns the ROMs root and psp is its psp subfolder, from which tests rebuild
        // the absolute ROM paths compared against intent data and session ids.
        psp = new File(LibraryTest.setUpRoms(app, "psp/Loco Roco.iso", "psp/Patapon.cso"), "psp");
    }

    /** The emulator is another program: a stand-in package whose activity takes the intent RomLauncher builds. */
    private void installPpsspp() {
        PackageInfo info = new PackageInfo();
        info.packageName = PPSSPP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PPSSPP;
        // The package and its activity must be registered before a launch;
        // aMissingEmulatorIsNamedAndNothingStarts skips this and expects nothing to start.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName emulation = new ComponentName(PPSSPP, "org.ppsspp.ppsspp.PpssppActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(emulation);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only the file scheme is accepted, matching the Uri.fromFile data the launch test expects
        // on the started intent.
        filter.addDataScheme("file");
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(emulation, filter);
        } catch (Exception e) {
            // Any failure registering the filter fails the test as an AssertionError rather than
            // needing a throws clause on every caller.
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher and opens the PSP game list; its first ROM is selected. */
    private MainActivity openPspGames() {
        MainActivity activity = start(app);
        // Tiles load in the background; without waiting, selectedIndex would point into an empty
        // list.
        await(() -> !activity.gameAdapter.games.isEmpty());
        // Only the psp folder holds ROMs here, so the first tile is that system and Enter opens
        // it.
        assertEquals("PlayStation Portable", activity.appEntries.get(activity.selectedIndex).title);
        press(activity, KeyEvent.KEYCODE_ENTER);
        await(() -> activity.currentScreen == ScreenMode.EMULATOR_COLLECTION);
        // Drops intents started while opening the list, so the next getNextStartedActivity returns
        // what the ROM press starts.
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void launchingARomStartsTheEmulatorIntentAndRecordsTheSession() {
        installPpsspp();
        MainActivity activity = openPspGames();
        // The first ROM by name is the selected one, so this Enter launches it.
        assertEquals("Loco Roco", activity.allRoms.get(0).name);
        press(activity, KeyEvent.KEYCODE_ENTER);
        String path = new File(psp, "Loco Roco.iso").getAbsolutePath();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(new ComponentName(PPSSPP, "org.ppsspp.ppsspp.PpssppActivity"), started.getComponent());
        assertEquals(Uri.fromFile(new File(path)), started.getData());
        assertEquals(path, started.getStringExtra("bootPath"));
        // The flags are compared as one whole value, so adding or dropping any launch flag fails
        // this assertion.
        assertEquals(0x14808000, started.getFlags());
        // The session id is the ROM's absolute path; the stored running game holds both the
        // emulator package and that path.
        assertEquals(path, activity.pendingLaunch.sessionId);
        assertEquals(PPSSPP, activity.prefsManager.getRunningGame().packageName);
        assertEquals(path, activity.prefsManager.getRunningGame().romItem.filePath);
    }

    @Test
    public void aMissingEmulatorIsNamedAndNothingStarts() {
        // installPpsspp is not called, so the emulator package is absent.
        MainActivity activity = openPspGames();
        press(activity, KeyEvent.KEYCODE_ENTER);
        // A null next intent means no activity was started at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.emulator_missing, PPSSPP), ShadowToast.getTextOfLatestToast());
        // A failed launch must leave no running game recorded.
        assertNull(activity.prefsManager.getRunningGame());
    }

    @Test
    public void theTileAndStartPlusR1BringTheLauncherUpAndEndTheSession() {
        installGame(app, "com.example.racer", "Racer", ApplicationInfo.CATEGORY_GAME);
        // Built through a controller rather than start, because bringUp later needs
        // controller.newIntent to reach this same instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity activity = controller.get();
        await(() -> titles(activity.gameAdapter.games).contains("Racer"));

        // The Quick Settings host: it starts the PendingIntent that the tile hands over.
        CloseGameTileService tile = Robolectric.setupService(CloseGameTileService.class);
        // The tile's mService field is replaced with a dynamic proxy; its startActivity sends the
        // PendingIntent passed as the second argument, and every other call returns null.
        ReflectionHelpers.setField(tile, "mService", Proxy.newProxyInstance(IQSService.class.getClassLoader(),
                new Class<?>[]{IQSService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startActivity")) ((PendingIntent) args[1]).send();
                    return null;
                }));
        launchRacer(activity);
        // The tile click must end in a close intent; bringUp expects no target package on this
        // path.
        tile.onClick();
        bringUp(controller, null);

        launchRacer(activity);
        ConsoleKeyAccessibilityService service = Robolectric.setupService(ConsoleKeyAccessibilityService.class);
        // Cleared so no value left by an earlier test feeds the key path; the close intent must
        // still name com.example.racer.
        ConsoleKeyAccessibilityService.lastForegroundGamePackage = null;
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START));
        // Start is held down first; the R1 press must then be consumed, which onKeyEvent reports
        // by returning true.
        assertTrue(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1)));
        // Runs work the service posted, so the close intent is started before bringUp reads it.
        shadowOf(Looper.getMainLooper()).idle();
        bringUp(controller, "com.example.racer");
    }

    private void launchRacer(MainActivity activity) {
        // Selects the app tile by its title's index; indexOf gives -1 if the title is missing.
        activity.selectedIndex = titles(activity.appEntries).indexOf("Racer");
        press(activity, KeyEvent.KEYCODE_ENTER);
        // The launch must start the app's own package and record it both as pendingLaunch and as
        // the stored running game.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.racer", started.getComponent().getPackageName());
        assertEquals("com.example.racer", activity.pendingLaunch.packageName);
        assertEquals("com.example.racer", activity.prefsManager.getRunningGame().packageName);
    }

    /** Android delivers the close intent to the running launcher, which ends the session. */
    private void bringUp(ActivityController<MainActivity> controller, String target) {
        // The close intent targets the launcher's MainActivity and carries the force-close flag.
        Intent close = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, MainActivity.class), close.getComponent());
        assertTrue(close.getBooleanExtra("extra_force_close_game", false));
        // The target is null after the tile and the package name after Start+R1; assertEquals
        // compares null as well.
        assertEquals(target, close.getStringExtra("extra_target_package_to_kill"));
        // Delivers the intent to the running instance, after which both session records must be
        // null.
        controller.newIntent(close);
        assertNull(controller.get().pendingLaunch);
        assertNull(controller.get().prefsManager.getRunningGame());
    }

    @Test
    public void uninstallAsksFirstRefusesSystemAppsAndTheLibraryDropsTheApp() {
        installGame(app, "com.example.racer", "Racer", ApplicationInfo.CATEGORY_GAME);
        // FLAG_SYSTEM makes this package a system app, which the X button refuses to uninstall
        // with a toast.
        installGame(app, "com.vendor.chess", "Chess", ApplicationInfo.CATEGORY_GAME, ApplicationInfo.FLAG_SYSTEM);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity activity = controller.get();
        await(() -> titles(activity.gameAdapter.games).contains("Racer"));
        activity.selectedIndex = titles(activity.appEntries).indexOf("Chess");
        press(activity, KeyEvent.KEYCODE_BUTTON_X);
        assertEquals(app.getString(R.string.system_app_uninstall), ShadowToast.getTextOfLatestToast());

        activity.selectedIndex = titles(activity.appEntries).indexOf("Racer");
        press(activity, KeyEvent.KEYCODE_BUTTON_X);
        ((AlertDialog) activity.currentDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.racer"), uninstall.getData());
        // The test removes the package itself because no uninstaller runs; pause and resume then
        // make the activity reload and drop the app while the system app stays.
        shadowOf(app.getPackageManager()).deletePackage("com.example.racer");
        controller.pause().resume();
        await(() -> !titles(activity.gameAdapter.games).contains("Racer"));
        assertTrue(titles(activity.appEntries).contains("Chess"));
    }

    @Test
    public void deletingARomRemovesFileAndRowButTheRunningRomIsRefused() {
        installPpsspp();
        MainActivity activity = openPspGames();
        // Enter launches the first ROM, making it the running one, so X on it is refused and its
        // file stays.
        press(activity, KeyEvent.KEYCODE_ENTER);
        press(activity, KeyEvent.KEYCODE_BUTTON_X);
        assertEquals(app.getString(R.string.game_running), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(psp, "Loco Roco.iso").exists());

        // Moves to the second ROM, which is not running, so X opens a confirmation dialog.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_BUTTON_X);
        AlertDialog confirm = (AlertDialog) activity.currentDialog;
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion runs in the background; the list is awaited until one ROM remains, then the
        // file is gone and only one row is shown.
        await(() -> activity.allRoms.size() == 1);
        assertFalse(new File(psp, "Patapon.cso").exists());
        assertEquals(Arrays.asList("Loco Roco"), titles(activity.gameAdapter.games));
    }
}
