/*
 * Sets a card's layout width, in pixels, from an int ValueAnimator on every frame. The animator
 * must emit Integer values, and the container must already have layout params.
 */
package app.cardlist;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Resizes a card while its width animates to the cover's aspect ratio.
 */
public final class CardWidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final View container;

    public CardWidthUpdateListener(int kind, View container) {
        this.kind = kind;
        this.container = container;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animator) {
        View view = this.container;
        view.getLayoutParams().width = ((Integer) animator.getAnimatedValue()).intValue();
        // Changing the width field alone shows nothing; requestLayout makes the parent measure and
        // place the card again.
        view.requestLayout();
    }
}
