/*
 * Keeps an adapter's selected index in step with focus on a candidate row. When a row with a valid
 * position gains focus, it either becomes the new selection through the adapter or, if it is
 * already selected, reapplies its own selected state. When a row loses focus, it clears that state
 * only if it is not the selected row.
 */
package app.cardlist;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public final class FocusSelectionListener implements View.OnFocusChangeListener {
    public final CandidateViewHolder holder;
    public final CandidateAdapter adapter;

    public FocusSelectionListener(CandidateViewHolder holder, CandidateAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        CandidateViewHolder holder = this.holder;
        CandidateAdapter adapter = this.adapter;
        if (hasFocus) {

            int itemIndex = holder.getPosition();
            // NO_POSITION (-1) means the holder has no adapter position, and in that case nothing
            // changes.
            if (itemIndex != RecyclerView.NO_POSITION) {
                if (itemIndex != adapter.selectedIndex) {
                    adapter.setSelectedIndex(itemIndex);
                    return;

                } else {
                    holder.setSelectedState(true);
                }
            }
        } else if (holder.getPosition() != adapter.selectedIndex) {
            holder.setSelectedState(false);
        }
    }
}
