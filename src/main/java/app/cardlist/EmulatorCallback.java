package app.cardlist;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Resizes a card while its width animates to the cover's aspect ratio.
 */
public final class EmulatorCallback implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final View container;

    public EmulatorCallback(int i, View view) {
        this.kind = i;
        this.container = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animator) {
        View view = this.container;
        view.getLayoutParams().width = ((Integer) animator.getAnimatedValue()).intValue();
        view.requestLayout();
    }
}
