package app.launcher.actions;

import android.app.Dialog;
import android.view.View;

import app.artwork.CandidateArt;
import app.artwork.GameItem;
import app.cardlist.CandidateAdapter;
import binding.DialogBinding;
import collection.SetUtils;
import com.welrovan.MainActivity;
import runtime.BusyFlag;
import runtime.ValueHolder;

/**
 * Confirm-button handler that loads the currently selected candidate through
 * MainActivity.showLoadingDialog.
 */
public final class CandidateConfirmListener implements View.OnClickListener {
    public final ValueHolder selection;
    public final BusyFlag selector;
    public final DialogBinding searchHolder;
    public final MainActivity activity;
    public final boolean enabled;
    public final GameItem target;
    public final ValueHolder callback;
    public final Dialog dialog;

    public CandidateConfirmListener(GameItem target, DialogBinding searchHolder,
                                    BusyFlag selector, ValueHolder selection,
                                    ValueHolder callback, Dialog dialog,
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
        MainActivity instance = MainActivity.instance;
        ValueHolder selHolder = this.selection;
        // The holder may not yet contain an adapter; then the click has no effect.
        CandidateAdapter adapterObj = (CandidateAdapter) selHolder.value;
        if (adapterObj != null) {
            // If the lookup yields null for the selected index, for example on an empty list,
            // nothing is loaded.
            CandidateArt candidate = (CandidateArt) SetUtils.getOrNull(adapterObj.candidates, adapterObj.selectedIndex);
            if (candidate != null) {
                MainActivity.showLoadingDialog(selector, searchHolder, activity, enabled, target, callback, dialog, selHolder, candidate);
            }
        }
    }
}
