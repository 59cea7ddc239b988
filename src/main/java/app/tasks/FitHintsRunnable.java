/*
 * Shows or hides the children of a hint row so that the visible ones fit within the inner width of
 * root.
 */
package app.tasks;

import android.view.View;
import android.widget.LinearLayout;

import app.cardlist.LauncherUtils;

/**
 * Runs once the footer is laid out (kind 3): the button hints are shown from the start of the row
 * as long as they fit in the root's width; hints past that width are hidden instead of clipped.
 */
public final class FitHintsRunnable implements Runnable {
    public final View root;
    public final int kind;
    public final LinearLayout container;

    public FitHintsRunnable(View root, int kind, LinearLayout container) {
        this.root = root;
        this.kind = kind;
        this.container = container;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View root = this.root;
        LinearLayout hints = this.container;
        // Example: a root 1000 wide with 20 padding on each side gives 960. Children 300, 300 and
        // 400 wide, with no margins or row padding, bring the total to 300, 600 and then 1000, so
        // the third child is hidden.
        int available = root.getWidth() - root.getPaddingLeft() - root.getPaddingRight();
        int used = hints.getPaddingLeft() + hints.getPaddingRight();
        for (int i = 0; i < hints.getChildCount(); i++) {
            View child = hints.getChildAt(i);
            used += child.getWidth() + LauncherUtils.getHorizontalMargins(child);
            // When available is 0 or less, as when root has not been laid out yet, every child is
            // shown instead of all being hidden.
            child.setVisibility(available <= 0 || used <= available ? View.VISIBLE : View.GONE);
        }
    }
}
