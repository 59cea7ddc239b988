/*
 * A single animator listener whose behaviour is chosen by type. Type 0 drives SpinnerView's
 * progress run: if the run ends without being cancelled, it hides and resets the spinner and then
 * invokes the completion callback. A cancel only sets flag, which makes the end callback skip that
 * work. Type 2 cross-fades two views. On start, when flag (show) is true, the first view is made
 * visible and the second is made invisible at zero alpha. On end, when flag is false, the first
 * view is hidden and the second is shown at full alpha.
 */
package app.cardlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import kotlin.jvm.functions.Function0;

public final class AnimationListener extends AnimatorListenerAdapter {

    public final int type;
    public final Object primary;
    public final Object secondary;
    /**
     * In type 0 it records that the animation was cancelled; in type 2 it holds the show argument
     * and never changes.
     */
    public boolean flag;

    public AnimationListener(SpinnerView spinnerView, Function0 clickAction) {
        super();
        this.type = 0;
        this.primary = spinnerView;
        this.secondary = clickAction;
    }

    public AnimationListener(boolean show, View animStartView, View animVisibleView) {
        super();
        this.type = 2;
        this.flag = show;
        this.primary = animStartView;
        this.secondary = animVisibleView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (this.type) {
            case 0:
                // Android calls onAnimationEnd right after onAnimationCancel, so this flag stops a
                // cancelled spin from hiding the spinner or firing its completion.
                this.flag = true;
                return;
            default:
                super.onAnimationCancel(animation);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (this.type) {
            case 0:
                if (!this.flag) {
                    SpinnerView spinner = (SpinnerView) this.primary;
                    spinner.animate().cancel();
                    spinner.setVisibility(View.GONE);
                    // Progress is set back to 0 before the callback runs, so the next show starts
                    // from an empty ring.
                    spinner.progress = 0.0f;
                    ((Function0) this.secondary).invoke();
                    return;
                }
                return;
            case 2:
                if (!this.flag) {
                    ((View) this.primary).setVisibility(View.INVISIBLE);
                    View view = (View) this.secondary;
                    view.setAlpha(1.0f);
                    view.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (this.type) {
            case 0:
                super.onAnimationStart(animation);
                return;
            case 2:
                if (this.flag) {
                    ((View) this.primary).setVisibility(View.VISIBLE);
                    View view = (View) this.secondary;
                    view.setAlpha(0.0f);
                    view.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
