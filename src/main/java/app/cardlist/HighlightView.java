/*
 * Overlay view that draws a rounded, filled and outlined highlight around a target view. The
 * highlight moves from initialBounds to the target's current bounds as progress goes from 0 to 1,
 * and the corner radius is interpolated the same way. Bounds are converted to this view's
 * coordinates from screen positions, and drawing can be clipped to an anchor view. While the view
 * is attached, a PreDrawUpdater invalidates it whenever the target moves by more than half a
 * pixel. Alpha changes are animated over 120 ms.
 */
package app.cardlist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;

import app.games.db.GameInsertFunction;

public final class HighlightView extends View {
    public final GameInsertFunction focusTargetFinder;
    /**
     * Radius limits in pixels: 10 dp and 12 dp times density, so at density 2 they are 20 px and
     * 24 px.
     */
    public final float minRadius;
    public final float maxRadius;

    public final RectF currentBounds;

    /**
     * initialBounds is where the move starts and targetBounds is the target's latest measured
     * rectangle. endBounds keeps the last drawn rectangle, so a missing or unmeasurable target is
     * drawn where it was last seen.
     */
    public final RectF initialBounds;
    public final RectF targetBounds;
    public final RectF endBounds;

    public View targetView;
    /**
     * When anchorView is shown, drawing is clipped to its rectangle.
     */
    public View anchorView;
    public boolean active;
    /**
     * Interpolation fraction from initialBounds (0) to the target (1); it starts at 1.
     */
    public float progress;
    public float startRadius;
    public float endRadius;
    /**
     * Scales both paints. At or below 0.01 nothing is drawn, and the pre-draw check is skipped.
     */
    public float alpha;
    public ValueAnimator alphaAnimator;
    public ValueAnimator fadeAnimator;

    public final Paint strokePaint;
    public final Paint fillPaint;
    /**
     * Fill opacity out of 255 at full alpha, which keeps the fill faint beneath the opaque stroke.
     */
    public int fillAlpha = 40;
    public float currentRadius;
    /**
     * Reused scratch storage: tempBounds receives PreDrawUpdater's measurement, and the two arrays
     * receive screen locations.
     */
    public final RectF tempBounds = new RectF();
    public final int[] targetLocation = new int[2];
    public final int[] rootLocation = new int[2];

    public final PreDrawUpdater preDrawListener = new PreDrawUpdater(this);

    public HighlightView(Context context, GameInsertFunction focusTargetFinder) {
        super(context);
        this.focusTargetFinder = focusTargetFinder;
        float density = context.getResources().getDisplayMetrics().density;
        this.minRadius = 10.0f * density;
        this.maxRadius = 12.0f * density;
        // The current, start and end radius all begin at the maximum, so the radius stays at 12 dp
        // until something changes them.
        this.currentRadius = this.maxRadius;
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL);
        this.fillPaint = fill;
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(2.5f * density);
        this.strokePaint = stroke;
        this.initialBounds = new RectF();
        this.currentBounds = new RectF();
        this.targetBounds = new RectF();
        this.startRadius = this.maxRadius;
        this.endRadius = this.maxRadius;
        this.endBounds = new RectF();
        this.progress = 1.0f;
        setClickable(false);
        setFocusable(false);
        // The highlight is decoration only.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Returns early only when the requested alpha already equals the current one and no animator
     * is held. Otherwise any running fade is cancelled and a new 120 ms fade starts from the
     * current alpha, so a reversal mid-fade continues from where it is.
     */
    public final void animateAlpha(float f) {
        if (f == this.alpha && this.alphaAnimator == null) {
            return;
        }
        if (this.alphaAnimator != null) {
            this.alphaAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(this.alpha, f);
        animator.setDuration(120L);
        animator.addUpdateListener(new HighlightUpdateListener(this, 1));
        animator.start();
        this.alphaAnimator = animator;
    }

    /**
     * Returns false and leaves outBounds untouched for a view that is not shown or has zero width
     * or height. Otherwise it subtracts this view's screen position from the child's. For example,
     * a child at (300, 500) and an overlay at (0, 80) give a top-left corner of (300, 420).
     */
    public final boolean computeBounds(View child, RectF outBounds) {
        if (!child.isShown() || child.getWidth() == 0 || child.getHeight() == 0) {
            return false;
        }
        int[] location = this.targetLocation;
        child.getLocationOnScreen(location);
        int[] rootLocation = this.rootLocation;
        this.getLocationOnScreen(rootLocation);
        float left = location[0] - rootLocation[0];
        float top = location[1] - rootLocation[1];
        outBounds.set(left, top, child.getWidth() + left, child.getHeight() + top);
        return true;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so the listener is registered only while a window
        // tree exists.
        getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
    }

    @Override
    public final void onDetachedFromWindow() {
        ViewTreeObserver observer = getViewTreeObserver();
        observer.removeOnPreDrawListener(this.preDrawListener);
        // Both animators are cancelled so they stop updating a view that is no longer drawn.
        if (this.fadeAnimator != null) {
            this.fadeAnimator.cancel();
        }

        if (this.alphaAnimator != null) {
            this.alphaAnimator.cancel();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.active && !(this.alpha <= 0.01f)) {
            View target = this.targetView;
            // With no target, or a target that can't be measured, the last drawn bounds are reused
            // and the radius keeps its previous value.
            if (target == null) {
                this.currentBounds.set(this.endBounds);
            } else if (this.computeBounds(target, this.targetBounds)) {
                // Each edge is interpolated on its own. For example, an initial left of 100, a
                // target left of 300 and progress 0.25 give a left edge of 150.
                float left = this.initialBounds.left + (this.targetBounds.left - this.initialBounds.left) * this.progress;
                float top = this.initialBounds.top + (this.targetBounds.top - this.initialBounds.top) * this.progress;
                float right = this.initialBounds.right + (this.targetBounds.right - this.initialBounds.right) * this.progress;
                float bottom = this.initialBounds.bottom + (this.targetBounds.bottom - this.initialBounds.bottom) * this.progress;
                this.currentBounds.set(left, top, right, bottom);
                // Saved so a later frame can fall back to these bounds if the target disappears.
                this.endBounds.set(this.currentBounds);
                this.currentRadius = this.startRadius + (this.endRadius - this.startRadius) * this.progress;
            } else {
                this.currentBounds.set(this.endBounds);
            }
            // save and restoreToCount confine the anchor clip to this draw.
            int save = canvas.save();
            View anchor = this.anchorView;
            if (anchor != null && anchor.isShown()) {
                int[] location = this.targetLocation;
                anchor.getLocationOnScreen(location);
                int[] rootLocation = this.rootLocation;
                this.getLocationOnScreen(rootLocation);
                float clipLeft = location[0] - rootLocation[0];
                float clipTop = location[1] - rootLocation[1];
                canvas.clipRect(clipLeft, clipTop, anchor.getWidth() + clipLeft, anchor.getHeight() + clipTop);
            }

            Paint strokePaint = this.strokePaint;
            float halfStroke = strokePaint.getStrokeWidth() / 2.0f;
            RectF targetRect = new RectF(this.currentBounds);
            // A stroke is centred on its path, so insetting by half the stroke width keeps the
            // whole outline inside currentBounds.
            targetRect.inset(halfStroke, halfStroke);
            Paint fillPaint = this.fillPaint;
            // With fillAlpha 40 and alpha 0.5, the fill is drawn at 20 and the stroke at 127.
            fillPaint.setAlpha((int) (this.fillAlpha * this.alpha));
            strokePaint.setAlpha((int) (255 * this.alpha));
            float radius = this.currentRadius;
            canvas.drawRoundRect(targetRect, radius, radius, fillPaint);
            float strokeRadius = this.currentRadius;
            // Fill and stroke use the same rectangle and radius, so the outline lies exactly on
            // the edge of the fill.
            canvas.drawRoundRect(targetRect, strokeRadius, strokeRadius, strokePaint);
            canvas.restoreToCount(save);
        }
    }
}
