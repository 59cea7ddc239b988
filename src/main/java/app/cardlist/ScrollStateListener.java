/*
 * With kind 0, feeds scroll events to a CardHighlightDecoration: each horizontal dx goes into its
 * scrollOffset, and when scrolling goes idle part-way through a scroll-driven move, animateTo
 * finishes that move. Any other kind ignores both events.
 */
package app.cardlist;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Kind 0 drives a CardHighlightDecoration. Other kinds do nothing (RecyclerView FastScroller kinds wait in pending/).
 */
public final class ScrollStateListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final RecyclerView.ItemDecoration owner;

    public ScrollStateListener(RecyclerView.ItemDecoration owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (this.kind) {
            case 0:
                // State 0 is SCROLL_STATE_IDLE. The move is finished only if one exists, no
                // animation already drives it, and scrolling stopped short of the card.
                if (newState == 0) {
                    CardHighlightDecoration cardHighlightDecoration = (CardHighlightDecoration) this.owner;
                    if (cardHighlightDecoration.targetRect != null && cardHighlightDecoration.animProgress < 0.0f
                            && cardHighlightDecoration.getProgress() < 1.0f) {
                        cardHighlightDecoration.animateTo(cardHighlightDecoration.getProgress());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (this.kind) {
            case 0:
                ((CardHighlightDecoration) this.owner).scrollOffset += dx;
                break;
            default:
                break;
        }
    }
}
