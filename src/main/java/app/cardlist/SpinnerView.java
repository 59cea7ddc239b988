/*
 * Circular progress view. It draws a translucent dark disc and a faint white track ring, with a
 * white arc that sweeps clockwise from the top as progress goes from 0 to 1 and an optional white
 * icon in the centre. show restarts it at a given centre point, fades it in and runs progress
 * linearly over the given duration. Afterwards AnimationListener hides and resets it and calls the
 * completion callback, unless the run was cancelled. reset stops everything and hides the view,
 * which always measures itself as a square of sizePx.
 */
package app.cardlist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import kotlin.jvm.functions.Function0;

public final class SpinnerView extends View {
    /**
     * The current progress run, which reset cancels and clears.
     */
    public ValueAnimator spinAnimator;
    public final float density;
    /**
     * Stroke width of the arc and track: 5 dp, or 7 dp when show asks for a size above 64 dp.
     */
    public float strokeWidth;
    public final Paint trackPaint;
    public final Paint arcPaint;
    public final Paint backgroundPaint;

    public Drawable icon;
    /**
     * Side length of the square in pixels, 64 dp by default; onMeasure reports only this size.
     */
    public int sizePx;
    /**
     * Sweep fraction read by onDraw; reset and the end of an uncancelled run set it back to 0.
     */
    public float progress;
    public final RectF arcBounds;

    public SpinnerView(Context context) {
        super(context);
        this.density = getResources().getDisplayMetrics().density;
        this.strokeWidth = 5.0f * this.density;
        Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(this.strokeWidth);
        this.trackPaint = track;
        Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(this.strokeWidth);
        arc.setStrokeCap(Paint.Cap.ROUND);
        this.arcPaint = arc;
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(Color.argb(150, 0, 0, 0));
        this.backgroundPaint = background;
        this.arcBounds = new RectF();
        this.sizePx = (int) (64 * this.density);
        // The view starts hidden until show makes it visible.
        setVisibility(GONE);
        setClickable(false);
        setFocusable(false);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public final int getSizePx() {
        return this.sizePx;
    }

    /**
     * Cancelling spinAnimator calls the listener's cancel callback before its end callback, so an
     * interrupted run never calls its completion. The fade-in started by animate() is cancelled as
     * well.
     */
    public final void reset() {
        if (this.spinAnimator != null) {
            this.spinAnimator.cancel();
        }

        this.spinAnimator = null;
        animate().cancel();
        setVisibility(GONE);
        this.progress = 0.0f;
    }

    /**
     * startX and startY are the centre in parent coordinates and size is in dp. delay applies only
     * to the fade-in, while the progress run starts immediately.
     */
    public final void show(float startX, float startY, long duration, long delay, int size, Integer iconRes, Function0 onComplete) {
        // Any earlier run is cancelled first, which drops its completion callback.
        reset();
        int newSizePx = (int) (((float) size) * this.density);
        // requestLayout is called only when the size actually changes, because onMeasure reads
        // sizePx.
        if (newSizePx != this.sizePx) {
            this.sizePx = newSizePx;
            requestLayout();
        }

        this.strokeWidth = size > 64 ? 7.0f * this.density : 5.0f * this.density;
        Paint track = this.trackPaint;
        track.setStrokeWidth(this.strokeWidth);
        Paint arc = this.arcPaint;
        arc.setStrokeWidth(this.strokeWidth);
        Drawable tinted = null;
        if (iconRes != null) {
            Drawable loaded = ContextCompat.getDrawable(this.getContext(), iconRes);
            if (loaded != null) {
                // mutate gives this drawable its own state, so the white tint does not affect
                // other users of the same resource.
                Drawable it = loaded.mutate();
                if (it != null) {
                    it.setTint(Color.WHITE);
                    tinted = it;
                }
            }
        }

        this.icon = tinted;
        arc.setColor(Color.WHITE);
        track.setColor(ColorUtils.setAlphaComponent(Color.WHITE, 60));
        // Translation centres the square on the start point. For example, size 48 at density 2
        // gives sizePx 96, so the translation is startX - 48.
        this.setTranslationX(startX - (float) this.sizePx / 2.0f);
        this.setTranslationY(startY - (float) this.sizePx / 2.0f);
        this.progress = 0.0f;
        this.setAlpha(0.0f);
        this.setVisibility(VISIBLE);
        this.animate().alpha(1.0f).setStartDelay(delay).setDuration(120L).start();
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ProgressUpdateListener(1, this));
        animator.addListener(new AnimationListener(this, onComplete));
        animator.start();
        this.spinAnimator = animator;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The inset is half the stroke plus 1 dp, which keeps the stroke inside the view. At
        // density 2, a 10 px stroke gives 7 px padding.
        float padding = this.strokeWidth / 2.0f + this.density;
        RectF arcBounds = this.arcBounds;
        arcBounds.set(padding, padding, this.getWidth() - padding, this.getHeight() - padding);
        canvas.drawOval(arcBounds, this.backgroundPaint);
        canvas.drawOval(arcBounds, this.trackPaint);
        // Starts at -90°, the top, and sweeps clockwise by progress × 360°, so 0.25 draws a
        // quarter ring.
        canvas.drawArc(arcBounds, -90.0f, this.progress * 360.0f, false, this.arcPaint);
        Drawable icon = this.icon;

        if (icon != null) {
            // The icon is inset by 28% of the width on every side, so a 128 px view gets a 35 px
            // inset.
            int iconInset = (int) ((float) this.getWidth() * 0.28f);
            icon.setBounds(iconInset, iconInset, this.getWidth() - iconInset, this.getHeight() - iconInset);
            icon.draw(canvas);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored.
        this.setMeasuredDimension(this.sizePx, this.sizePx);
    }
}
