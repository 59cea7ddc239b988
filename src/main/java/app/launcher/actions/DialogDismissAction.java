package app.launcher.actions;

import android.app.Dialog;

import com.welrovan.MainActivity;

import app.audio.SoundManager;

/**
 * Every index takes the same path: the back sound plays, then the dialog is dismissed. The index
 * is kept but never changes the outcome.
 */
public final class DialogDismissAction implements U1.a_2 {

    public final int actionIndex;
    public final MainActivity activity;
    public final Dialog dialog;

    public DialogDismissAction(MainActivity activity, Dialog dialog, int index) {
        this.actionIndex = index;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final Object c() {
        switch (actionIndex) {
            case 0: {
                SoundManager sound = activity.soundManager;
                // With no soundManager, the branch throws before dismiss, so the dialog stays
                // open.
                if (sound == null) {
                    V1.g_2.h("soundManager");
                    throw null;
                }
                sound.playBack();
                dialog.dismiss();
                // All branches return the same shared value, so callers cannot tell which index
                // ran.
                return H1.m_2.a;
            }
            case 1: {
                SoundManager sound = activity.soundManager;
                if (sound == null) {
                    V1.g_2.h("soundManager");
                    throw null;
                }
                sound.playBack();
                dialog.dismiss();
                return H1.m_2.a;
            }
            case 2: {
                SoundManager sound = activity.soundManager;
                if (sound == null) {
                    V1.g_2.h("soundManager");
                    throw null;
                }
                sound.playBack();
                dialog.dismiss();
                return H1.m_2.a;
            }
            default: {
                SoundManager sound = activity.soundManager;
                if (sound == null) {
                    V1.g_2.h("soundManager");
                    throw null;
                }
                sound.playBack();
                dialog.dismiss();
                return H1.m_2.a;
            }
        }
    }
}
