/*
 * Turns remote and D-pad keys in a dialog into clicks, dismissals and sounds. The activity's
 * isConfirmKey and isBackKey classify the key codes, and its soundManager gives the feedback. Each
 * mode is a separate branch of onKey that ends in its own return. Every branch ignores key-up. A
 * branch returns true only for keys it acted on or means to swallow, and false leaves the key to
 * the dialog's default handling. Mode 0 reads and writes the activity's lastBackTime, so its 300
 * ms window counts from the last back press stored in that field.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.audio.SoundManager;
import com.welrovan.MainActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Key handling for dialogs driven by a remote or D-pad. The mode picks one of three behaviours: 0,
 * 1, or anything else.
 */
public final class AlertDialogKeyListener implements DialogInterface.OnKeyListener {

    /**
     * Fixed at construction, so a given listener keeps one behaviour.
     */
    public final int mode;
    public final MainActivity activity;
    public final Dialog dialog;

    public AlertDialogKeyListener(MainActivity activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                MainActivity activity = this.activity;
                Dialog dialog = this.dialog;
                // Only key-down (action 0) is handled. Key-up returns false, so the default
                // handling still sees it.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // Both tests run before branching. If a key counts as both confirm and back, a
                // clickable focused view turns it into a click; otherwise it is handled as back.
                boolean isConfirmKey = activity.isConfirmKey(keyCode);
                boolean isBackKey = activity.isBackKey(keyCode);
                View focusedView;
                // Confirm clicks the focused view only if it is clickable. Otherwise control falls
                // to the back check, and a confirm with nothing clickable returns false.
                if (!isConfirmKey || (focusedView = dialog.getCurrentFocus()) == null || !focusedView.isClickable()) {
                    if (!isBackKey) {
                        return false;
                    }
                    // ignore repeated back presses within 300 ms, but still consume the key
                    long currentTimeMillis = System.currentTimeMillis();
                    // Example: with accepted presses at 1000 ms and then 1200 ms, the gap is 200,
                    // which is not over 300, so the second press is swallowed without sound or
                    // dismiss; a press at 1301 would pass. lastBackTime moves only when a press
                    // passes, so the window counts from the last accepted press.
                    if (currentTimeMillis - activity.lastBackTime > 300) {
                        activity.lastBackTime = currentTimeMillis;
                        SoundManager soundManager = activity.soundManager;
                        // The null branch throws, as for an uninitialised lateinit property, so
                        // the dialog is not dismissed in that case. Otherwise the click sound
                        // starts before dismiss.
                        if (soundManager != null) {
                            soundManager.playClick();
                            dialog.dismiss();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                            throw null;
                        }
                    }
                } else {
                    // No sound is played on this path; any feedback must come from the view's own
                    // click handler.
                    focusedView.performClick();
                }
                // The key is consumed on both paths, including a back press ignored by the 300 ms
                // window.
                return true;
            case 1:
                MainActivity activity2 = this.activity;
                Dialog dialog2 = this.dialog;
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // A confirm is consumed even when nothing has focus.
                if (activity2.isConfirmKey(keyCode)) {
                    View currentFocus = dialog2.getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.performClick();
                        return true;
                    }
                    return true;
                } else if (activity2.isBackKey(keyCode)) {
                    // Unlike mode 0, there is no 300 ms guard here: every back press plays a click
                    // and dismisses.
                    SoundManager soundManager2 = activity2.soundManager;
                    if (soundManager2 != null) {
                        soundManager2.playClick();
                        // This dismisses through the interface passed in, not the stored dialog.
                        dialogInterface.dismiss();
                        return true;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // D-pad left/right: play a tick but leave the key to the default handling
                    SoundManager soundManager3 = activity2.soundManager;
                    if (soundManager3 != null) {
                        soundManager3.playNavigate();
                        // Returning false after the tick lets the dialog move focus itself, so the
                        // tick plays even when no focus change follows.
                        return false;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                } else {
                    return false;
                }
            default:
                MainActivity activity3 = this.activity;
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                boolean isConfirmKey3 = activity3.isConfirmKey(keyCode);
                // The cast is unconditional, so this mode requires that dialog type.
                AlertDialog dialog3 = (AlertDialog) this.dialog;
                if (isConfirmKey3) {
                    ListView listView = dialog3.getListView();
                    // Example: with the second row selected, the position is 1, so row 1 is
                    // clicked with its view and with the id from getItemIdAtPosition, which the
                    // item-click listener receives.
                    int selectedItemPosition = listView.getSelectedItemPosition();
                    // Position -1 means no selected row. performItemClick goes through the list's
                    // item-click handling rather than clicking the row view.
                    if (listView.hasFocus() && selectedItemPosition != -1) {
                        listView.performItemClick(listView.getSelectedView(), selectedItemPosition, listView.getItemIdAtPosition(selectedItemPosition));
                        return true;
                    }
                    // With no selected row in a focused list, confirm falls back to clicking
                    // whatever has focus.
                    View currentFocus2 = dialog3.getCurrentFocus();
                    if (currentFocus2 != null) {
                        currentFocus2.performClick();
                        return true;
                    }
                    // A confirm with no focus at all is still swallowed, so the default handling
                    // never sees it.
                    return true;
                } else if (!activity3.isBackKey(keyCode)) {
                    // Keys that are neither confirm nor back, D-pad moves included, go to default
                    // handling with no sound.
                    return false;
                } else {
                    // Back here dismisses with no sound and no 300 ms guard.
                    dialog3.dismiss();
                    return true;
                }
        }
    }
}
