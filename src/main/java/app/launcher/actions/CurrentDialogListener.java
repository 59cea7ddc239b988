/*
 * Dismiss listener for the activity's dialogs, with its effect chosen by type at construction.
 * Types 0 and 1 store this dialog in activity.currentDialog. Type 2 and every other type clear
 * currentDialog only if it still holds this dialog, then call hideSystemBars. Any type other than
 * 0, 1 and 2 also resets pendingAppPick.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.content.DialogInterface;

import com.welrovan.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Types 0 and 1 both record this dialog as the active one when it is dismissed. Other types clear
 * it and restore the system bars.
 */
public final class CurrentDialogListener implements DialogInterface.OnDismissListener {
    /**
     * Fixed at construction; any value other than 0, 1 and 2 takes the default branch.
     */
    public final int type;
    public final MainActivity activity;
    public final Dialog dialog;

    public CurrentDialogListener(MainActivity activity, Dialog dialog, int type) {
        this.type = type;
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * The DialogInterface argument is ignored. The dialog given to the constructor is the one
     * stored or compared.
     */
    @Override public final void onDismiss(DialogInterface dialog0) {
        switch (this.type) {
            case 0:
                this.activity.currentDialog = this.dialog;
                return;
            case 1:
                this.activity.currentDialog = this.dialog;
                return;
            case 2: {
                MainActivity activity = this.activity;
                // The active dialog is cleared only if it is still this one. That way, dismissing
                // an older dialog never clears a newer one registered in the meantime.
                if (Intrinsics.areEqual(activity.currentDialog, this.dialog)) {
                    activity.currentDialog = null;
                }
                activity.hideSystemBars();
                return;
            }
            default: {
                MainActivity activity = this.activity;
                if (Intrinsics.areEqual(activity.currentDialog, this.dialog)) {
                    activity.currentDialog = null;
                }
                // Only the default type also drops the pending app pick.
                activity.pendingAppPick = null;
                activity.hideSystemBars();
                return;
            }
        }
    }
}
