/*
 * Drives each settings tab through MainActivity's settings dialog and checks the effect in
 * preferences, AppCompat globals, written files or started intents. setUp clears AppCompat's
 * static delegate set, builds a host with storage and one snes ROM, and writes the same first-run
 * and ROMs-path keys as LibraryTest.setUpRoms. tearDown resets night mode and app locales, which
 * outlive a test, and deletes the per-core override files. Helpers click views by id, pick entries
 * from the front AlertDialog's list through currentDialog, and find emulator-page rows by title,
 * idling the main looper after each action so posted work has run before the assertions.
 */
package com.welrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.core.os.LocaleListCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;

import javax.imageio.ImageIO;

import app.artwork.LauncherPrefs;
import app.binding.ItemCardBinding;
import app.cardlist.GameItemViewHolder;
import app.cardlist.LauncherUtils;
import app.util.FileUtils;
import com.welrovan.ui.HsvSliderBarView;

/** Issue 12: every settings tab does its job from the dialog, and the main menu's shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Where RetroArch reads its per-core overrides, as CoreConfig names it. */
    private static final File SNES9X_CONFIG = new File("/storage/emulated/0/RetroArch/config/Snes9x");
    private Application app;
    private SharedPreferences prefs;
    private File roms;

    /**
     * AppCompat keeps every activity's delegate in a static set and re-applies night mode and
     * locales to them; the activities of earlier tests belong to torn-down apps, so they go.
     */
    private static void forgetEarlierActivities() throws ReflectiveOperationException {
        // The private static field is found by name; getDeclaredField throws if it does not exist,
        // failing setUp.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    @Before
    public void setUp() throws IOException, ReflectiveOperationException {
        // Cleared before the new application exists, so night mode and locale changes in this test
        // reach only its own activities.
        forgetEarlierActivities();
        app = TestHost.prepare();
        TestHost.grantStorage();
        roms = new File(TestHost.storage, "Roms");
        new File(roms, "snes").mkdirs();
        Files.write(new File(roms, "snes/Zelda.sfc").toPath(), new byte[]{1, 2, 3});
        prefs = app.getSharedPreferences("switch2_launcher_prefs", 0);
        // Same preferences file and keys as LibraryTest.setUpRoms, pointing at the folder holding
        // the single snes ROM.
        prefs.edit().putBoolean("first_run_setup_completed", true).putString("roms_custom_path", roms.getAbsolutePath()).commit();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        forgetEarlierActivities();
        // Night mode and application locales are process-wide AppCompat state, so they are reset
        // to follow-system and an empty list.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
        // Each override file is deleted first, since the folder delete succeeds only on an empty
        // folder.
        for (String ext : new String[]{"cfg", "opt", "glslp", "slangp"}) new File(SNES9X_CONFIG, "snes." + ext).delete();
        SNES9X_CONFIG.delete();
    }

    /** Starts the launcher and opens the settings from the main menu's settings button. */
    private MainActivity openSettings() {
        MainActivity activity = LibraryTest.start(app);
        // Menu buttons are found by their tag string; this one opens the settings dialog.
        activity.binding.menuButtons.findViewWithTag("9").performClick();
        idle();
        // Fails if no dialog is current or it is not showing.
        assertTrue(activity.currentDialog.isShowing());
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Picks an entry of the single-choice list the activity shows in front. */
    private static void choose(MainActivity activity, int index) {
        ListView list = ((AlertDialog) activity.currentDialog).getListView();
        // A fresh view for the entry is created from the adapter and clicked with the index as
        // both position and id.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
    }

    /** Clicks the action of the emulator page's row with this title. */
    private static void clickRow(Dialog dialog, String title) {
        ViewGroup rows = dialog.findViewById(R.id.container_list);
        // Rows appear after background work, so the row is awaited before its action is clicked.
        LibraryTest.await(() -> rowWithTitle(rows, title) != null);
        rowWithTitle(rows, title).findViewById(R.id.row_action).performClick();
        idle();
    }

    private static View rowWithTitle(ViewGroup rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Matches the row title text exactly.
            if (title.equals(((TextView) row.findViewById(R.id.row_title)).getText().toString())) return row;
        }
        return null;
    }

    @Test
    public void wifiShortcutStartsTheWifiSettings() {
        MainActivity activity = LibraryTest.start(app);
        activity.binding.menuButtons.findViewWithTag("6").performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started.getAction());
        // The intent must carry FLAG_ACTIVITY_NEW_TASK among its flags.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void backgroundImageIsImportedAndTheMainScreenShowsIt() throws IOException {
        File pictures = new File(TestHost.storage, "Pictures");
        pictures.mkdirs();
        // A single 64 by 48 PNG, so the file picker is expected to list exactly one row.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "sunset.png"));
        MainActivity activity = openSettings();
        Dialog settings = activity.currentDialog;
        // The image pick button stays hidden until the background mode is image, which entry 1
        // selects.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_bg_image_pick).getVisibility());
        click(settings, R.id.btn_bg_mode);
        choose(activity, 1);
        assertEquals("image", prefs.getString("launcher_bg_mode", null));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_bg_image_pick).getVisibility());
        click(settings, R.id.btn_bg_image_pick);
        RecyclerView files = activity.currentDialog.findViewById(R.id.list_view);
        LibraryTest.await(() -> files.getChildCount() == 1);
        files.getChildAt(0).performClick();
        LibraryTest.await(() -> prefs.getString("launcher_bg_image", null) != null);
        File stored = new File(prefs.getString("launcher_bg_image", null));
        assertEquals(app.getFilesDir(), stored.getParentFile());
        // The picked PNG is stored in the app's files folder as a non-empty background_*.jpg.
        assertTrue(stored.getName().startsWith("background_") && stored.getName().endsWith(".jpg") && stored.length() > 0);
        assertTrue(text(settings, R.id.btn_bg_image_pick).endsWith(stored.getName()));
        // The background view's tag holds the stored path, showing the main screen uses the
        // imported file.
        assertEquals(stored.getAbsolutePath(), activity.binding.backgroundView.getTag());
    }

    @Test
    public void selectionColourAndButtonLayoutReThemeAndPickTheLauncherIcon() {
        MainActivity activity = openSettings();
        Dialog settings = activity.currentDialog;
        click(settings, R.id.btn_open_selection_color_picker);
        Dialog picker = activity.currentDialog;
        ((HsvSliderBarView) picker.findViewById(R.id.hue_bar)).setFraction(0f);
        ((HsvSliderBarView) picker.findViewById(R.id.saturation_bar)).setFraction(1f);
        ((HsvSliderBarView) picker.findViewById(R.id.value_bar)).setFraction(1f);
        // Hue 0 with full saturation and value is pure red; clicking the label applies it, stored
        // as #FF0000.
        click(picker, R.id.label_view);
        assertEquals("#FF0000", prefs.getString("launcher_selection_color", null));
        RecyclerView list = activity.binding.gameList;
        // Waits until the list is laid out again so cards show the new colour.
        LibraryTest.await(() -> !list.isLayoutRequested());
        for (int i = 0; i < list.getChildCount(); i++) {
            ItemCardBinding card = ((GameItemViewHolder) list.getChildViewHolder(list.getChildAt(i))).binding;
            // Every visible panel must keep its system line at 3:1 contrast or more against the
            // panel colour.
            if (card.romPanel.getVisibility() == View.VISIBLE) assertTrue("the system line reads on the panel", ColorUtils.calculateContrast(
                    card.systemText.getCurrentTextColor(), ((ColorDrawable) card.romPanel.getBackground()).getColor()) >= 3);
        }
        // The selected tab's indicator takes the new accent, and the red launcher icon is the enabled one.
        assertEquals(Color.RED, ((ColorDrawable) settings.findViewById(R.id.indicator_appearance).getBackground()).getColor());
        // The launcher icon component is chosen by the swatch closest to #1B1B1B and the accent
        // closest to red; that pair must be enabled and the pair 0, 9 not.
        int dark = LauncherUtils.findClosestColorIndex(LauncherUtils.SWATCH_COLORS, Color.parseColor("#1B1B1B"));
        int red = LauncherUtils.findClosestColorIndex(LauncherUtils.ACCENT_COLORS, Color.RED);
        PackageManager pm = app.getPackageManager();
        assertTrue(LauncherUtils.isComponentEnabled(pm, activity, dark, red));
        assertFalse(LauncherUtils.isComponentEnabled(pm, activity, 0, 9));

        click(settings, R.id.btn_change_layout_playstation);
        // The layout is stored and BUTTON_A becomes the confirm key.
        assertEquals("playstation", new LauncherPrefs(app).getButtonLayout());
        assertTrue(activity.isConfirmKey(KeyEvent.KEYCODE_BUTTON_A));
        assertEquals(app.getString(R.string.settings_button_layout, "\u2715", "\u25CB"), text(settings, R.id.tv_layout_picker_subtitle));
        // The chosen layout's button text starts with its marker character.
        assertTrue(text(settings, R.id.btn_change_layout_playstation).startsWith("\u2713"));
    }

    @Test
    public void togglesUiModeAndLanguageAreStored() {
        MainActivity activity = openSettings();
        Dialog settings = activity.currentDialog;
        click(settings, R.id.btn_change_ui_sounds);
        click(settings, R.id.btn_toggle_android_covers);
        // Both settings read true when absent, and one click turns each off.
        assertFalse(prefs.getBoolean("ui_sounds_enabled", true));
        assertFalse(prefs.getBoolean("auto_android_covers", true));
        assertTrue(text(settings, R.id.btn_change_ui_sounds).endsWith(app.getString(R.string.setting_off)));
        click(settings, R.id.btn_change_ui_mode);
        // Entry 2 of the mode list stores dark and sets night mode on.
        choose(activity, 2);
        assertEquals("dark", prefs.getString("ui_mode", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // Settings are opened again on a second launcher instance; entry 2 of the language list
        // sets the application locales to fr.
        MainActivity again = openSettings();
        click(again.currentDialog, R.id.btn_change_language);
        choose(again, 2);
        assertEquals("fr", AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }

    @Test
    public void scraperKeyAndLoginAreStoredEncryptedAndChecked() {
        MainActivity activity = openSettings();
        Dialog settings = activity.currentDialog;
        ((EditText) settings.findViewById(R.id.api_key_input)).setText(" sgdb-key ");
        // The key is saved trimmed and encrypted, so the raw value does not contain it.
        click(settings, R.id.btn_save_steamgriddb_key);
        LauncherPrefs stored = new LauncherPrefs(app);
        assertFalse(prefs.getString("steamgriddb_api_key", "").contains("sgdb-key"));
        assertEquals("sgdb-key", stored.getDecryptedString("steamgriddb_api_key"));
        // Waits until the key check has left its checking state, so the next status read belongs
        // to the cover search.
        LibraryTest.await(() -> !text(settings, R.id.tv_api_key_status_info).equals(app.getString(R.string.checking_key)));
        // Searching covers again forgets the earlier misses; with no game lacking a cover nothing is found.
        prefs.edit().putLong("cover_miss_com.example.game", 1L).commit();
        // The cover search clears the stored miss marker before it runs.
        click(settings, R.id.btn_search_android_covers_now);
        LibraryTest.await(() -> app.getString(R.string.covers_none_found).equals(text(settings, R.id.tv_api_key_status_info)));
        assertFalse(prefs.contains("cover_miss_com.example.game"));

        ((EditText) settings.findViewById(R.id.user_input)).setText("player1");
        ((EditText) settings.findViewById(R.id.key_input)).setText("secret");
        // Both login fields are stored encrypted; the raw key value must not contain the plain
        // secret.
        click(settings, R.id.btn_save_scraper_login);
        assertEquals("player1", stored.getDecryptedString("scraper_user"));
        assertEquals("secret", stored.getDecryptedString("scraper_api_key"));
        assertFalse(prefs.getString("scraper_api_key", "").contains("secret"));
        click(settings, R.id.btn_test_scraper_connection);
        // With credentials entered, the connection test reports scraper_credentials_entered.
        assertEquals(app.getString(R.string.scraper_credentials_entered), text(settings, R.id.tv_scraper_status_info));
    }

    @Test
    public void foldersArePickedAndResetToTheDefaults() {
        MainActivity activity = openSettings();
        Dialog settings = activity.currentDialog;
        click(settings, R.id.btn_change_bios_path);
        // The folder browser opens on TestHost.storage, and selecting the current folder stores it
        // as the BIOS path.
        click(activity.currentDialog, R.id.btn_select_this_folder);
        assertEquals(TestHost.storage.getAbsolutePath(), prefs.getString("bios_custom_path", null));
        assertEquals(TestHost.storage.getAbsolutePath(), text(settings, R.id.tv_bios_path_value));
        click(settings, R.id.btn_change_default_folders);
        // The reset first shows a busy placeholder, then the default ROMs path once background
        // work finishes.
        assertEquals(app.getString(R.string.busy_placeholder), text(settings, R.id.tv_roms_path_value));
        String defaultRoms = FileUtils.getDefaultRomsDir(app).getAbsolutePath();
        LibraryTest.await(() -> defaultRoms.equals(text(settings, R.id.tv_roms_path_value)));
        assertEquals(defaultRoms, prefs.getString("roms_custom_path", null));
        assertEquals(FileUtils.getDefaultBiosDir(app).getAbsolutePath(), prefs.getString("bios_custom_path", null));
    }

    @Test
    public void scrapeAllRunsWithProgressToItsSummary() {
        File empty = new File(TestHost.storage, "Empty");
        empty.mkdirs();
        // An empty ROMs folder, so the full scrape completes with all three counts zero.
        prefs.edit().putString("roms_custom_path", empty.getAbsolutePath()).commit();
        MainActivity activity = openSettings();
        Dialog settings = activity.currentDialog;
        click(settings, R.id.btn_start_full_scraping);
        LibraryTest.await(() -> app.getString(R.string.status_complete).equals(text(settings, R.id.tv_sync_status_info)));
        assertEquals(app.getString(R.string.results_summary, 0, 0, 0), text(settings, R.id.tv_scraper_progress_path));
    }

    @Test
    public void coreAndShaderChosenForASystemWriteItsRetroArchOverrides() throws IOException {
        // Both emulator packages are installed so the SNES page can offer them and the PSP row can
        // uninstall one.
        LibraryTest.installGame(app, "com.retroarch", "RetroArch", ApplicationInfo.CATEGORY_UNDEFINED);
        LibraryTest.installGame(app, "org.ppsspp.ppsspp", "PPSSPP", ApplicationInfo.CATEGORY_UNDEFINED);
        new File(roms, "psp").mkdirs();
        Files.write(new File(roms, "psp/Ridge.iso").toPath(), new byte[]{1, 2, 3});
        MainActivity activity = openSettings();
        Dialog settings = activity.currentDialog;
        click(settings, R.id.tab_emulators);
        clickRow(settings, "SNES");
        clickRow(settings, app.getString(R.string.emulator_core));
        // Entry 0 of the core list stores both the emulator package and the core.
        choose(activity, 0);
        assertEquals("com.retroarch", prefs.getString("emu_snes_package", null));
        assertEquals("snes9x", prefs.getString("emu_snes_core", null));
        clickRow(settings, app.getString(R.string.shader));
        // Entry 2 of the shader list is crt-geom.
        choose(activity, 2);
        assertEquals("crt-geom", prefs.getString("emu_snes_shader", null));
        File cfg = new File(SNES9X_CONFIG, "snes.cfg");
        File glslp = new File(SNES9X_CONFIG, "snes.glslp");
        // The override files are written in the background, so the shader file is awaited before
        // both are read and compared exactly.
        LibraryTest.await(glslp::exists);
        assertEquals("video_driver = \"gl\"\nvideo_shader_enable = \"true\"\n", new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8));
        assertEquals("#reference \"/data/user/0/com.retroarch/shaders/shaders_glsl/crt/crt-geom.glslp\"\n",
                new String(Files.readAllBytes(glslp.toPath()), StandardCharsets.UTF_8));
        // Back first closes the system and returns to the system list, and only then leaves the page.
        LibraryTest.pressIn(settings, KeyEvent.KEYCODE_BACK);
        // The header shows the emulator settings title again and the dialog stays open.
        assertEquals(app.getString(R.string.emulator_settings_title), text(settings, R.id.header_emulators));
        assertTrue(settings.isShowing());
        // A system on its own emulator app: the row's Uninstall button asks to uninstall that app.
        clickRow(settings, "PSP");
        clickRow(settings, app.getString(R.string.emulator_app));
        // The PSP system's emulator row action starts ACTION_DELETE for that package.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:org.ppsspp.ppsspp", started.getDataString());
    }
}
