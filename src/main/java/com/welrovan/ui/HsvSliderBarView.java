/*
 * A horizontal colour bar with a pentagon thumb that edits one HSV channel, chosen by mode, while
 * the other two stay fixed. The bar is filled with a gradient across the edited channel. The
 * gradient is rebuilt whenever the size, the mode or any channel changes. Touch drags and
 * left/right D-pad keys both end in setFraction. setFraction maps a 0–1 position onto the channel,
 * redraws, and reports all three channels to the listener.
 */
package com.welrovan.ui;

import app.cardlist.HsvChannel;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

import androidx.core.graphics.ColorUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class HsvSliderBarView extends View {
    /**
     * Change this through setAccentColor so the thumb, thumb-outline and focus paints follow it.
     * Writing the field directly recolours nothing.
     */
    public int accentColor;
    public final Paint borderPaint;
    public final RectF bounds;
    /**
     * Channels are kept in HSV ranges by their setters: hue is 0–360 degrees, and saturation and
     * value are 0–1.
     */
    public float colorValue;
    public final float cornerRadius;
    public final Paint focusPaint;
    public final Paint gradientPaint;
    public float hue;
    /**
     * The ordinal chooses the channel in every switch below: 0 edits hue, 1 saturation and 2
     * value.
     */
    public HsvChannel mode;
    /**
     * Called with hue, saturation and value as Floats after each change made through setFraction.
     * The plain setters do not call it.
     */
    public Function3 onValueChangedListener;
    public float saturation;
    public final Paint thumbPaint;
    public final Path thumbPath;
    public final Paint thumbStrokePaint;

    public HsvSliderBarView(Context context) {
        this(context, null, 6, 0);
    }

    public HsvSliderBarView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    // Bit 2 of the mask drops the attribute set
    public HsvSliderBarView(Context context, AttributeSet attributeSet, int mask, int marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }

    public HsvSliderBarView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mode = HsvChannel.HUE;
        this.saturation = 1.0f;
        this.colorValue = 1.0f;
        this.accentColor = Color.parseColor("#5624AA");
        this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#383C48"));
        paint.setStyle(Paint.Style.STROKE);
        // Stroke widths, radii and thumb sizes are given in dp and multiplied by the display
        // density to get pixels.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
        this.borderPaint = paint;
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(Color.parseColor("#5624AA"));
        paint2.setStyle(Paint.Style.FILL);
        this.thumbPaint = paint2;
        Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint3.setColor(Color.parseColor("#00838F"));
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(getResources().getDisplayMetrics().density * 1.0f);
        this.thumbStrokePaint = paint3;
        Paint paint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint4.setColor(Color.parseColor("#5624AA"));
        paint4.setStyle(Paint.Style.STROKE);
        paint4.setStrokeWidth(getResources().getDisplayMetrics().density * 2.5f);
        this.focusPaint = paint4;
        this.bounds = new RectF();
        this.cornerRadius = getResources().getDisplayMetrics().density * 4.0f;
        this.thumbPath = new Path();
        // The view is focusable so the D-pad can reach it, which lets onKeyDown receive left and
        // right.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public final HsvChannel getMode() {
        return this.mode;
    }

    public final float getHue() {
        return this.hue;
    }

    public final float getSaturation() {
        return this.saturation;
    }

    public final float getColorValue() {
        return this.colorValue;
    }

    public final int getAccentColor() {
        return this.accentColor;
    }

    public final Function3 getOnValueChangedListener() {
        return this.onValueChangedListener;
    }

    public final void setAccentColor(int color) {
        this.accentColor = color;
        this.thumbPaint.setColor(color);
        // The thumb outline is the accent colour blended 35% toward black.
        this.thumbStrokePaint.setColor(ColorUtils.blendARGB(color, Color.BLACK, 0.35f));
        this.focusPaint.setColor(color);
        invalidate();
    }

    @Override // android.view.View
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The bar gets the view height minus 12 dp, leaving room below for the thumb, but never
        // less than 16 dp. Example at density 2: a height of 80 px gives 80 − 24 = 56 px. A height
        // of 40 px gives 16 px, which is raised to 32.
        float barHeight = height - (getResources().getDisplayMetrics().density * 12.0f);
        float minBarHeight = getResources().getDisplayMetrics().density * 16.0f;
        if (barHeight < minBarHeight) {
            barHeight = minBarHeight;
        }
        this.bounds.set(0.0f, 0.0f, width, barHeight);
        // The gradient spans the width, so it is rebuilt whenever the size changes.
        updateGradient();
    }

    public final void setMode(HsvChannel value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.mode = value;
        updateGradient();
        invalidate();
    }

    public final void setHue(float value) {
        this.hue = RangesKt.coerceIn(value, 0.0f, 360.0f);
        updateGradient();
        invalidate();
    }

    public final void setSaturation(float value) {
        this.saturation = RangesKt.coerceIn(value, 0.0f, 1.0f);
        updateGradient();
        invalidate();
    }

    public final void setColorValue(float value) {
        this.colorValue = RangesKt.coerceIn(value, 0.0f, 1.0f);
        updateGradient();
        invalidate();
    }

    public final void setOnValueChangedListener(Function3 listener) {
        this.onValueChangedListener = listener;
    }

    public final void updateGradient() {
        // Before layout the width is 0, so this returns early; onSizeChanged builds the gradient
        // once the view has a size.
        if (getWidth() <= 0) {
            return;
        }
        float width = getWidth();
        int ordinal = this.mode.ordinal();
        Paint paint = this.gradientPaint;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new NoWhenBranchMatchedException();
                }
                // Value mode runs from black to full brightness at the current hue and saturation.
                int startColor = Color.HSVToColor(new float[]{this.hue, this.saturation, 0.0f});
                int endColor = Color.HSVToColor(new float[]{this.hue, this.saturation, 1.0f});
                paint.setShader(new LinearGradient(0.0f, 0.0f, width, 0.0f, startColor, endColor, Shader.TileMode.CLAMP));
                return;
            }
            // Saturation mode runs from the unsaturated grey to the fully saturated colour, both
            // at the current value.
            int startColor = Color.HSVToColor(new float[]{this.hue, 0.0f, this.colorValue});
            int endColor = Color.HSVToColor(new float[]{this.hue, 1.0f, this.colorValue});
            paint.setShader(new LinearGradient(0.0f, 0.0f, width, 0.0f, startColor, endColor, Shader.TileMode.CLAMP));
            return;
        }
        // Hue mode ignores saturation and value. The null positions spread the seven stops evenly,
        // 60 degrees apart, so they sweep the whole wheel back to red.
        int[] hueStops = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
        paint.setShader(new LinearGradient(0.0f, 0.0f, width, 0.0f, hueStops, (float[]) null, Shader.TileMode.CLAMP));
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        float value;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        RectF rectF = this.bounds;
        // The order matters: the gradient first, then the border, then the focus ring over the
        // border.
        canvas.drawRoundRect(rectF, this.cornerRadius, this.cornerRadius, this.gradientPaint);
        canvas.drawRoundRect(rectF, this.cornerRadius, this.cornerRadius, this.borderPaint);
        if (hasFocus()) {
            canvas.drawRoundRect(rectF, this.cornerRadius, this.cornerRadius, this.focusPaint);
        }
        int ordinal = this.mode.ordinal();
        if (ordinal == 0) {
            value = this.hue / 360.0f;
        } else if (ordinal == 1) {
            value = this.saturation;
        } else {
            if (ordinal != 2) {
                throw new NoWhenBranchMatchedException();
            }
            value = this.colorValue;
        }
        float fraction = RangesKt.coerceIn(value, 0.0f, 1.0f);
        float thumbSizeDp = 14;
        float thumbWidth = getResources().getDisplayMetrics().density * thumbSizeDp;
        float thumbHeight = getResources().getDisplayMetrics().density * thumbSizeDp;
        float valueX = fraction * getWidth();
        float halfWidth = thumbWidth / 2;
        // The thumb centre is kept half a thumb from each edge so the thumb is never cut off.
        // Example at density 2 with a width of 400 px: the thumb is 28 px wide. Hue 0 gives x = 0,
        // which is pulled to 14, and hue 360 gives 400, which is pulled to 386.
        float thumbX = RangesKt.coerceIn(valueX, halfWidth, getWidth() - halfWidth);
        // The tip starts 2 dp above the bar's bottom, so it overlaps the bar. The shape widens to
        // full width at 45% of its height, then runs straight down. When the bar is not clamped to
        // 16 dp, the thumb ends exactly at the view's bottom edge. Example at density 2 with a
        // height of 80: the bar ends at 56, the tip sits at 52 and the base at 80.
        float thumbTop = rectF.bottom - (getResources().getDisplayMetrics().density * 2.0f);
        Path path = this.thumbPath;
        path.reset();
        path.moveTo(thumbX, thumbTop);
        path.lineTo(thumbX + halfWidth, thumbTop + (0.45f * thumbHeight));
        path.lineTo(thumbX + halfWidth, thumbTop + thumbHeight);
        path.lineTo(thumbX - halfWidth, thumbTop + thumbHeight);
        path.lineTo(thumbX - halfWidth, thumbTop + (0.45f * thumbHeight));
        path.close();
        canvas.drawPath(path, this.thumbPaint);
        canvas.drawPath(path, this.thumbStrokePaint);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        int action = event.getAction();
        // Down and move set the value and stop the parent from intercepting. Up and cancel
        // give interception back. All other actions go to View.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return super.onTouchEvent(event);
            }
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            return true;
        }
        ViewParent parent2 = getParent();
        if (parent2 != null) {
            parent2.requestDisallowInterceptTouchEvent(true);
        }
        // The position is x divided by the width, clamped to 0–1, so dragging past either end pins
        // the value to that end. Example: a width of 400 and x of 100 in hue mode gives 0.25,
        // which is hue 90.
        setFraction(RangesKt.coerceIn(event.getX() / getWidth(), 0.0f, 1.0f));
        return true;
    }

    @Override // android.view.View, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        float step;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Each press moves 3.5% of the range, which is 12.6 degrees of hue or 0.035 of
            // saturation or value.
            step = -0.035f;
        } else {
            if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                return super.onKeyDown(keyCode, event);
            }
            step = 0.035f;
        }
        adjustValue(step);
        return true;
    }

    /**
     * Converts the current channel to 0–1, adds the delta, clamps the result and applies it
     * through setFraction, so key steps also reach the listener.
     */
    public final void adjustValue(float delta) {
        int ordinal = this.mode.ordinal();
        float current;
        if (ordinal == 0) {
            current = this.hue / 360.0f;
        } else if (ordinal == 1) {
            current = this.saturation;
        } else {
            if (ordinal != 2) {
                throw new NoWhenBranchMatchedException();
            }
            current = this.colorValue;
        }
        setFraction(RangesKt.coerceIn(current + delta, 0.0f, 1.0f));
    }

    public final void setFraction(float fraction) {
        int ordinal = this.mode.ordinal();
        if (ordinal == 0) {
            setHue(fraction * 360.0f);
        } else if (ordinal == 1) {
            setSaturation(fraction);
        } else {
            if (ordinal != 2) {
                throw new NoWhenBranchMatchedException();
            }
            setColorValue(fraction);
        }
        updateGradient();
        invalidate();
        Function3 listener = this.onValueChangedListener;
        if (listener != null) {
            // The listener always gets all three channels, not only the edited one.
            listener.invoke(Float.valueOf(this.hue), Float.valueOf(this.saturation), Float.valueOf(this.colorValue));
        }
    }
}
