/*
 * Connects a float ValueAnimator to CardHighlightDecoration, which has no animator of its own and
 * draws from its animProgress field. The animator must emit Float values, or the cast throws.
 */
package app.cardlist;

import android.animation.ValueAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Feeds the card outline animation: each frame stores the animated progress in the decoration and
 * redraws the list.
 */
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CardHighlightDecoration decoration;
    public final int kind;
    public final RecyclerView recyclerView;

    public AnimationUpdateListener(CardHighlightDecoration decoration, int kind, RecyclerView recyclerView) {
        this.decoration = decoration;
        this.kind = kind;
        this.recyclerView = recyclerView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animator) {
        this.decoration.animProgress = ((Float) animator.getAnimatedValue()).floatValue();
        // An item decoration draws only during the list's draw pass. Without this invalidate, the
        // new progress would not appear until something else redrew the list.
        this.recyclerView.invalidate();
    }
}
