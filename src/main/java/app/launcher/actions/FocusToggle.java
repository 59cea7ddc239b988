/*
 * Runnable that calls MainActivity.focusListItem with the side rows, the shared selected index and
 * the row views, and only afterwards sets the shared changedFlag to false, so the flag stays true
 * for the whole focus move.
 */
package app.launcher.actions;

import com.welrovan.MainActivity;
import kotlin.jvm.internal.Ref;

import java.util.List;

/**
 * Posted on a settings page once its side is opened: moves focus into the page, then clears the
 * flag that kept the section focus listeners quiet during the move.
 */
public final class FocusToggle implements Runnable {
    public final Ref.BooleanRef changedFlag;
    public final List sideRows;
    public final Ref.IntRef selectedIndex;
    public final List rowViews;

    public FocusToggle(Ref.BooleanRef changedFlag, List sideRows, Ref.IntRef selectedIndex, List rowViews) {
        this.changedFlag = changedFlag;
        this.sideRows = sideRows;
        this.selectedIndex = selectedIndex;
        this.rowViews = rowViews;
    }

    @Override
    public final void run() {
        MainActivity.focusListItem(this.sideRows, this.selectedIndex, this.rowViews);
        this.changedFlag.element = false;
    }
}
