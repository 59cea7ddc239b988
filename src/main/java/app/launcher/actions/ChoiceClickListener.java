package app.launcher.actions;

import android.content.DialogInterface;

import com.welrovan.MainActivity;
import functions.Handler2;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final Handler2 callback;

    public ChoiceClickListener( Handler2 cb ) {
        this.callback = cb;
    }

    @Override
    public final void onClick( DialogInterface dlg, int idx ) {
        MainActivity launcher = MainActivity.instance;
        // The dialog closes first, then the callback receives the chosen index boxed as an
        // Integer.
        dlg.dismiss();
        callback.handle(Integer.valueOf( idx ) );
    }
}
