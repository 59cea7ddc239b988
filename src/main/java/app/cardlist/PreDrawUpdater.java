/*
 * Pre-draw hook that keeps a HighlightView following its target. Before each frame, while the
 * highlight is active and visible, it re-measures the target. It invalidates only if an edge has
 * moved more than half a pixel from targetBounds, which onDraw set on its last measurement.
 */
package app.cardlist;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PreDrawUpdater implements ViewTreeObserver.OnPreDrawListener {

    public final HighlightView highlightView;

    public PreDrawUpdater(HighlightView highlightView) {
        this.highlightView = highlightView;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        View view = this.highlightView.targetView;
        if (this.highlightView.active && view != null && this.highlightView.alpha > 0.01f && this.highlightView.computeBounds(view, this.highlightView.tempBounds)) {
            // Movements of 0.5 px or less cause no redraw.
            if (Math.abs(this.highlightView.tempBounds.left - this.highlightView.targetBounds.left) > 0.5f || Math.abs(this.highlightView.tempBounds.top - this.highlightView.targetBounds.top) > 0.5f || Math.abs(this.highlightView.tempBounds.right - this.highlightView.targetBounds.right) > 0.5f || Math.abs(this.highlightView.tempBounds.bottom - this.highlightView.targetBounds.bottom) > 0.5f) {
                this.highlightView.invalidate();
            }
            return true;
        }
        // Both paths return true, so the pending frame is never cancelled.
        return true;
    }
}
