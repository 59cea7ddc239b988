/*
 * Two-argument callback that receives a chosen CandidateArt and an Integer index and returns Unit.
 * It forwards the candidate, with the dialog state captured at construction, to
 * MainActivity.showLoadingDialog. This is the same call CandidateConfirmListener makes, but the
 * candidate arrives as an argument instead of being read from an adapter. callback2 goes in the
 * slot where that listener passes its selection holder.
 */
package app.launcher.actions;

import android.app.Dialog;

import app.artwork.CandidateArt;
import app.artwork.GameItem;
import binding.EditGameBinding;
import com.welrovan.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class CandidateSelectedHandler implements Function2 {
    public final Ref.BooleanRef selector;
    public final EditGameBinding searchHolder;
    public final MainActivity activity;
    public final boolean enabled;
    public final GameItem target;
    public final Ref.ObjectRef callback1;
    public final Dialog dialog;
    public final Ref.ObjectRef callback2;

    public CandidateSelectedHandler(GameItem target, EditGameBinding searchHolder,
                                    Ref.BooleanRef selector, Ref.ObjectRef callback1,
                                    Ref.ObjectRef callback2, Dialog dialog,
                                    MainActivity activity, boolean enabled) {
        this.selector = selector;
        this.searchHolder = searchHolder;
        this.activity = activity;
        this.enabled = enabled;
        this.target = target;
        this.callback1 = callback1;
        this.dialog = dialog;
        this.callback2 = callback2;
    }

    @Override
    public final Object invoke(Object candidate, Object indexObj) {
        CandidateArt selectedCandidate = (CandidateArt) candidate;
        ((Integer) indexObj).getClass();
        // The line above only casts the index and calls a method on it, so a null or non-Integer
        // index throws and the index is used no further; a null candidate throws here, naming the
        // parameter.
        Intrinsics.checkNotNullParameter(selectedCandidate, "candidate");

        // The fields are copied into locals in the order of showLoadingDialog's parameters.
        Ref.BooleanRef flag = this.selector;
        EditGameBinding searchBinding = this.searchHolder;
        MainActivity act = this.activity;
        boolean bool = this.enabled;
        GameItem game = this.target;
        Ref.ObjectRef callbackRef = this.callback1;
        Dialog activeDialog = this.dialog;
        Ref.ObjectRef selectionHolder = this.callback2;

        MainActivity.showLoadingDialog(flag, searchBinding, act, bool, game, callbackRef, activeDialog, selectionHolder, selectedCandidate);
        return Unit.INSTANCE;
    }
}
