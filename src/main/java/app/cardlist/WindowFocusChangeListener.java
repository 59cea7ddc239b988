/*
 * On every window focus change, whether focus is gained or lost, posts a ViewActionTask of kind 0
 * for the stored view to its message queue.
 */
package app.cardlist;

import android.view.View;
import android.view.ViewTreeObserver;

public final class WindowFocusChangeListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final View view;

    public WindowFocusChangeListener(View view) {
        this.view = view;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        View view = this.view;
        view.post(new ViewActionTask(view, 0));
    }
}
