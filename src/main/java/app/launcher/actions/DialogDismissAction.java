/*
 * This Function0 callback plays the back sound and then dismisses the dialog, returning Unit. All
 * four switch branches, including default, run the same steps, so the index passed in does not
 * change what happens. In each branch the sound manager is checked first. If it is not
 * initialized, the call throws and the dialog is left open.
 */
package app.launcher.actions;

import android.app.Dialog;

import com.welrovan.MainActivity;

import app.audio.SoundManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissAction implements Function0 {

    /**
     * Any int is accepted. Values other than 0, 1 and 2 take the default branch, which behaves the
     * same as the others.
     */
    public final int actionIndex;
    public final MainActivity activity;
    public final Dialog dialog;

    public DialogDismissAction(MainActivity activity, Dialog dialog, int index) {
        this.actionIndex = index;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        switch (actionIndex) {
            case 0: {
                SoundManager sound = activity.soundManager;
                if (sound == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
                // The sound starts before dismissal, so it plays even though the dialog closes
                // right away.
                sound.playBack();
                dialog.dismiss();
                // Function0 must return an Object, so Unit.INSTANCE stands for "no value".
                return Unit.INSTANCE;
            }
            case 1: {
                SoundManager sound = activity.soundManager;
                if (sound == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
                sound.playBack();
                dialog.dismiss();
                return Unit.INSTANCE;
            }
            case 2: {
                SoundManager sound = activity.soundManager;
                if (sound == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
                sound.playBack();
                dialog.dismiss();
                return Unit.INSTANCE;
            }
            default: {
                SoundManager sound = activity.soundManager;
                if (sound == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
                sound.playBack();
                dialog.dismiss();
                return Unit.INSTANCE;
            }
        }
    }
}
