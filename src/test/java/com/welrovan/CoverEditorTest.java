/*
 * Robolectric tests of the editor that Y opens on the selected card, driven through LibraryTest's
 * key helpers and the dialog's views. setUp marks first-run setup as done, points the ROM path at
 * test storage, installs one game and waits until it is selected. Each test then opens the editor
 * and checks what a cover search, a local import, a rename or an empty query does to the shared
 * preferences, the adapter's entries and the card views.
 */
package com.welrovan;

import static com.welrovan.LibraryTest.await;
import static com.welrovan.LibraryTest.installGame;
import static com.welrovan.LibraryTest.press;
import static com.welrovan.LibraryTest.pressIn;
import static com.welrovan.LibraryTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import app.artwork.CandidateArt;
import app.cardlist.CandidateAdapter;
import app.launcher.actions.ScreenMode;
import stubs.StubServer;

/** Issue 11: the cover and title editor of a card (Y on the main screen). */
@RunWith(RobolectricTestRunner.class)
public class CoverEditorTest {
    private static final String GAME = "com.example.puzzle";
    private Application app;
    private SharedPreferences prefs;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = TestHost.prepare();
        TestHost.grantStorage();
        // This is the preferences file the assertions read through the custom_artwork_ and
        // custom_title_ keys.
        prefs = app.getSharedPreferences("switch2_launcher_prefs", 0);
        // commit writes synchronously, so both values are stored before the activity starts and
        // reads them.
        prefs.edit().putBoolean("first_run_setup_completed", true)
                .putString("roms_custom_path", new File(TestHost.storage, "Roms").getAbsolutePath()).commit();
        installGame(app, GAME, "Puzzle Quest", ApplicationInfo.CATEGORY_GAME);
        activity = start(app);
        await(() -> !activity.gameAdapter.games.isEmpty());
        // With one game installed, the selected entry must be that game; openEditor relies on
        // this.
        assertEquals(GAME, activity.appEntries.get(activity.selectedIndex).id);
    }

    /** Y on the selected card opens its editor. */
    private Dialog openEditor() {
        press(activity, KeyEvent.KEYCODE_BUTTON_Y);
        // The editor is read from currentDialog, the activity's record of its open dialog.
        Dialog editor = activity.currentDialog;
        assertNotNull(editor);
        assertTrue(editor.isShowing());
        return editor;
    }

    /** The view of a list row that shows text, or null. */
    private static View rowWithText(ViewGroup list, String text) {
        // Only rows currently laid out as children are searched, so a row scrolled out of view
        // gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case.
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return row;
        }
        return null;
    }

    @Test
    public void searchingAKnownTitleListsItsCandidatesAndPickingOneBecomesTheCover() throws Exception {
        installGame(app, "com.example.farm", "Moonlit Farm", ApplicationInfo.CATEGORY_GAME);
        activity.prefsManager.setEncryptedString("steamgriddb_api_key", "stub-steamgriddb-key");
        // Rescanning picks up the newly installed package; the wait ends once three cards show.
        activity.scanLibrary(null, null);
        await(() -> activity.gameAdapter.games.size() == 3);
        assertEquals("Moonlit Farm", activity.appEntries.get(activity.selectedIndex).title);
        try (StubServer stubs = StubServer.start()) {
            Dialog editor = openEditor();
            EditText search = editor.findViewById(R.id.search_field);
            // The search field takes focus when the editor opens. The search is sent as an IME
            // search action only after that.
            await(search::hasFocus);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            RecyclerView list = editor.findViewById(R.id.recycler_view);
            CandidateAdapter candidates = (CandidateAdapter) list.getAdapter();
            // Two candidates come back, in the order asserted below: the alternate image first and
            // the Steam image second.
            await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
            List<String> titles = new ArrayList<>();
            for (Object art : candidates.candidates) titles.add(((CandidateArt) art).artTitle);
            assertEquals(Arrays.asList("Moonlit Farm (alternate)", "Moonlit Farm (Steam)"), titles);
            // Down goes from the search field to the list, right selects the Steam image, confirm applies it.
            pressIn(editor, KeyEvent.KEYCODE_DPAD_DOWN);
            pressIn(editor, KeyEvent.KEYCODE_DPAD_RIGHT);
            // Right moved the selection from index 0 to 1, which is the Steam candidate.
            assertEquals(1, candidates.selectedIndex);
            pressIn(editor, KeyEvent.KEYCODE_ENTER);
            String key = "custom_artwork_com.example.farm";
            // Done once the editor has closed and the saved preference equals the first card's
            // artwork path, so both the store and the list were updated.
            await(() -> !editor.isShowing() && prefs.getString(key, null) != null
                    && prefs.getString(key, null).equals(activity.gameAdapter.games.get(0).artworkPath));
            java.nio.file.Path served = stubs.file("shared.akamai.steamstatic.com/store_item_assets/steam/apps/910010/capsule_231x87.png");
            // The stored file holds the served capsule for app 910010 byte for byte.
            assertArrayEquals(Files.readAllBytes(served), Files.readAllBytes(new File(prefs.getString(key, null)).toPath()));
        }
    }

    @Test
    public void importingALocalImageMakesItTheCardsCover() throws IOException {
        File picked = new File(TestHost.storage, "cover.png");
        // A 40 by 60 black PNG in test storage, where the file picker will list it.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", picked);
        Dialog editor = openEditor();
        // second_action opens the file picker as a new currentDialog on top of the editor.
        editor.findViewById(R.id.second_action).performClick();
        Dialog picker = activity.currentDialog;
        RecyclerView files = picker.findViewById(R.id.list_view);
        // Rows fill in asynchronously, so the test waits for the file's row before clicking it.
        await(() -> rowWithText(files, "cover.png") != null);
        rowWithText(files, "cover.png").performClick();
        await(() -> prefs.getString("custom_artwork_" + GAME, null) != null && !editor.isShowing()
                && prefs.getString("custom_artwork_" + GAME, null).equals(activity.gameAdapter.games.get(0).artworkPath));
        File stored = new File(prefs.getString("custom_artwork_" + GAME, null));
        // The stored copy has identical bytes, so the image is copied as is and not re-encoded.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(stored.toPath()));
        // Picking a file closes the picker as well as the editor.
        assertFalse(picker.isShowing());
        // The card reloads its cover from the new file.
        await(() -> {
            RecyclerView list = activity.binding.gameList;
            // Looks up the card at the adapter's current position. Its cover view must be visible
            // and have a drawable set.
            ImageView cover = list.findViewHolderForAdapterPosition(activity.gameAdapter.currentPosition).itemView.findViewById(R.id.iv_game_cover);
            return cover.getVisibility() == View.VISIBLE && cover.getDrawable() != null;
        });
    }

    @Test
    public void aRomsImportedImageGoesBesideTheRomAndShowsInItsSystemsList() throws IOException {
        // One 3-byte SNES ROM, with a PNG beside it in the same folder for the picker to find.
        File snes = new File(TestHost.storage, "Roms/snes");
        snes.mkdirs();
        Files.write(new File(snes, "Zelda.sfc").toPath(), new byte[]{1, 2, 3});
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", new File(snes, "art.png"));
        activity.scanLibrary(null, null);
        // After the rescan the selected card is the Super Nintendo system card, not a single game.
        await(() -> "Super Nintendo".equals(activity.gameAdapter.games.get(activity.selectedIndex).title));
        // Enter opens that system's collection, and the editor is then opened on its first ROM.
        press(activity, KeyEvent.KEYCODE_ENTER);
        await(() -> activity.currentScreen == ScreenMode.EMULATOR_COLLECTION && !activity.allRoms.isEmpty());
        Dialog editor = openEditor();
        editor.findViewById(R.id.second_action).performClick();
        RecyclerView files = activity.currentDialog.findViewById(R.id.list_view);
        await(() -> rowWithText(files, "art.png") != null);
        rowWithText(files, "art.png").performClick();
        // A ROM's import is stored beside the ROM as media/images/<rom name>.png, not in app
        // storage.
        File stored = new File(snes, "media/images/Zelda.png");
        await(() -> !editor.isShowing() && stored.getAbsolutePath().equals(activity.allRoms.get(0).artworkPath));
        // For a ROM the preference key is custom_artwork_ plus the ROM's absolute path, where an
        // Android game uses its package name.
        assertEquals(stored.getAbsolutePath(), prefs.getString("custom_artwork_" + new File(snes, "Zelda.sfc").getAbsolutePath(), null));
        // The import also creates gamelist.xml in the system folder.
        assertTrue(new File(snes, "gamelist.xml").isFile());
    }

    @Test
    public void aCustomTitleShowsOnTheCard() {
        // "My Puzzle" sorts before "Nebula Run" and "Puzzle Quest" after it: the renamed card moves and stays selected.
        installGame(app, "com.example.nebula", "Nebula Run", ApplicationInfo.CATEGORY_GAME);
        activity.scanLibrary(null, null);
        await(() -> activity.gameAdapter.games.size() == 3);
        // Right moves the selection onto Puzzle Quest, which the title field then shows.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Dialog editor = openEditor();
        EditText title = editor.findViewById(R.id.title_input);
        assertEquals("Puzzle Quest", title.getText().toString());
        title.setText("My Puzzle");
        // The done action applies the title and closes the editor immediately, before the list has
        // refreshed.
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(editor.isShowing());
        // Sorted by its new title, the entry moves to the first position.
        await(() -> "My Puzzle".equals(activity.gameAdapter.games.get(0).title));
        assertEquals("My Puzzle", prefs.getString("custom_title_" + GAME, null));
        // The selection follows the renamed entry rather than staying on its old index.
        assertEquals("My Puzzle", activity.appEntries.get(activity.selectedIndex).title);
        await(() -> rowWithText(activity.binding.gameList, "My Puzzle") != null);
    }

    @Test
    public void anEmptyQuerySearchesNothingAndAsksForAName() {
        Dialog editor = openEditor();
        EditText search = editor.findViewById(R.id.search_field);
        assertEquals("Puzzle Quest", search.getText().toString());
        // A query of spaces only, which the editor treats as empty.
        search.setText("  ");
        // first_action is the button that starts the search.
        editor.findViewById(R.id.first_action).performClick();
        TextView status = editor.findViewById(R.id.status_view);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(app.getString(R.string.cover_query_empty), status.getText().toString());
        // No loading indicator, no candidates and no saved cover together show the empty query
        // never started a search.
        assertEquals(View.GONE, editor.findViewById(R.id.loading_view).getVisibility());
        RecyclerView list = editor.findViewById(R.id.recycler_view);
        assertEquals(0, ((CandidateAdapter) list.getAdapter()).getItemCount());
        assertTrue(editor.isShowing());
        assertNull(prefs.getString("custom_artwork_" + GAME, null));
    }
}
