/*
 * Finds the default ROM and BIOS folders for the setup dialog's activity and posts a
 * FolderLookupDoneRunnable with them to the main looper. The delay tops up the time elapsed since
 * startTime to 700 ms, so a fast lookup does not appear to finish sooner than that. resultRef and
 * busyFlag are passed through unchanged for the done step.
 */
package app.ui;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;
import app.util.FileUtils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Looks up the default ROM and BIOS folders off the main thread. It then hands the result to the
 * main thread no sooner than 700 ms after startTime.
 */
public final class FolderLookupRunnable implements Runnable {
    public final SetupDialog manager;
    public final long startTime;
    public final ObjectRef resultRef;
    public final BooleanRef busyFlag;

    public FolderLookupRunnable(SetupDialog setupDialog, long startTime, ObjectRef resultRef, BooleanRef busyFlag) {
        this.manager = setupDialog;
        this.startTime = startTime;
        this.resultRef = resultRef;
        this.busyFlag = busyFlag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SetupDialog setupDialog = this.manager;
        File romsDir = FileUtils.getDefaultRomsDir(setupDialog.activity);
        File biosDir = FileUtils.getDefaultBiosDir(setupDialog.activity);
        // Example: a lookup that took 250 ms waits a further 450 ms, and one that took 900 ms
        // gives −200, which is clamped to 0 below.
        long currentTimeMillis = 700 - (System.currentTimeMillis() - this.startTime);
        if (currentTimeMillis < 0) {
            currentTimeMillis = 0;
        }
        // A new Handler on the main looper is created on each run, so the post reaches the main
        // thread whichever thread this runs on.
        new Handler(Looper.getMainLooper()).postDelayed(new FolderLookupDoneRunnable(this.manager, romsDir, biosDir, this.resultRef, this.busyFlag), currentTimeMillis);
    }
}
