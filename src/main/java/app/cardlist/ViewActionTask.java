/*
 * Runs one deferred action on a view, chosen by the code given at construction: 0 refreshes the
 * focus highlight with this view as root, 1 and 3 ask the input method to show the soft keyboard,
 * 2 requests a new layout, and any other code requests focus.
 */
package app.cardlist;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;


public final class ViewActionTask implements Runnable {
    public final int action;
    public final View view;

    public ViewActionTask(View view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                View view = this.view;
                // The view must be the root that applyTheme stored tokens on, or
                // updateFocusHighlight returns without effect.
                ThemeApplier.updateFocusHighlight(view);
                break;
            case 1:
                View view2 = this.view;
                ((InputMethodManager) view2.getContext().getSystemService("input_method")).showSoftInput(view2, 0);
                break;
            case 2:
                View view3 = this.view;
                view3.requestLayout();
                break;
            case 3:
                View view4 = this.view;
                ContextCompat.getSystemService(view4.getContext(), InputMethodManager.class).showSoftInput(view4, InputMethodManager.SHOW_IMPLICIT);
                break;
            default:
                View view5 = this.view;
                // Hidden or gone views are never given focus.
                if (view5.getVisibility() == View.VISIBLE) {
                    view5.requestFocus();
                    break;
                }
                break;
        }
    }
}
