/*
 * Drives MainActivity's first-run setup dialog under Robolectric by sending key presses to
 * whichever dialog window is in front, and checks which page is shown by its subtitle text. Before
 * each test, setUp prepares a fresh host with temporary storage, no all-files access and an empty
 * in-memory key store, then launches the activity from the launcher intent, so the wizard is the
 * current dialog on its first page. The helpers share the activity and wizard fields: press runs
 * the main looper after every key, and waitFor polls for work done on other threads. The tests
 * then check which preferences the wizard wrote and which it left out.
 */
package com.welrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.artwork.LauncherPrefs;

/** Issue 6: the first-run wizard, page by page, driven with a gamepad's keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SetupWizardTest {
    /**
     * Kept so a test can pause and resume the activity, which is how coming back from the system
     * settings screen is acted out.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The dialog that was current right after launch; page assertions always read this window,
     * even while a picker dialog is in front of it.
     */
    private Dialog wizard;

    @Before
    public void setUp() {
        // Runs first so the fresh storage folder, key store and denied storage access are in place
        // before the activity's lifecycle calls begin.
        TestHost.prepare();
        // The launcher intent of this package, so the activity starts as it would from the home
        // screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs the activity through create, start, resume and visible, leaving its window
        // attached and able to receive input.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        // Runs posted main-thread work, so a dialog shown from a posted task is already current
        // when it is read next.
        shadowOf(Looper.getMainLooper()).idle();
        // Read once: later dialogs such as the colour and folder pickers replace currentDialog on
        // the activity but not this field.
        wizard = activity.currentDialog;
    }

    /** A key press as the system delivers it to the window in front, focus navigation included. */
    private void press(Dialog dialog, int keyCode) {
        // Input goes through the window's ViewRootImpl rather than a single view, after telling
        // the window it has focus, so focus moves and key listeners behave as for real input to
        // the front window.
        ViewRootImpl root = dialog.getWindow().getDecorView().getViewRootImpl();
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        // Both down and up are sent, as a real key press delivers both, so a handler acting on
        // either edge sees it.
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // 400 ms of looper time lets delayed posts and short animations started by the key run
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Pages are told apart only by the subtitle text, which the tests compare with string
     * resources.
     */
    private String page() {
        return ((TextView) wizard.findViewById(R.id.wizard_subtitle)).getText().toString();
    }

    /** The subtitle of the page's first option row. */
    private String firstRowSubtitle() {
        // Assumes the options container is a ViewGroup whose first child holds a choice_subtitle
        // TextView; on a page with no rows getChildAt(0) is null and this throws.
        return ((TextView) ((ViewGroup) wizard.findViewById(R.id.wizard_options)).getChildAt(0).findViewById(R.id.choice_subtitle)).getText().toString();
    }

    /** Runs the main looper until work on other threads has come back, at most five seconds. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms real sleep, each followed by running the main looper so
        // results posted back from other threads are handled.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void keysWalkTheWizardToFinishAndStoreTheChoices() throws Exception {
        // One system folder holding one ROM file under Roms/games, so the final summary and the
        // library have something to count.
        File games = new File(TestHost.storage, "Roms/games");
        assertTrue(new File(games, "snes").mkdirs());
        assertTrue(new File(games, "snes/mario.sfc").createNewFile());
        // LANGUAGE shows the current language; down to the Start button, confirm.
        assertEquals(activity.getString(R.string.language_system_default), firstRowSubtitle());
        // On the language page, down moves focus from the language row to the Start button.
        press(wizard, KeyEvent.KEYCODE_DPAD_DOWN);
        press(wizard, KeyEvent.KEYCODE_ENTER);
        // WELCOME: back (A on the default Nintendo layout) returns to LANGUAGE, Start comes back.
        assertEquals(activity.getString(R.string.setup_welcome_subtitle), page());
        // A acts as back on this page, so this step checks that back navigation returns to the
        // first page before moving on.
        press(wizard, KeyEvent.KEYCODE_BUTTON_A);
        assertEquals(activity.getString(R.string.setup_language_subtitle), page());
        // BUTTON_START advances a page without moving focus to a button first.
        press(wizard, KeyEvent.KEYCODE_BUTTON_START);
        // The theme row opens the colour picker; right on the hue bar, confirm; the page re-themes.
        press(wizard, KeyEvent.KEYCODE_ENTER);
        // The picker replaces the wizard as the activity's current dialog, so the next keys are
        // sent to its window.
        Dialog picker = activity.currentDialog;
        press(picker, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(picker, KeyEvent.KEYCODE_ENTER);
        assertFalse(picker.isShowing());
        // The stored colour must differ from that literal and also show as the theme row's
        // subtitle, which proves the row was refreshed after the picker closed.
        String selection = activity.prefsManager.prefs.getString("launcher_selection_color", null);
        assertNotEquals("#5624AA", selection);
        assertEquals(selection, firstRowSubtitle());
        press(wizard, KeyEvent.KEYCODE_BUTTON_START);
        // PERMISSIONS: the storage row opens the system's all-files screen; the user grants and comes back.
        assertEquals(activity.getString(R.string.setup_permissions_subtitle), page());
        press(wizard, KeyEvent.KEYCODE_ENTER);
        // Robolectric records the started intent instead of showing a screen, so the test reads
        // back which screen the storage row asked for.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        TestHost.grantStorage();
        // Pausing and resuming acts out leaving and returning from the settings screen; after the
        // grant, the next check expects a Roms/bios folder to exist.
        controller.pause().resume();
        assertTrue(new File(TestHost.storage, "Roms/bios").isDirectory());
        press(wizard, KeyEvent.KEYCODE_BUTTON_START);
        // FOLDERS: the ROM row opens the folder picker at Roms; down past bios, into games, use it (X).
        assertEquals(activity.getString(R.string.setup_folders_subtitle), page());
        press(wizard, KeyEvent.KEYCODE_ENTER);
        Dialog folders = activity.currentDialog;
        // The folder list fills in after other work finishes; a focused row carrying folder_name
        // means the list is ready for keys.
        waitFor(() -> folders.getCurrentFocus() != null && folders.getCurrentFocus().findViewById(R.id.folder_name) != null);
        press(folders, KeyEvent.KEYCODE_DPAD_DOWN);
        // Entering a folder reloads the list, so the test waits until path_text shows the games
        // path before pressing X.
        press(folders, KeyEvent.KEYCODE_ENTER);
        waitFor(() -> games.getPath().equals(((TextView) folders.findViewById(R.id.path_text)).getText().toString()));
        // X takes the folder now shown as the choice and closes the picker.
        press(folders, KeyEvent.KEYCODE_BUTTON_X);
        assertFalse(folders.isShowing());
        press(wizard, KeyEvent.KEYCODE_BUTTON_START);
        // EMULATORS: skipped.
        assertEquals(activity.getString(R.string.setup_emulators_subtitle), page());
        // Nothing is chosen on the emulators page; the test only passes through it.
        press(wizard, KeyEvent.KEYCODE_BUTTON_START);
        // SCRAPER: down to the user field and type, down to the key field and type.
        assertEquals(activity.getString(R.string.setup_scraper_subtitle), page());
        // Each down moves focus into the next text field, and the text is set on the focused
        // EditText directly rather than typed key by key.
        press(wizard, KeyEvent.KEYCODE_DPAD_DOWN);
        ((EditText) wizard.getCurrentFocus()).setText("player1");
        press(wizard, KeyEvent.KEYCODE_DPAD_DOWN);
        ((EditText) wizard.getCurrentFocus()).setText("secret-key");
        press(wizard, KeyEvent.KEYCODE_BUTTON_START);
        // DONE: the summary counts the system folder with a game; Finish opens the library.
        assertEquals(activity.getString(R.string.setup_done_subtitle), page());
        // On the done page the first option row is itself a TextView holding the ROM summary; a
        // count of 1 matches the single snes folder with a game in it.
        TextView roms = (TextView) ((ViewGroup) wizard.findViewById(R.id.wizard_options)).getChildAt(0);
        assertEquals(activity.getString(R.string.setup_summary_roms, 1), roms.getText().toString());
        // Finish closes the wizard and leaves no current dialog; the library then fills in, so the
        // test waits for an entry from the snes folder.
        press(wizard, KeyEvent.KEYCODE_ENTER);
        assertFalse(wizard.isShowing());
        assertNull(activity.currentDialog);
        waitFor(() -> activity.appEntries.stream().anyMatch(item -> "snes".equals(item.systemFolder)));

        SharedPreferences prefs = activity.prefsManager.prefs;
        assertTrue(prefs.getBoolean("first_run_setup_completed", false));
        assertEquals(games.getPath(), prefs.getString("roms_custom_path", null));
        assertEquals(new File(TestHost.storage, "Roms/bios").getPath(), prefs.getString("bios_custom_path", null));
        // The user is not stored as plain text but with an enc1: prefix; a fresh LauncherPrefs
        // reading it back through the key store must recover both typed values.
        assertTrue(prefs.getString("scraper_user", "").startsWith("enc1:"));
        LauncherPrefs reread = new LauncherPrefs(activity);
        assertEquals("player1", reread.getDecryptedString("scraper_user"));
        assertEquals("secret-key", reread.getDecryptedString("scraper_api_key"));
        // The provider is written together with the credentials; the blank-user test checks that
        // it is left out in that case.
        assertEquals("ScreenScraper (screenscraper.fr)", prefs.getString("scraper_provider", null));
    }

    @Test
    public void nextOnPermissionsStaysPutWithoutStorageAccess() {
        // Two Start presses pass the language and welcome pages; storage access is still denied
        // from setUp.
        press(wizard, KeyEvent.KEYCODE_BUTTON_START);
        press(wizard, KeyEvent.KEYCODE_BUTTON_START);
        assertEquals(activity.getString(R.string.setup_permissions_subtitle), page());
        press(wizard, KeyEvent.KEYCODE_DPAD_DOWN);
        // Start from a lower row must not leave the page while access is missing.
        press(wizard, KeyEvent.KEYCODE_BUTTON_START);
        assertEquals(activity.getString(R.string.setup_permissions_subtitle), page());
        // Focus goes back to the storage row, which still asks for the grant.
        TextView status = wizard.getCurrentFocus().findViewById(R.id.choice_status);
        // The focused storage row still shows the grant label, and no ROM folder has been stored.
        assertEquals(activity.getString(R.string.option_grant), status.getText().toString());
        assertNull(activity.prefsManager.prefs.getString("roms_custom_path", null));
    }

    @Test
    public void blankScraperUserStoresNothing() {
        // Access is granted first so the permissions page lets Start through.
        TestHost.grantStorage();
        // Five Start presses from language pass welcome, permissions, folders and emulators to
        // reach the scraper page.
        for (int i = 0; i < 5; i++) {
            press(wizard, KeyEvent.KEYCODE_BUTTON_START);
        }
        assertEquals(activity.getString(R.string.setup_scraper_subtitle), page());
        press(wizard, KeyEvent.KEYCODE_DPAD_DOWN);
        ((EditText) wizard.getCurrentFocus()).setText("   ");
        press(wizard, KeyEvent.KEYCODE_BUTTON_START);
        assertEquals(activity.getString(R.string.setup_done_subtitle), page());
        SharedPreferences prefs = activity.prefsManager.prefs;
        // A blank user must leave all three scraper keys absent rather than stored as empty
        // values.
        assertFalse(prefs.contains("scraper_user"));
        assertFalse(prefs.contains("scraper_api_key"));
        assertFalse(prefs.contains("scraper_provider"));
    }
}
