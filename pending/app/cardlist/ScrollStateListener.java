package app.cardlist;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Kind 0 drives a CardHighlightDecoration. Any other kind treats owner as a j0.m_2.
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
                // When scrolling settles at state 0 with a target pending, no animation running
                // and progress below 1, the rest is animated from the current progress. Without
                // this the highlight would stop between cards.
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
                j0.m_2 scroller = (j0.m_2) this.owner;
                int horizontalOffset = recyclerView.computeHorizontalScrollOffset();
                int verticalOffset = recyclerView.computeVerticalScrollOffset();
                int verticalRange = scroller.s.computeVerticalScrollRange();
                int height = scroller.r;
                int minSize = scroller.a;
                // Each axis is needed only when its range exceeds the view size and the size is at
                // least minSize. Since the range then exceeds the size, the divisions below never
                // divide by zero.
                scroller.t = verticalRange - height > 0 && height >= minSize;
                int horizontalRange = scroller.s.computeHorizontalScrollRange();
                int width = scroller.q;
                scroller.u = horizontalRange - width > 0 && width >= minSize;
                boolean verticalNeeded = scroller.t;
                if (verticalNeeded || scroller.u) {
                    if (verticalNeeded) {
                        float f = height;
                        // Example: height 1000, range 4000, offset 500 gives (500 + 500) * 1000 /
                        // 4000 = 250, and k = min(1000, 1000000 / 4000) = 250.
                        scroller.l = (int) (((verticalOffset + (f / 2.0f)) * f) / verticalRange);
                        scroller.k = Math.min(height, (height * height) / verticalRange);
                    }
                    if (scroller.u) {
                        float f3 = width;
                        scroller.o = (int) (((horizontalOffset + (f3 / 2.0f)) * f3) / horizontalRange);
                        scroller.n = Math.min(width, (width * width) / horizontalRange);
                    }
                    int state = scroller.v;
                    // f(1) is called only from state 0 or 1. Any other state is left untouched
                    // while scrolling.
                    if (state != 0 && state != 1) {
                        break;
                    }
                    scroller.f(1);
                    break;
                } else if (scroller.v != 0) {
                    scroller.f(0);
                    break;
                }
                break;
        }
    }
}
