/*
 * One-shot layout listener that gives focus to the RecyclerView item at a given adapter position
 * after the next global layout.
 */
package app.launcher.actions;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

public final class FocusOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RecyclerView recyclerView;
    public final int position;

    public FocusOnLayoutListener( RecyclerView listView, int pos ) {
        this.recyclerView = listView;
        this.position = pos;
    }

    @Override
    public final void onGlobalLayout() {
        RecyclerView listView = this.recyclerView;
        ViewTreeObserver observer = listView.getViewTreeObserver();
        int target_pos = this.position;
        // The listener removes itself before anything else, so it runs at most once. If no view
        // holder exists yet for the position, nothing is focused and there is no retry.
        observer.removeOnGlobalLayoutListener( this );
        RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition( target_pos );
        if (holder != null) {
            View itemView = holder.itemView;
            if ( itemView != null ) {
                itemView.requestFocus();
            }
        }
    }
}
