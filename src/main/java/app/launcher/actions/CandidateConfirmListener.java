/*
 * Confirm-button listener for a candidate-artwork picker. On click it reads the CandidateAdapter
 * kept in the shared selection holder and takes the candidate at its selectedIndex. It then
 * forwards that candidate, with all the captured dialog state, to MainActivity.showLoadingDialog.
 * The holder is a Ref.ObjectRef, so the adapter can be stored in it after this listener is built.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.view.View;

import app.artwork.CandidateArt;
import app.artwork.GameItem;
import app.cardlist.CandidateAdapter;
import binding.EditGameBinding;
import kotlin.collections.CollectionsKt;
import com.welrovan.MainActivity;
import kotlin.jvm.internal.Ref;

public final class CandidateConfirmListener implements View.OnClickListener {
    public final Ref.ObjectRef selection;
    public final Ref.BooleanRef selector;
    public final EditGameBinding searchHolder;
    public final MainActivity activity;
    public final boolean enabled;
    public final GameItem target;
    public final Ref.ObjectRef callback;
    public final Dialog dialog;

    public CandidateConfirmListener(GameItem target, EditGameBinding searchHolder,
                                    Ref.BooleanRef selector, Ref.ObjectRef selection,
                                    Ref.ObjectRef callback, Dialog dialog,
                                    MainActivity activity, boolean enabled) {
        this.selection = selection;
        this.selector = selector;
        this.searchHolder = searchHolder;
        this.activity = activity;
        this.enabled = enabled;
        this.target = target;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Ref.ObjectRef selHolder = this.selection;
        CandidateAdapter adapterObj = (CandidateAdapter) selHolder.element;
        // The click does nothing while no adapter has been stored yet.
        if (adapterObj != null) {
            // getOrNull gives null instead of throwing when selectedIndex is outside the list, for
            // example -1 or a value equal to the list size, so such a click does nothing.
            CandidateArt candidate = (CandidateArt) CollectionsKt.getOrNull(adapterObj.candidates, adapterObj.selectedIndex);
            if (candidate != null) {
                MainActivity.showLoadingDialog(selector, searchHolder, activity, enabled, target, callback, dialog, selHolder, candidate);
            }
        }
    }
}
