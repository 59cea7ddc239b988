/*
 * Holds a list of section entry views, an index into it and a shared flag. The list must still
 * hold a View at index when this runs; an index out of range throws before the flag is cleared.
 */
package app.focus;

import android.view.View;

import kotlin.jvm.internal.Ref;

import java.util.List;

/**
 * Posted when a settings page closes: gives focus back to the section entry at index, then clears
 * the flag that kept the section focus listeners quiet during the move. Every kind does the same.
 */
public final class RestoreFocusRunnable implements Runnable {
    public final List focusViews;
    public final int index;
    public final Ref.BooleanRef changedFlag;
    public final int kind;

    public RestoreFocusRunnable(List focusViews, int index, Ref.BooleanRef changedFlag, int kind) {
        this.focusViews = focusViews;
        this.index = index;
        this.changedFlag = changedFlag;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ((View) this.focusViews.get(this.index)).requestFocus();
        // The flag is cleared after requestFocus, so focus listeners that fire during the move
        // still see it set.
        this.changedFlag.element = false;
    }
}
