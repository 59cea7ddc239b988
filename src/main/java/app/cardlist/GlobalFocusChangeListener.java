package app.cardlist;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Every focus move in the tree calls ThemeApplier.updateFocusHighlight with the view given at
 * construction. The old and new focus are ignored.
 */
public final class GlobalFocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final View view;

    public GlobalFocusChangeListener(View view) {
        this.view = view;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        ThemeApplier.updateFocusHighlight(this.view);
    }
}
