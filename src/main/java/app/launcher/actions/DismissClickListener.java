/*
 * Handles a click in a way chosen by the mode fixed at construction. Modes 0 through 4 play the
 * click sound and then dismiss the dialog. Every other mode, negatives included, leaves the dialog
 * open and asks the activity to show its language picker, handing it a DialogClickAction that
 * wraps the same dialog.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.view.View;

import app.audio.SoundManager;
import com.welrovan.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DismissClickListener implements View.OnClickListener {

    public final int mode;
    public final MainActivity activity;
    public final Dialog dialog;

    public DismissClickListener(MainActivity activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Cases 0 to 4 run the same steps, so any of those values gives the same plain close, and
        // changing one case affects only callers that pass that value.
        switch (this.mode) {
            case 0:
                MainActivity activity = this.activity;
                SoundManager soundManager = activity.soundManager;
                // If soundManager was never set, the click throws
                // UninitializedPropertyAccessException and the dialog stays open, because
                // dismissal comes after the sound.
                if (soundManager != null) {
                    soundManager.playClick();
                    this.dialog.dismiss();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
            case 1:
                MainActivity activity2 = this.activity;
                SoundManager soundManager2 = activity2.soundManager;
                if (soundManager2 != null) {
                    soundManager2.playClick();
                    this.dialog.dismiss();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
            case 2:
                MainActivity activity3 = this.activity;
                SoundManager soundManager3 = activity3.soundManager;
                if (soundManager3 != null) {
                    soundManager3.playClick();
                    this.dialog.dismiss();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
            case 3:
                MainActivity activity4 = this.activity;
                SoundManager soundManager4 = activity4.soundManager;
                if (soundManager4 != null) {
                    soundManager4.playClick();
                    this.dialog.dismiss();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
            case 4:
                MainActivity activity5 = this.activity;
                SoundManager soundManager5 = activity5.soundManager;
                if (soundManager5 != null) {
                    soundManager5.playClick();
                    this.dialog.dismiss();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
            // No sound plays and dismiss is not called on this path. The DialogClickAction is
            // built with mode 0 and this dialog, and what happens once the picker reports back is
            // up to that class.
            default:
                Dialog dialog = this.dialog;
                DialogClickAction callback = new DialogClickAction(dialog, 0);
                this.activity.showLanguagePicker(callback);
                return;
        }
    }
}
