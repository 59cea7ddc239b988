/*
 * Runs an end-of-animation action chosen by kind: kind 0 invokes a CallableAction, kind 6 makes a
 * view visible, and other kinds do nothing, while start and cancel keep the adapter's default
 * behaviour.
 */
package app.cardlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.transformation.ExpandableTransformationBehavior;


import kotlin.jvm.internal.Intrinsics;








import java.lang.ref.Reference;
import java.util.ArrayList;

// Animator listener whose behaviour is picked by kind.
public final class MultiAnimatorListener extends AnimatorListenerAdapter {

  public final int kind;
  public final Object target;

  @Override
  public final void onAnimationEnd(Animator animator) {
    switch (this.kind) {
      case 0: {
        // A null animator throws here before the action runs.
        Intrinsics.checkNotNullParameter(animator, "animation");
        // For ImageLoadCallback's width animation this resets the card style once the final width
        // is reached.
        CallableAction callable = (CallableAction) this.target;
        callable.invoke();
        return;
      }
      case 6: {
        View view = (View) this.target;
        // A null target is skipped instead of throwing.
        if (view != null) {
          view.setVisibility(View.VISIBLE);
        }
        return;
      }
      default: {
      }
    }
  }

  @Override
  public void onAnimationStart(Animator animator) {
    switch (this.kind) {
      default: {
        super.onAnimationStart(animator);
        return;
      }
    }
  }

  @Override
  public void onAnimationCancel(Animator animator) {
    // A cancelled animator still receives onAnimationEnd afterwards, so kind 0's action runs after
    // a cancel too.
    switch (this.kind) {
      default: {
        super.onAnimationCancel(animator);
        return;
      }
    }
  }

  public MultiAnimatorListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }
}
