package app.cardlist;

import android.view.View;

public final class FocusSelectionListener implements View.OnFocusChangeListener {
    public final CandidateViewHolder selector;
    public final CandidateAdapter item;

    public FocusSelectionListener(CandidateViewHolder selector, CandidateAdapter item) {
        this.selector = selector;
        this.item = item;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        CandidateViewHolder candidateSelector = this.selector;
        CandidateAdapter candidateAdapter = this.item;
        if (hasFocus) {

            int itemIndex = candidateSelector.getPosition();
            // A position of -1 is ignored.
            if (itemIndex != -1) {
                // A new index goes through the adapter; if the index is already selected, only
                // this holder's state is refreshed.
                if (itemIndex != candidateAdapter.selectedIndex) {
                    candidateAdapter.setSelectedIndex(itemIndex);
                    return;

                } else {
                    candidateSelector.setSelectedState(true);
                }
            }
        } else if (candidateSelector.getPosition() != candidateAdapter.selectedIndex) {
            candidateSelector.setSelectedState(false);
        }
    }
}
