/*
 * Click listener that hands the dialog's state to MainActivity.browseFolder when its view is
 * tapped. The constructor captures the activity, binding, game item, callback holder, dialog and
 * close flag, and onClick passes them on unchanged. The callback is a Ref.ObjectRef, so the holder
 * object is shared with whoever built the listener, and a value stored in it later is still seen
 * at click time.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.view.View;

import app.artwork.GameItem;
import binding.EditGameBinding;
import com.welrovan.MainActivity;
import kotlin.jvm.internal.Ref;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final EditGameBinding searchHolder;
    public final GameItem target;
    public final Ref.ObjectRef callback;
    public final Dialog dialog;
    public final boolean closeOnClick;

    public ActionClickListener(MainActivity activity, EditGameBinding searchHolder,
                               GameItem target, Ref.ObjectRef callback,
                               Dialog dialog, boolean closeOnClick, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.searchHolder = searchHolder;
        this.target = target;
        this.callback = callback;
        this.dialog = dialog;
        this.closeOnClick = closeOnClick;
    }

    @Override
    public void onClick(View view) {
        // Every mode value, 0 or any other, leads to the same browseFolder call with the same
        // arguments.
        switch (mode) {
            case 0:
                MainActivity.browseFolder(target, searchHolder, callback, dialog, activity, closeOnClick);
                break;
            default:
                MainActivity.browseFolder(target, searchHolder, callback, dialog, activity, closeOnClick);
                break;
        }
    }
}
