/*
 * Robolectric tests of the setup wizard's emulator rows, with TestInstaller shadows taking the
 * package parser's and the installer session's place. emulatorRow starts the activity from its
 * launch intent and presses Start until a row with the given title appears. record captures every
 * status text, so the order of states can be checked. Downloads come from the stub servers, and
 * TestInstaller.written and committed show what reached the installer.
 */
package com.welrovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.StubServer;

/** The wizard's EMULATORS page installs emulators from the sources asset, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestInstaller.Parser.class, TestInstaller.Session.class})
public class EmulatorInstallTest {
    private Application app;
    private StubServer stubs;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = TestHost.prepare();
        TestHost.grantStorage();
        // TestInstaller keeps static state, so it is cleared before each test; otherwise one
        // test's install would appear in the next.
        TestInstaller.written.clear();
        TestInstaller.committed = null;
        // Installs are allowed by default, and the first test turns this off itself.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        stubs = StubServer.start();
    }

    @After
    public void tearDown() {
        stubs.close();
    }

    @Test
    public void installsFromTheRowOnceUnknownSourcesAreAllowed() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        View row = emulatorRow("ARMSX2");
        // Recording starts before the click, so the whole sequence of status texts is captured.
        List<String> shown = record(row.findViewById(R.id.choice_status));
        row.performClick();
        // Without the permission the row asks for it and opens the unknown-sources settings for
        // this package.
        assertEquals(app.getString(R.string.install_permission_needed), subtitle(row));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // The user allows installs and comes back: the pending install resumes.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Pausing and resuming the activity acts as the return from settings. With the permission
        // now granted, the pending install restarts.
        controller.pause().resume();
        LibraryTest.await(() -> TestInstaller.committed != null);
        File served = stubs.file("github.com/ARMSX2/ARMSX2/releases/download/v1.0.4/ARMSX2-v1.0.4.apk").toFile();
        // The bytes written into the session under armsx2.apk equal the APK that was served.
        assertArrayEquals(Files.readAllBytes(served.toPath()), TestInstaller.written.get("armsx2.apk"));
        int downloading = shown.indexOf(app.getString(R.string.emulator_status_downloading, 100));
        // Downloading at 100 must come before installing. indexOf gives -1 when a text is missing,
        // hence the >= 0 check.
        assertTrue(shown.toString(), downloading >= 0 && downloading < shown.indexOf(app.getString(R.string.emulator_status_installing)));

        // Android installs the package (with its icon) and reports success to the session's status receiver.
        PackageInfo installed = app.getPackageManager().getPackageArchiveInfo(served.getPath(), 0);
        shadowOf(app.getPackageManager()).installPackage(installed);
        shadowOf(app.getPackageManager()).setApplicationIcon(installed.packageName, app.getDrawable(android.R.drawable.sym_def_app_icon));
        // Sends the success status to the committed PendingIntent the way the system would.
        TestInstaller.committed.sendIntent(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null);
        File cached = new File(app.getCacheDir(), "emulators/armsx2.apk");
        // The cached download is deleted after success, and the chip then shows
        // emulator_status_installed.
        LibraryTest.await(() -> !cached.exists());
        assertEquals(app.getString(R.string.emulator_status_installed), status(row));
    }

    @Test
    public void anApkWhoseSignerIsNotTheExpectedOneIsNotInstalled() throws Exception {
        View row = emulatorRow("RetroArch");
        // Overwrites RetroArch's expected signing digest in the loaded sources map, so the
        // downloaded APK cannot match it.
        Map<?, ?> sources = (Map<?, ?>) controller.get().getEmulatorRepository().sources.getValue();
        ((JSONObject) sources.get("retroarch")).put("signingCertSha256", "00:11:22:33");
        List<String> shown = record(row.findViewById(R.id.choice_status));
        row.performClick();
        // Ends when the chip offers retry. The download reached 100, but nothing was written to or
        // committed in a session.
        LibraryTest.await(() -> app.getString(R.string.emulator_action_retry).equals(status(row)));
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.emulator_status_downloading, 100)));
        assertEquals(app.getString(R.string.emu_error_install, "signature mismatch"), subtitle(row));
        assertNull(TestInstaller.committed);
        assertTrue(TestInstaller.written.isEmpty());
    }

    @Test
    public void aPlayStoreEntryOpensTheStore() {
        View row = emulatorRow("melonDS");
        // This entry points to the Play Store: its chip names that action, and a click only opens
        // a market intent without creating a download cache.
        assertEquals(app.getString(R.string.emulator_action_play_store), status(row));
        row.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=me.magnum.melonds", store.getDataString());
        assertFalse(new File(app.getCacheDir(), "emulators").exists());
    }

    /** Starts the app fresh and presses Start through the setup wizard up to its EMULATORS page. */
    private View emulatorRow(String name) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the activity through create, start and resume. The idle then lets posted
        // work, such as showing the wizard, finish.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wizard = controller.get().currentDialog;
        // At most ten pages are tried; a row still missing after that fails the test.
        for (int page = 0; page < 10; page++) {
            View row = find(wizard.getWindow().getDecorView(), name);
            if (row != null) return row;
            // A full press, down then up, moves the wizard one page forward.
            wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START));
            wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START));
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no row " + name);
    }

    /** The emulator row whose title is name. */
    private static View find(View view, String name) {
        if (view.getId() == R.id.choice_title && name.equals(((TextView) view).getText().toString())) {
            // The title's grandparent is returned as the row, so the click and the status and
            // subtitle lookups act on the whole row.
            return (View) view.getParent().getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = find(((ViewGroup) view).getChildAt(i), name);
                if (row != null) return row;
            }
        }
        return null;
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.choice_status)).getText().toString();
    }

    private static String subtitle(View row) {
        return ((TextView) row.findViewById(R.id.choice_subtitle)).getText().toString();
    }

    /** Every text the status chip shows from now on, in order. */
    private static List<String> record(TextView status) {
        List<String> shown = new ArrayList<>();
        status.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged sees the new text, so each setText adds one entry, repeats
                // included.
                shown.add(s.toString());
            }
            @Override public void afterTextChanged(Editable s) { }
        });
        return shown;
    }
}
