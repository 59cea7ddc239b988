/*
 * Copies a float ValueAnimator's value into SpinnerView.progress and invalidates the spinner so it
 * redraws. The animator must emit Float values, or the cast throws.
 */
package app.cardlist;

import android.animation.ValueAnimator;

/**
 * Advances the hold-progress ring: each frame stores the animated fraction and redraws the arc.
 */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final SpinnerView spinner;

    public ProgressUpdateListener(int kind, SpinnerView spinner) {
        this.kind = kind;
        this.spinner = spinner;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animator) {
        this.spinner.progress = ((Float) animator.getAnimatedValue()).floatValue();
        this.spinner.invalidate();
    }
}
