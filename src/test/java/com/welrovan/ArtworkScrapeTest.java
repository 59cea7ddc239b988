/*
 * Robolectric tests that drive artwork fetching against local stub servers, which are started
 * before each test and closed after it. Each test lays out ROM files or installs fake apps and
 * starts the activity through LibraryTest. It then runs the scrape-all or key-check coroutine
 * directly through scrapeAll or checkKey, or waits for the library's own automatic cover fetch.
 * Downloaded files are compared byte for byte with what the stubs served, and gamelist.xml is read
 * back with a DOM parser.
 */
package com.welrovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.lifecycle.LifecycleOwnerKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import app.artwork.GameItem;
import app.artwork.LauncherPrefs;
import app.cardlist.ThemeApplier;
import app.launcher.actions.ScraperStatusCoroutineKt;
import app.launcher.actions.ShowStatusCoroutineKt;
import binding.SettingsBinding;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import stubs.StubServer;

/** Artwork from the outside services (the stand-in servers): scrape-all, automatic covers, the key check. */
@RunWith(RobolectricTestRunner.class)
public class ArtworkScrapeTest {
    private Application app;
    private StubServer stubs;
    private File roms;

    @Before
    public void setUp() throws Exception {
        app = TestHost.prepare();
        // setUpRoms returns the ROM root, and the tests create per-system folders such as psx
        // under it.
        roms = LibraryTest.setUpRoms(app);
        stubs = StubServer.start();
    }

    @After
    public void tearDown() {
        // One test closes the stubs itself, so this second close must accept a server that is
        // already closed.
        stubs.close();
    }

    @Test
    public void scrapeAllFetchesKnownCoversSkipsExistingArtAndCountsTheRest() throws Exception {
        File psx = new File(roms, "psx");
        // Four 16-byte ROMs: one the libretro thumbnail stub knows, one only ScreenScraper knows,
        // one that already has art, and one no source knows.
        for (String rom : new String[]{"Star Courier (USA)", "Harbor Lights (Europe)", "Quiet Orbit (Japan)", "Unlisted Demo (World)"}) {
            write(new File(psx, rom + ".chd"), new byte[16]);
        }
        // A 600-byte image already in place. The length check afterwards proves the scrape left it
        // untouched.
        File had = new File(psx, "media/images/Quiet Orbit (Japan).png");
        write(had, new byte[600]);
        MainActivity activity = LibraryTest.start(app);
        // Saves the scraper credentials through the encrypted preference store before the scrape
        // starts.
        activity.prefsManager.setEncryptedString("scraper_user", "stub-user");
        activity.prefsManager.setEncryptedString("scraper_api_key", "stub-password");

        SettingsBinding binding = scrapeAll(activity);

        // Worked counts for results_summary: 2 fetched (Star Courier, Harbor Lights), 1 skipped
        // because art exists (Quiet Orbit), 1 not found (Unlisted Demo).
        assertEquals(activity.getString(R.string.results_summary, 2, 1, 1), binding.summaryView.getText().toString());
        // Star Courier comes from the libretro thumbnail path and Harbor Lights from
        // ScreenScraper, so the scrape tries more than one source per game.
        assertServed(stubs.file("thumbnails.libretro.com/Sony - PlayStation/Named_Boxarts/Star Courier (USA).png"), new File(psx, "media/images/Star Courier (USA).png"));
        assertServed(stubs.file("www.screenscraper.fr/medias/harbor-lights-box-2D.png"), new File(psx, "media/images/Harbor Lights (Europe).png"));
        assertEquals(600, had.length());
        assertFalse(new File(psx, "media/images/Unlisted Demo (World).png").exists());
        // Besides the game covers, a system image is saved under the ROM root's media/images and
        // named after the folder, psx.
        assertServed(stubs.file("raw.githubusercontent.com/libretro/retroarch-assets/master/xmb/systematic/png/Sony - PlayStation.png"), new File(roms, "media/images/psx.png"));

        // gamelist.xml is written in the system folder with one game element for each of the four
        // ROMs, including the ones with no cover.
        Document gamelist = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(psx, "gamelist.xml"));
        NodeList games = gamelist.getElementsByTagName("game");
        assertEquals(4, games.getLength());
        // Gamelist paths are relative to the system folder and start with ./. The name drops the
        // region tag, and desc comes from the scrape.
        Element harbor = game(games, "./Harbor Lights (Europe).chd");
        assertEquals("Harbor Lights", text(harbor, "name"));
        assertEquals("A lighthouse keeper guides ships home.", text(harbor, "desc"));
        assertEquals("./media/images/Harbor Lights (Europe).png", text(harbor, "image"));
        assertEquals("./media/images/Quiet Orbit (Japan).png", text(game(games, "./Quiet Orbit (Japan).chd"), "image"));
        // The game that no source knows gets no image element at all, rather than an empty one.
        assertEquals(0, game(games, "./Unlisted Demo (World).chd").getElementsByTagName("image").getLength());
    }

    @Test
    public void aDiscGameCountsOnceWhicheverOfItsFilesIsListedFirst() throws Exception {
        File psx = new File(roms, "psx");
        // One game's track files are written before its cue sheet, the other's after it.
        for (String name : new String[]{"Night Drive (Track 1).bin", "Night Drive (Track 2).bin", "Night Drive.cue",
                "Sky Relay.cue", "Sky Relay (Track 1).bin", "Sky Relay (Track 2).bin"}) {
            write(new File(psx, name), new byte[16]);
        }
        MainActivity activity = LibraryTest.start(app);
        // Six files make two games, because each cue sheet and its track bins count once. That
        // gives 0 fetched, 0 skipped and 2 not found; no credentials are saved in this test.
        assertEquals(activity.getString(R.string.results_summary, 0, 0, 2), scrapeAll(activity).summaryView.getText().toString());
    }

    /** What the settings' scrape-all button runs, to its summary. */
    private static SettingsBinding scrapeAll(MainActivity activity) {
        // A fresh settings binding that is never attached is enough, because the coroutine writes
        // its progress and summary into these views.
        SettingsBinding binding = SettingsBinding.inflate(activity.getLayoutInflater());
        // Launches the coroutine on the activity's lifecycle scope, as the button does. The new
        // BooleanRef starts false, and the theme tokens are built with null arguments.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> ScraperStatusCoroutineKt.scraperStatusCoroutine(activity, new Ref.BooleanRef(), binding,
                        ThemeApplier.loadTokens(activity, null, null), continuation));
        // The title showing status_complete marks the end of the scrape. The summary is read only
        // after that.
        LibraryTest.await(() -> activity.getString(R.string.status_complete).equals(binding.titleView.getText().toString()));
        return binding;
    }

    @Test
    public void anAndroidGameGetsItsCoverFromTheFirstSourceThatHasOne() throws Exception {
        LibraryTest.installGame(app, "com.example.moonlitfarm", "Moonlit Farm", ApplicationInfo.CATEGORY_GAME);
        LibraryTest.installGame(app, "com.example.tinyrockets", "Tiny Rockets", ApplicationInfo.CATEGORY_GAME);
        // The phone is online on an unmetered network, and the SteamGridDB key is saved.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // The key is written through a LauncherPrefs on the application before the activity
        // starts, so the library's first load can use it.
        new LauncherPrefs(app).setEncryptedString("steamgriddb_api_key", "stub-steamgriddb-key");

        // The library loads and fetches the missing covers by itself.
        MainActivity activity = LibraryTest.start(app);
        File saved = new File(app.getFilesDir(), "custom_artworks/com.example.tinyrockets.png");
        // Waits until the Tiny Rockets entry exists and points at its saved file. The first entry
        // call can be null while the library is still loading.
        LibraryTest.await(() -> entry(activity, "com.example.tinyrockets") != null && saved.getPath().equals(entry(activity, "com.example.tinyrockets").artworkPath));

        // SteamGridDB knows Moonlit Farm (so does Steam); only Steam knows Tiny Rockets, before Wikipedia and iTunes.
        assertServed(stubs.file("cdn2.steamgriddb.com/grid/moonlit-farm-600x900.png"), new File(entry(activity, "com.example.moonlitfarm").artworkPath));
        // The Steam stub serves app 910020's capsule for Tiny Rockets, and the saved file must
        // hold exactly those bytes.
        assertServed(stubs.file("shared.akamai.steamstatic.com/store_item_assets/steam/apps/910020/capsule_231x87.png"), saved);
        // The same path is also stored as the package's custom artwork, so the preferences and the
        // entry name one file.
        assertEquals(saved.getPath(), activity.prefsManager.getCustomArtworkPath("com.example.tinyrockets"));
    }

    @Test
    public void theSteamGridDbKeyCheckTellsValidRejectedAndUnknown() throws Exception {
        MainActivity activity = LibraryTest.start(app);
        SettingsBinding binding = SettingsBinding.inflate(activity.getLayoutInflater());
        // Three distinct status strings: one for the known key, one for a key the stub rejects,
        // and one for any key once the servers are gone.
        assertEquals(activity.getString(R.string.action_undo), checkKey(activity, binding, "stub-steamgriddb-key"));
        assertEquals(activity.getString(R.string.action_redo), checkKey(activity, binding, "some-other-key"));
        // With the stubs closed the check cannot reach the service, which produces the third
        // status.
        stubs.close();
        assertEquals(activity.getString(R.string.nav_search), checkKey(activity, binding, "stub-steamgriddb-key"));
    }

    /** What the settings' key button runs after saving the key: the status line it ends with. */
    private static String checkKey(MainActivity activity, SettingsBinding binding, String key) {
        // Clearing the status first makes the wait below end on this call's result rather than on
        // the previous call's.
        binding.statusView.setText("");
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> ShowStatusCoroutineKt.showStatusCoroutine(binding, activity, key, continuation));
        LibraryTest.await(() -> binding.statusView.getText().length() > 0);
        return binding.statusView.getText().toString();
    }

    private static GameItem entry(MainActivity activity, String packageName) {
        // Linear search by package name. It returns null while the entry is not loaded, and the
        // await in the cover test relies on that.
        for (GameItem item : activity.appEntries) if (item.packageName.equals(packageName)) return item;
        return null;
    }

    private static Element game(NodeList games, String path) {
        for (int i = 0; i < games.getLength(); i++) {
            Element game = (Element) games.item(i);
            // Matches the path element's text exactly, including the ./ prefix.
            if (path.equals(text(game, "path"))) return game;
        }
        throw new AssertionError("no gamelist entry " + path);
    }

    private static String text(Element game, String tag) {
        // Takes the first element with the tag. When the tag is missing, item(0) is null and
        // getTextContent throws, which fails the test.
        return game.getElementsByTagName(tag).item(0).getTextContent();
    }

    private static void assertServed(Path served, File saved) throws Exception {
        assertNotNull(served);
        assertTrue(saved + " missing", saved.exists());
        // Requires equal bytes to what the stub served, not just that a file exists.
        assertArrayEquals(Files.readAllBytes(served), Files.readAllBytes(saved.toPath()));
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // Creates parent folders such as psx/media/images first, because Files.write does not
        // create them.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }
}
