/*
 * Animator callbacks for several owners, chosen by kind. Kind 0 ends a CardHighlightDecoration
 * move. Kind 1 forwards start, end and cancel to a ViewPropertyAnimatorListener, with the view in
 * extra. Kind 4 sets a circular reveal overlay drawable on start, and every kind other than 0 and
 * 1 clears that overlay on end. target and extra are untyped, so each kind depends on the caller
 * passing the matching types, or the casts throw.
 */
package app.cardlist;

import androidx.core.view.ViewPropertyAnimatorListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import com.google.android.material.circularreveal.CircularRevealWidget;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RevealAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;
    public final Object extra;

    public RevealAnimatorListener(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 1:
                ((ViewPropertyAnimatorListener) this.target).onAnimationCancel((View) this.extra);
                break;
            default:
                super.onAnimationCancel(animator);
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                CardHighlightDecoration cardHighlightDecoration = (CardHighlightDecoration) this.target;
                // A later animateTo call replaces animator, so an older animator ending does not
                // reset the newer move.
                if (cardHighlightDecoration.animator == animator) {
                    cardHighlightDecoration.reset();
                    ((RecyclerView) this.extra).invalidate();
                }
                break;
            case 1:
                ((ViewPropertyAnimatorListener) this.target).onAnimationEnd((View) this.extra);
                break;
            default:
                ((CircularRevealWidget) this.target).setCircularRevealOverlayDrawable(null);
                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 1:
                ((ViewPropertyAnimatorListener) this.target).onAnimationStart((View) this.extra);
                break;
            case 4:
                ((CircularRevealWidget) this.target).setCircularRevealOverlayDrawable((Drawable) this.extra);
                break;
            default:
                super.onAnimationStart(animator);
                break;
        }
    }

}
