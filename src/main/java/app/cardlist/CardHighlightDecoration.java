/*
 * Draws a white rounded outline over the selected card of a GameListAdapter list and slides it
 * from the rectangle held in targetRect to the card at selectedPosition. The slide follows
 * horizontal scrolling: ScrollStateListener adds each dx to scrollOffset, and getProgress turns
 * the distance scrolled since scrollStart into a fraction of scrollRange. When scrolling stops
 * short, animateTo finishes the move with a ValueAnimator, and reset clears the move state when
 * that animator ends. Rectangles are kept in coordinates shifted by scrollOffset so they stay
 * comparable as the list scrolls, and onDrawOver shifts them back before drawing.
 */
package app.cardlist;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.MainActivity;

import kotlin.ranges.RangesKt;

public final class CardHighlightDecoration extends RecyclerView.ItemDecoration {
    public final GameListAdapter adapter;
    public final float strokeWidth;
    public final float insetWidth;
    public final float cornerRadius;
    public final Paint paint;
    /**
     * NO_POSITION when no move is in progress. While targetRect is set, it names the card the
     * outline moves toward.
     */
    public int selectedPosition;
    /**
     * Start rectangle of the move, in scroll-shifted coordinates. While it is null, the outline
     * simply follows the adapter's current position.
     */
    public RectF targetRect;
    /**
     * Negative while scrolling drives the move. animateTo sets it to the progress the animation
     * starts from.
     */
    public float animProgress;
    public RectF lastRect;
    public ValueAnimator animator;
    /**
     * Running sum of horizontal scroll dx, added by ScrollStateListener.
     */
    public float scrollOffset;
    public float scrollStart;
    public float scrollRange;
    public RecyclerView recyclerView;
    public final ScrollStateListener scrollListener;

    public CardHighlightDecoration(MainActivity mainActivity, GameListAdapter gameListAdapter) {
        this.adapter = gameListAdapter;
        float density = mainActivity.getResources().getDisplayMetrics().density;
        float borderWidth = mainActivity.getResources().getDimensionPixelSize(2131099829);
        this.strokeWidth = borderWidth;
        float scaleDensity = mainActivity.getResources().getDisplayMetrics().density;
        // scale is the dimension in dp divided by 270, so a 270 dp dimension gives 1.0, and the
        // inset and corner growth follow it.
        float scale = mainActivity.getResources().getDimension(2131099828) / (scaleDensity * 270.0f);
        // Example: density 2.0 and scale 1.0 give a 10 px inset.
        this.insetWidth = (5.0f * density) * scale;
        this.cornerRadius = mainActivity.getResources().getDimension(2131099826) + (density * 5.0f * scale);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(Color.WHITE);
        this.paint = paint;
        this.selectedPosition = RecyclerView.NO_POSITION;
        this.animProgress = -1.0f;
        this.scrollListener = new ScrollStateListener(this, 0);
    }

    public final RectF computeViewRect(View view) {
        // Adding scrollOffset to the horizontal edges keeps the rectangle fixed in scroll-shifted
        // space while the views move.
        return new RectF(view.getLeft() + view.getTranslationX() + this.scrollOffset, view.getTop() + view.getTranslationY(), view.getRight() + view.getTranslationX() + this.scrollOffset, view.getBottom() + view.getTranslationY());
    }

    public final RectF computeTargetRect(RecyclerView recyclerView) {
        RectF cardRect;
        RectF fromRect = this.targetRect;
        // With no move in progress, the outline sits on the card at the adapter's current
        // position, or is not drawn if that card is not laid out.
        if (fromRect == null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                View viewAtPosition = layoutManager.findViewByPosition(this.adapter.currentPosition);
                if (viewAtPosition != null) {
                    return computeViewRect(viewAtPosition);
                }
            }
            return null;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view;
        if (layoutManager != null && (view = layoutManager.findViewByPosition(this.selectedPosition)) != null) {
            cardRect = computeViewRect(view);
        } else {
            // The selected card is off screen; keep using its last known position.
            cardRect = this.lastRect;
            if (cardRect == null) {
                return null;
            }
        }
        // Cached so the outline can keep heading for the card if it scrolls out of view.
        this.lastRect = cardRect;
        float progress = this.animProgress;
        // A negative animProgress means scrolling drives the move, so progress comes from the
        // scroll distance.
        if (!(progress >= 0.0f)) {
            progress = getProgress();
        }
        // A scroll-driven move that has reached the card clears the move state and draws on the
        // card itself.
        if (progress >= 1.0f && this.animProgress < 0.0f) {
            reset();
            return cardRect;
        }
        float fraction = RangesKt.coerceIn(progress, 0.0f, 1.0f);
        // Each edge is interpolated linearly. Example: from left 100 to a card at left 300,
        // fraction 0.25 gives 150.
        float left = (cardRect.left - fromRect.left) * fraction + fromRect.left;
        float top = (cardRect.top - fromRect.top) * fraction + fromRect.top;
        float right = (cardRect.right - fromRect.right) * fraction + fromRect.right;
        float bottom = (cardRect.bottom - fromRect.bottom) * fraction + fromRect.bottom;
        return new RectF(left, top, right, bottom);
    }

    public final void animateTo(float progress) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            return;
        }
        this.animProgress = progress;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(progress, 1.0f);
        // The duration is the unfinished share of 150 ms, with a 60 ms floor. Example: progress
        // 0.4 gives 90 ms; progress 0.8 gives 30 ms, raised to 60.
        long duration = (long) ((1.0f - progress) * 150);
        if (duration < 60) {
            duration = 60;
        }
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new AnimationUpdateListener(this, 0, recyclerView));
        valueAnimator.addListener(new RevealAnimatorListener(this, 0, recyclerView));
        valueAnimator.start();
        // Stored so the end listener resets the move only if this is still the latest animator.
        this.animator = valueAnimator;
    }

    public final float getProgress() {
        // A scroll range under 1 px counts as complete, which also avoids dividing by zero.
        if (Math.abs(this.scrollRange) < 1.0f) {
            return 1.0f;
        }
        return RangesKt.coerceIn((this.scrollOffset - this.scrollStart) / this.scrollRange, 0.0f, 1.0f);
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        RectF highlightRect;
        if (!this.adapter.showSelection || (highlightRect = computeTargetRect(recyclerView)) == null) {
            return;
        }
        highlightRect.offset(-this.scrollOffset, 0.0f);
        // Half the stroke moves the edge inward so the stroke fits inside the rectangle, and the
        // negative insetWidth grows it outward. Example: a 6 px stroke and a 10 px insetWidth give
        // -7, so the outline grows by 7 px on each side.
        float inset = (this.strokeWidth / 2.0f) + (-this.insetWidth);
        highlightRect.inset(inset, inset);
        canvas.drawRoundRect(highlightRect, this.cornerRadius, this.cornerRadius, this.paint);
    }

    public final void reset() {
        this.targetRect = null;
        this.lastRect = null;
        this.selectedPosition = RecyclerView.NO_POSITION;
        this.animProgress = -1.0f;
        this.animator = null;
    }
}
