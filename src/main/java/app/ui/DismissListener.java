/*
 * When the setup dialog closes, restores the activity's current dialog from
 * setupHost.previousDialog and clears the emulators listener and the activity's controller. It
 * then reports the dialog's completed flag to setupHost.onFinished.
 */
package app.ui;

import android.content.DialogInterface;

import app.databinding.SetupHost;

/**
 * Ends the setup dialog: the dialog that was in front before it comes back as the current one,
 * install status and resume callbacks are released, and the host learns whether the wizard was
 * completed.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final SetupDialog manager;

    public DismissListener(SetupDialog setupDialog) {
        this.manager = setupDialog;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        SetupDialog setupDialog = this.manager;
        SetupHost setupHost = setupDialog.setupHost;
        setupDialog.activity.currentDialog = setupHost.previousDialog;
        setupHost.emulators().listener = null;
        setupDialog.activity.controller = null;
        // onFinished runs last, after the cleanup, so it finds the previous dialog already current
        // again.
        setupHost.onFinished.invoke(Boolean.valueOf(setupDialog.completed));
    }
}
