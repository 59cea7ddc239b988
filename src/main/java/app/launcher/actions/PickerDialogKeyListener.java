/*
 * Handles D-pad and gamepad keys for a picker dialog in one of two modes, chosen by keyMode at
 * construction. Both modes act on key-down only. A confirm key clicks the focused view if it is
 * clickable, and a back key is debounced through the activity's lastBackTime. On back, mode 0
 * hands off to the owner's DialogDismissAction. Other modes also map the activity's alternate key
 * to a click on the binding's actionView, and on back they play the back sound and dismiss the
 * dialog themselves. The listener keeps no state of its own beyond its constructor arguments.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welrovan.MainActivity;

import app.audio.SoundManager;
import app.databinding.FilePickerBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * keyMode 0 treats owner as a DialogDismissAction, and any other mode treats it as FilePickerBinding. A
 * mismatched owner fails its cast on the first matching key.
 */
public final class PickerDialogKeyListener implements DialogInterface.OnKeyListener {

    /**
     * Picks the branch in onKey. 0 is the dismiss-action mode, and every other value takes the
     * default branch.
     */
    public final int keyMode;
    /**
     * Supplies the key classification, the shared lastBackTime and the sound manager, and is read
     * on every key-down.
     */
    public final MainActivity activity;
    /**
     * The dialog whose current focus is clicked on confirm. In the default mode it is also the
     * dialog that is dismissed.
     */
    public final Dialog dialog;
    public final Object owner;

    public PickerDialogKeyListener(MainActivity activity, Dialog dialog, Object view, int keyMode) {
        this.keyMode = keyMode;
        this.activity = activity;
        this.dialog = dialog;
        this.owner = view;
    }

    // Confirm clicks the focused view; back closes the dialog at most once per 300 ms
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        switch (keyMode) {
            case 0: {
                // Only key-down events are handled. Key-up and other actions return false and pass
                // through.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    MainActivity activity = this.activity;
                    // Both flags are computed first, but confirm wins. A key that the activity
                    // counts as both confirm and back acts as confirm whenever a clickable view
                    // has focus.
                    boolean confirm = activity.isConfirmKey(keyCode);
                    boolean back = activity.isBackKey(keyCode);
                    View view;
                    // Confirm is consumed only when a focused view exists and is clickable.
                    // Otherwise the key falls through to the later checks and, failing them,
                    // returns false.
                    if (confirm && (view = this.dialog.getCurrentFocus()) != null && view.isClickable()) {
                        view.performClick();
                    } else if (back) {
                        long now = System.currentTimeMillis();
                        // Back presses within 300 ms of the last one are consumed but do nothing.
                        // For example, presses at 1000 and 1200 ms close once. lastBackTime lives
                        // on the activity, so the window is shared across dialogs.
                        if (now - activity.lastBackTime > 300) {
                            activity.lastBackTime = now;
                            ((DialogDismissAction) owner).invoke();
                        }
                    } else {
                        return false;
                    }
                    return true;
                }
                break;
            }
            default: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    MainActivity activity = this.activity;
                    boolean confirm = activity.isConfirmKey(keyCode);
                    boolean back = activity.isBackKey(keyCode);
                    Dialog dialog = this.dialog;
                    View view;
                    // Checked in the order confirm, alternate, back. The alternate key is matched
                    // on both keyCode and the event's scan code, and it wins over back if both
                    // match.
                    if (confirm && (view = dialog.getCurrentFocus()) != null && view.isClickable()) {
                        view.performClick();
                    } else if (activity.isAlternateKey(keyCode, event.getScanCode())) {
                        ((TextView) ((FilePickerBinding) owner).actionView).performClick();
                    } else if (back) {
                        long now = System.currentTimeMillis();
                        if (now - activity.lastBackTime > 300) {
                            activity.lastBackTime = now;
                            SoundManager sound = activity.soundManager;
                            // soundManager is a late-initialized property. If it is unset, this
                            // back press throws after lastBackTime has already been written, and
                            // the dialog stays open.
                            if (sound == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                                throw null;
                            }
                            // This mode closes the dialog directly rather than through a
                            // DialogDismissAction, but with the same sound-then-dismiss order.
                            sound.playBack();
                            dialog.dismiss();
                        }
                    } else {
                        return false;
                    }
                    return true;
                }
                break;
            }
        }
        // Reached by key-up and other non-down actions, which are left to the dialog.
        return false;
    }
}
