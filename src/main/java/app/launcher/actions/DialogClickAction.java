/*
 * Wraps a dialog as a no-argument Kotlin action. Modes 0 and 5 dismiss it, and every other mode
 * clicks whichever view in the dialog currently has focus.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogClickAction implements Function0 {
    public final Dialog dialog;
    public final int mode;

    public DialogClickAction(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override 
    public final Object invoke() {
        // Any mode other than 0 and 5, including values not listed, ends in a click on the focused
        // view. So the exact number only matters for those two.
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                break;
            case 1:
                // When no view in the dialog holds focus, nothing happens and no exception is
                // raised.
                View focused = this.dialog.getCurrentFocus();
                if (focused != null) {
                    focused.performClick();
                }
                break;
            case 2:
                View focused2 = this.dialog.getCurrentFocus();
                if (focused2 != null) {
                    focused2.performClick();
                }
                break;
            case 3:
                View focused3 = this.dialog.getCurrentFocus();
                if (focused3 != null) {
                    focused3.performClick();
                }
                break;
            case 4:
                View focused4 = this.dialog.getCurrentFocus();
                if (focused4 != null) {
                    focused4.performClick();
                }
                break;
            case 5:
                this.dialog.dismiss();
                break;
            default:
                View focused5 = this.dialog.getCurrentFocus();
                if (focused5 != null) {
                    focused5.performClick();
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
