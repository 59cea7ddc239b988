/*
 * Saves the absolute paths of the given ROM and BIOS folders into the setup host's preferences and
 * refreshes the dialog's shown paths. It then sets the row held in rowRef to the enable status and
 * lowers busyFlag.
 */
package app.ui;

import android.view.View;

import app.artwork.LauncherPrefs;
import com.welrovan.R;

import java.io.File;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Main-thread end of the folder lookup started from the watcher row: the found ROM and BIOS
 * folders are stored and shown, the watcher row shows itself enabled, and the row may be pressed
 * again.
 */
public final class FolderLookupDoneRunnable implements Runnable {
    public final SetupDialog manager;
    public final File romsDir;
    public final File biosDir;
    public final ObjectRef rowRef;
    public final BooleanRef busyFlag;

    public FolderLookupDoneRunnable(SetupDialog setupDialog, File romsDir, File biosDir, ObjectRef rowRef, BooleanRef busyFlag) {
        this.manager = setupDialog;
        this.romsDir = romsDir;
        this.biosDir = biosDir;
        this.rowRef = rowRef;
        this.busyFlag = busyFlag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SetupDialog setupDialog = this.manager;
        LauncherPrefs prefs = setupDialog.setupHost.prefs();
        prefs.setRomsPath(this.romsDir.getAbsolutePath());
        prefs.setBiosPath(this.biosDir.getAbsolutePath());
        setupDialog.refreshFolderPaths();
        View row = (View) this.rowRef.element;
        // rowRef may hold null. In that case only the status update is skipped; the paths are
        // still saved and the flag is still cleared.
        if (row != null) {
            setupDialog.setStatus(row, setupDialog.activity.getString(R.string.settings_action_enable), true);
        }
        // busyFlag is lowered last, so it stays raised until the saved paths and the status are in
        // place.
        this.busyFlag.element = false;
    }
}
