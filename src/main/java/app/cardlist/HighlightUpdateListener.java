/*
 * Copies each frame's Float value into one HighlightView field chosen by kind, then redraws the
 * view. Any kind other than 0 is handled as the fade.
 */
package app.cardlist;

import android.animation.ValueAnimator;

/**
 * Drives a HighlightView from its animators: kind 0 moves the highlight (progress), kind 1 fades it
 * (alpha). The fade animator is forgotten once it has finished.
 */
public final class HighlightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HighlightView view;
    public final int kind;

    public HighlightUpdateListener(HighlightView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animator) {
        HighlightView highlightView = this.view;
        float value = ((Float) animator.getAnimatedValue()).floatValue();
        if (this.kind == 0) {
            highlightView.progress = value;
        } else {
            highlightView.alpha = value;
            // The field is cleared only on the final frame, and only while the view still points
            // at this animator. If a newer fade has already replaced alphaAnimator, the newer one
            // is kept.
            if (animator.getAnimatedFraction() >= 1.0f && highlightView.alphaAnimator == animator) {
                highlightView.alphaAnimator = null;
            }
        }
        highlightView.invalidate();
    }
}
