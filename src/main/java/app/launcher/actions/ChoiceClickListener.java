/*
 * Handles a click on a dialog choice. It dismisses the dialog first, then passes the clicked
 * index, boxed as an Integer, to the callback.
 */
package app.launcher.actions;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final Function1 callback;

    public ChoiceClickListener( Function1 cb ) {
        this.callback = cb;
    }

    @Override
    public final void onClick( DialogInterface dlg, int idx ) {
        dlg.dismiss();
        callback.invoke(Integer.valueOf( idx ) );
    }
}
