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

import app.graphics.DrawableTintHelper;

import kotlin.jvm.internal.Intrinsics;

import app.binding.DialogBuilder;

import app.motion.AnimationCallback;

import app.offset.OffsetHolder;

import app.anim.AnimatorHolder;

import app.transition.Finisher;

import app.animation.ListHolder;

import app.drawable.TintItem;

import java.lang.ref.Reference;
import java.util.ArrayList;

// Animator listener whose behaviour is picked by kind.
public final class MultiAnimatorListener extends AnimatorListenerAdapter {

  /**
   * kind picks the branch in each callback. Only kinds 3, 7 and 11 react to start or cancel. Every
   * kind above 11 takes the default end branch.
   */
  public final int kind;
  public final Object target;

  @Override
  public final void onAnimationEnd(Animator animator) {
    switch (this.kind) {
      case 0: {
        // Android follows cancel() with onAnimationEnd, so the action also runs after a cancelled
        // animation.
        Intrinsics.checkNotNullParameter(animator, "animation");
        CallableAction callable = (CallableAction) this.target;
        callable.invoke();
        return;
      }
      case 1: {
        HideBottomViewOnScrollBehavior hideBehavior = (HideBottomViewOnScrollBehavior) this.target;
        hideBehavior.j = null;
        return;
      }
      case 2: {
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.target;
        bottomSheetBehavior.H(5);
        Reference reference = bottomSheetBehavior.V;
        // The referenced view may already be collected, so layout is requested only while it is
        // still alive.
        if (reference != null && reference.get() != null) {
          View view = (View) bottomSheetBehavior.V.get();
          view.requestLayout();
        }
        return;
      }
      case 3: {
        AnimationCallback animationCallback =
            (AnimationCallback) this.target;
        animationCallback.onEnd();
        return;
      }
      case 4: {
        DialogBuilder dialogBuilder = (DialogBuilder) this.target;
        // The field is cleared only if it still holds this animator, so a newer animator started
        // meanwhile is kept.
        if ((ValueAnimator) dialogBuilder.animator == animator) {
          dialogBuilder.animator = null;
        }
        return;
      }
      case 5: {
        OffsetHolder offsetHolder =
            (OffsetHolder) this.target;
        // The view translation and the stored offset are reset together so they stay in step.
        offsetHolder.view.setTranslationY(0.0f);
        offsetHolder.setOffset(0.0f);
        return;
      }
      case 6: {
        View view = (View) this.target;
        if (view != null) {
          view.setVisibility(View.VISIBLE);
        }
        return;
      }
      case 7: {
        ActionBarOverlayLayout overlayLayout = (ActionBarOverlayLayout) this.target;
        // Identical to the cancel branch. A cancel runs it twice, since end follows cancel, with
        // the same values each time.
        overlayLayout.x = null;
        overlayLayout.l = false;
        return;
      }
      case 8: {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
        sideSheetBehavior.x(5);
        Reference reference = sideSheetBehavior.q;
        if (reference != null && reference.get() != null) {
          View view = (View) sideSheetBehavior.q.get();
          view.requestLayout();
        }
        return;
      }
      case 9: {
        AnimatorHolder animatorHolder = (AnimatorHolder) this.target;
        // prepare() must run before the animator is restarted.
        animatorHolder.prepare();
        animatorHolder.animator.start();
        return;
      }
      case 10: {
        Finisher finisher = (Finisher) this.target;
        finisher.finish();
        // The listener is removed so that reusing the animator does not call finish() again.
        animator.removeListener(this);
        return;
      }
      case 11: {
        ListHolder listHolder = (ListHolder) this.target;
        // The loop runs over a copy, so changes to items during applyTint do not disturb it.
        ArrayList targetsCopy = new ArrayList<>(listHolder.items);
        int copySize = targetsCopy.size();
        for (int i = 0; i < copySize; i++) {
          TintItem propertyValuesHolder = (TintItem) targetsCopy.get(i);
          // Items without a tint are skipped, and applyTint is given the holder rather than the
          // item.
          ColorStateList tint = propertyValuesHolder.style.tint;
          if (tint != null) {
            DrawableTintHelper.applyTint(listHolder, tint);
          }
        }
        return;
      }
      default: {
        ExpandableTransformationBehavior transformationBehavior =
            (ExpandableTransformationBehavior) this.target;
        transformationBehavior.c = null;
        return;
      }
    }
  }

  @Override
  public void onAnimationStart(Animator animator) {
    switch (this.kind) {
      case 3: {
        AnimationCallback animationCallback =
            (AnimationCallback) this.target;
        animationCallback.onStart(animator);
        return;
      }
      case 11: {
        ListHolder listHolder = (ListHolder) this.target;
        ArrayList targetsCopy =
            new ArrayList<>(listHolder.items);
        int copySize = targetsCopy.size();
        for (int i = 0; i < copySize; i++) {
          TintItem propertyValuesHolder = (TintItem) targetsCopy.get(i);
          // Start applies each item, and end later re-tints from the same copied list.
          propertyValuesHolder.apply(listHolder);
        }
        return;
      }
      default: {
        super.onAnimationStart(animator);
        return;
      }
    }
  }

  @Override
  public void onAnimationCancel(Animator animator) {
    switch (this.kind) {
      case 3: {
        AnimationCallback animationCallback =
            (AnimationCallback) this.target;
        animationCallback.onCancel();
        return;
      }
      case 7: {
        ActionBarOverlayLayout overlayLayout = (ActionBarOverlayLayout) this.target;
        overlayLayout.x = null;
        overlayLayout.l = false;
        return;
      }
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
