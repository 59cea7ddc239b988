/*
 * Prepares the host state the app tests need before MainActivity is built: an in-memory key store,
 * a fresh temporary folder as external storage, the package registered under the app's uid, a
 * battery level, and all-files access not yet granted. grantStorage later sets that one app op to
 * allowed, as the user would in the system settings.
 */
package com.welrovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/** What Android gives an installed app and Robolectric leaves out: its uid's package, its key store. */
public final class TestHost {
    private TestHost() {
    }

    /** The device's shared storage, a fresh folder per test. */
    public static File storage;

    public static Application prepare() {
        // Installing also empties the key map, so no key from an earlier test can decrypt anything
        // stored in this one.
        TestKeyStore.install();
        try {
            storage = Files.createTempDirectory("storage").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.addExternalDir(storage.getAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        // Maps the app's uid back to its package name, for code that looks up the package of its
        // own uid.
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        // A fixed capacity of 80, so any battery reading gets a value.
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // A fresh install has no all-files access until the user grants it; Robolectric allows every app op.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        return app;
    }

    /** The user grants all-files access in the system settings. */
    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Same app op and uid as in prepare, now set to MODE_ALLOWED.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }
}
