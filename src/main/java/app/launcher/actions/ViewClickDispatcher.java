/*
 * No-argument callback that simulates a tap on one of three action views in the edit-game binding,
 * chosen by index, and returns Unit.
 */
package app.launcher.actions;

import android.widget.TextView;

import binding.EditGameBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewClickDispatcher implements Function0 {
    public final EditGameBinding searchHolder;
    public final int index;

    public ViewClickDispatcher(EditGameBinding dialogBinding, int index) {
        this.index = index;
        this.searchHolder = dialogBinding;
    }

    @Override
    public final Object invoke() {
        // Index 0 clicks firstAction and 1 clicks secondAction; any other value, including a
        // negative one, clicks thirdAction. performClick runs the view's click listener as a user
        // tap would.
        switch (index) {
            case 0:
                EditGameBinding dialogBinding = this.searchHolder;
                ((TextView) dialogBinding.firstAction).performClick();
                break;
            case 1:
                dialogBinding = this.searchHolder;
                dialogBinding.secondAction.performClick();
                break;
            default:
                dialogBinding = this.searchHolder;
                ((TextView) dialogBinding.thirdAction).performClick();
                break;
        }
        return Unit.INSTANCE;
    }
}
