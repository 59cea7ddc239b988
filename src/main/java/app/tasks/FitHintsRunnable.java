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

    public FitHintsRunnable(View view, int i, LinearLayout linearLayout) {
        this.root = view;
        this.kind = i;
        this.container = linearLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View view = this.root;
        LinearLayout linearLayout = this.container;
        int available = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int used = linearLayout.getPaddingLeft() + linearLayout.getPaddingRight();
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            used += child.getWidth() + LauncherUtils.getHorizontalMargins(child);
            child.setVisibility(available <= 0 || used <= available ? View.VISIBLE : View.GONE);
        }
    }
}
