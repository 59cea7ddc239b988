/*
 * Stores the result of a setup picker: a colour hex string for types 0 and 1, a chosen folder for
 * every other type. The SetupDialog given at construction owns the preferences that are written.
 * It is also the dialog whose theme or folder labels are refreshed afterwards. Choosing the ROM
 * folder also moves the host activity on to the library.
 */
package app.ui;

import kotlin.Unit;
import app.databinding.SetupHost;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.artwork.LauncherPrefs;

import java.io.File;

/**
 * One-argument result callback. Types 0 and 1 save a colour code, type 2 the BIOS folder and any
 * other type the ROM folder.
 */
public final class SetupChoiceCallback implements Function1 {
    /**
     * Selects the branch in invoke; any value other than 0, 1 or 2 is handled as the ROM folder.
     */
    public final int type;
    public final SetupDialog manager;

    public SetupChoiceCallback(SetupDialog setupDialog, int type) {
        this.type = type;
        this.manager = setupDialog;
    }

    /**
     * result must be a String for types 0 and 1 and a File otherwise. A value of another type
     * fails the cast and null fails the not-null check, and both throw before anything is stored.
     */
    @Override
    public final Object invoke(Object result) {
        String absolutePath;
        switch (this.type) {
            case 0:
                String bgHex = (String) result;
                Intrinsics.checkNotNullParameter(bgHex, "hex");
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // reloadTheme already reads the new colour.
                SetupDialog setupDialog = this.manager;
                // The theme is reapplied after the new colour is written.
                setupDialog.setupHost.prefs().prefs.edit().putString("launcher_bg_color", bgHex).apply();
                setupDialog.reloadTheme();
                return Unit.INSTANCE;
            case 1:
                String selectionHex = (String) result;
                Intrinsics.checkNotNullParameter(selectionHex, "hex");
                SetupDialog setupDialog2 = this.manager;
                // Same flow as type 0, under the selection colour key.
                setupDialog2.setupHost.prefs().prefs.edit().putString("launcher_selection_color", selectionHex).apply();
                setupDialog2.reloadTheme();
                return Unit.INSTANCE;
            case 2:
                File biosDir = (File) result;
                Intrinsics.checkNotNullParameter(biosDir, "dir");
                SetupDialog setupDialog3 = this.manager;
                LauncherPrefs prefs = setupDialog3.setupHost.prefs();
                // getAbsolutePath resolves a relative File against the working directory, so the
                // stored path is always absolute.
                absolutePath = biosDir.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                // The labels are refreshed after the path is stored, so they show the new value.
                prefs.setBiosPath(absolutePath);
                setupDialog3.refreshFolderPaths();
                return Unit.INSTANCE;
            default:
                File romsDir = (File) result;
                Intrinsics.checkNotNullParameter(romsDir, "dir");
                SetupDialog setupDialog4 = this.manager;
                LauncherPrefs prefs2 = setupDialog4.setupHost.prefs();
                absolutePath = romsDir.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                // Only choosing the ROM folder also opens the library, and only after the path is
                // saved.
                prefs2.setRomsPath(absolutePath);
                setupDialog4.refreshFolderPaths();
                SetupHost setupHost = setupDialog4.setupHost;
                setupHost.activity.openLibrary();
                return Unit.INSTANCE;
        }
    }
}
