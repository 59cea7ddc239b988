/*
 * When the dialog is shown, posts a ViewActionTask with argument 4 for the stored view, so it runs
 * later from the view's message queue instead of inside onShow.
 */
package app.launcher.actions;

import android.content.DialogInterface;
import android.view.View;

import app.cardlist.ViewActionTask;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final View view;

    public DialogShowListener( View v ) {
        this.view = v;
    }

    @Override
    public final void onShow( DialogInterface dialog ) {
        this.view.post( new ViewActionTask( this.view, 4 ) );
    }
}
