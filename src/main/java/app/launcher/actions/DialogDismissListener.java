/*
 * On dismiss, sets the activity's currentDialog to the fallback dialog, but only while
 * currentDialog is still the dialog this listener was built for. If a different dialog has become
 * current since then, it is left as it is.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.content.DialogInterface;

import com.welrovan.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final Dialog fallbackDialog;

    public DialogDismissListener( MainActivity instance, Dialog currentDialog, Dialog anotherDialog ) {
        this.activity = instance;
        this.dialog = currentDialog;
        this.fallbackDialog = anotherDialog;
    }

    @Override
    public final void onDismiss( DialogInterface dialog ) {
        MainActivity instance = this.activity;
        if (Intrinsics.areEqual( instance.currentDialog, this.dialog )) {
            instance.currentDialog = this.fallbackDialog;
        }
    }
}
