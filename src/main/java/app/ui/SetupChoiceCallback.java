package app.ui;

import kotlin.Unit;
import app.databinding.SetupHost;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.artwork.LauncherPrefs;

import java.io.File;

/**
 * One-argument result callback. Types 0 and 1 save a hex colour, type 2 the BIOS folder and any
 * other type the ROM folder.
 */
public final class SetupChoiceCallback implements Function1 {
    public final int type;
    public final SetupDialog manager;

    public SetupChoiceCallback(SetupDialog setupDialog, int type) {
        this.type = type;
        this.manager = setupDialog;
    }

    @Override
    public final Object invoke(Object result) {
        String absolutePath;
        switch (this.type) {
            case 0:
                String hex = (String) result;
                Intrinsics.checkNotNullParameter(hex, "hex");
                SetupDialog setupDialog = this.manager;
                // The theme is reapplied after the new colour is written.
                setupDialog.setupHost.prefs().prefs.edit().putString("launcher_bg_color", hex).apply();
                setupDialog.reloadTheme();
                return Unit.INSTANCE;
            case 1:
                String hex2 = (String) result;
                Intrinsics.checkNotNullParameter(hex2, "hex");
                SetupDialog setupDialog2 = this.manager;
                setupDialog2.setupHost.prefs().prefs.edit().putString("launcher_selection_color", hex2).apply();
                setupDialog2.reloadTheme();
                return Unit.INSTANCE;
            case 2:
                File file = (File) result;
                Intrinsics.checkNotNullParameter(file, "dir");
                SetupDialog setupDialog3 = this.manager;
                LauncherPrefs prefs = setupDialog3.setupHost.prefs();
                absolutePath = file.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                // The labels are refreshed after the path is stored, so they show the new value.
                prefs.setBiosPath(absolutePath);
                setupDialog3.refreshFolderPaths();
                return Unit.INSTANCE;
            default:
                File file2 = (File) result;
                Intrinsics.checkNotNullParameter(file2, "dir");
                SetupDialog setupDialog4 = this.manager;
                LauncherPrefs prefs2 = setupDialog4.setupHost.prefs();
                absolutePath = file2.getAbsolutePath();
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
