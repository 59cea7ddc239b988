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

/**
 * Horizontal slider for one HSV channel. Hue is 0–360 and saturation and value are 0–1. The thumb
 * sits in the strip below the bar.
 */
public final class HsvSliderBarView extends View {
    public int accentColor;
    public final Paint borderPaint;
    public final RectF bounds;
    public float colorValue;
    public final float cornerRadius;
    public final Paint focusPaint;
    public final Paint gradientPaint;
    public float hue;
    public HsvChannel mode;
    public Function3 onValueChangedListener;
    public float saturation;
    public final Paint thumbPaint;
    public final Path thumbPath;
    public final Paint thumbStrokePaint;

    public HsvSliderBarView(Context context) {
        // Mask 6 has bit 2 set, so the attribute set becomes null. The default style is always 0.
        this(context, null, 6, 0);
    }

    public HsvSliderBarView(Context context, AttributeSet attributeSet) {
        // Mask 4 leaves bit 2 clear, so the attribute set is kept.
        this(context, attributeSet, 4, 0);
    }

    // Bit 2 of the mask drops the attribute set
    public HsvSliderBarView(Context context, AttributeSet attributeSet, int mask, int marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }

    public HsvSliderBarView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.mode = HsvChannel.HUE;
        this.saturation = 1.0f;
        this.colorValue = 1.0f;
        this.accentColor = Color.parseColor("#5624AA");
        this.gradientPaint = new Paint(1);
        Paint paint = new Paint(1);
        paint.setColor(Color.parseColor("#383C48"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
        this.borderPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setColor(Color.parseColor("#5624AA"));
        paint2.setStyle(Paint.Style.FILL);
        this.thumbPaint = paint2;
        Paint paint3 = new Paint(1);
        paint3.setColor(Color.parseColor("#00838F"));
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(getResources().getDisplayMetrics().density * 1.0f);
        this.thumbStrokePaint = paint3;
        Paint paint4 = new Paint(1);
        paint4.setColor(Color.parseColor("#5624AA"));
        paint4.setStyle(Paint.Style.STROKE);
        paint4.setStrokeWidth(getResources().getDisplayMetrics().density * 2.5f);
        this.focusPaint = paint4;
        this.bounds = new RectF();
        this.cornerRadius = getResources().getDisplayMetrics().density * 4.0f;
        this.thumbPath = new Path();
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

    public final void setAccentColor(int i) {
        this.accentColor = i;
        this.thumbPaint.setColor(i);
        // The thumb and focus ring follow the accent. The thumb stroke is the accent blended 35%
        // toward a fixed color.
        this.thumbStrokePaint.setColor(ColorUtils.blendARGB(i, -16777216, 0.35f));
        this.focusPaint.setColor(i);
        invalidate();
    }

    @Override // android.view.View
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // The bar is the view height minus 12 dp, but never under 16 dp. At density 2 a 60 px view
        // gives a 36 px bar, and a 40 px view gives 16, raised to 32. The 12 dp left below holds
        // the thumb, which starts 2 dp above the bar bottom and is 14 dp tall.
        float fDensity = i2 - (getResources().getDisplayMetrics().density * 12.0f);
        float fDensity2 = getResources().getDisplayMetrics().density * 16.0f;
        if (fDensity < fDensity2) {
            fDensity = fDensity2;
        }
        this.bounds.set(0.0f, 0.0f, i, fDensity);
        updateGradient();
    }

    public final void setMode(HsvChannel value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.mode = value;
        updateGradient();
        invalidate();
    }

    public final void setHue(float f) {
        this.hue = RangesKt.coerceIn(f, 0.0f, 360.0f);
        updateGradient();
        invalidate();
    }

    public final void setSaturation(float f) {
        this.saturation = RangesKt.coerceIn(f, 0.0f, 1.0f);
        updateGradient();
        invalidate();
    }

    public final void setColorValue(float f) {
        this.colorValue = RangesKt.coerceIn(f, 0.0f, 1.0f);
        updateGradient();
        invalidate();
    }

    public final void setOnValueChangedListener(Function3 suspendFunction3) {
        this.onValueChangedListener = suspendFunction3;
    }

    public final void updateGradient() {
        // Before layout the width is 0 and no shader can be built. onSizeChanged calls this again
        // once a size exists.
        if (getWidth() <= 0) {
            return;
        }
        float width = getWidth();
        // Ordinals 0, 1 and 2 are read as hue, saturation and value here, in onDraw, adjustValue
        // and setFraction. Reordering HsvChannel changes all of them.
        int iOrdinal = this.mode.ordinal();
        Paint paint = this.gradientPaint;
        if (iOrdinal != 0) {
            if (iOrdinal != 1) {
                if (iOrdinal != 2) {
                    throw new NoWhenBranchMatchedException();
                }
                // The value bar runs from V=0 to V=1 at the current hue and saturation.
                int iHSVToColor = Color.HSVToColor(new float[]{this.hue, this.saturation, 0.0f});
                int iHSVToColor2 = Color.HSVToColor(new float[]{this.hue, this.saturation, 1.0f});
                paint.setShader(new LinearGradient(0.0f, 0.0f, width, 0.0f, iHSVToColor, iHSVToColor2, Shader.TileMode.CLAMP));
                return;
            }
            // The saturation bar runs from S=0 to S=1 at the current hue and value.
            int iHSVToColor3 = Color.HSVToColor(new float[]{this.hue, 0.0f, this.colorValue});
            int iHSVToColor4 = Color.HSVToColor(new float[]{this.hue, 1.0f, this.colorValue});
            paint.setShader(new LinearGradient(0.0f, 0.0f, width, 0.0f, iHSVToColor3, iHSVToColor4, Shader.TileMode.CLAMP));
            return;
        }
        // Seven hue stops, evenly spaced. The first and last are equal, so both ends of the bar
        // match.
        int[] iArr = {-65536, -256, -16711936, -16711681, -16776961, -65281, -65536};
        paint.setShader(new LinearGradient(0.0f, 0.0f, width, 0.0f, iArr, (float[]) null, Shader.TileMode.CLAMP));
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        float f;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        RectF rectF = this.bounds;
        Paint paint = this.gradientPaint;
        float f2 = this.cornerRadius;
        // The fill goes first, then the border, then the focus ring, each drawn over the one
        // before.
        canvas.drawRoundRect(rectF, f2, f2, paint);
        Paint paint2 = this.borderPaint;
        float f3 = this.cornerRadius;
        canvas.drawRoundRect(rectF, f3, f3, paint2);
        if (hasFocus()) {
            Paint paint3 = this.focusPaint;
            float f4 = this.cornerRadius;
            canvas.drawRoundRect(rectF, f4, f4, paint3);
        }
        int iOrdinal = this.mode.ordinal();
        if (iOrdinal == 0) {
            f = this.hue / 360.0f;
        } else if (iOrdinal == 1) {
            f = this.saturation;
        } else {
            if (iOrdinal != 2) {
                throw new NoWhenBranchMatchedException();
            }
            f = this.colorValue;
        }
        float width = RangesKt.coerceIn(f, 0.0f, 1.0f);
        float f5 = 14;
        float fDensity = getResources().getDisplayMetrics().density * f5;
        float fDensity2 = getResources().getDisplayMetrics().density * f5;
        float width2 = width * getWidth();
        float f6 = fDensity / 2;
        // The thumb centre is kept half a thumb width, 7 dp, from each edge. Example: density 2,
        // width 300 and hue 180 give x = 150, while hue 0 gives x = 0, clamped to 14.
        float width3 = RangesKt.coerceIn(width2, f6, getWidth() - f6);
        float fDensity3 = rectF.bottom - (getResources().getDisplayMetrics().density * 2.0f);
        Path path = this.thumbPath;
        path.reset();
        // The thumb shape points up: the apex touches the bar and the sides start at 45% of its
        // height.
        path.moveTo(width3, fDensity3);
        path.lineTo(width3 + f6, fDensity3 + (0.45f * fDensity2));
        path.lineTo(width3 + f6, fDensity3 + fDensity2);
        path.lineTo(width3 - f6, fDensity3 + fDensity2);
        path.lineTo(width3 - f6, fDensity3 + (0.45f * fDensity2));
        path.close();
        canvas.drawPath(path, this.thumbPaint);
        canvas.drawPath(path, this.thumbStrokePaint);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        int action = event.getAction();
        // Actions 0 and 2 set the value and stop the parent from intercepting. Actions 1 and 3
        // give interception back. All other actions go to View.
        if (action != 0 && action != 2) {
            if (action != 1 && action != 3) {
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
        setFraction(RangesKt.coerceIn(event.getX() / getWidth(), 0.0f, 1.0f));
        return true;
    }

    @Override // android.view.View, android.view.KeyEvent.Callback
    public boolean onKeyDown(int i, KeyEvent event) {
        float f;
        if (i == 21) {
            f = -0.035f;
        } else {
            if (i != 22) {
                return super.onKeyDown(i, event);
            }
            // Each step is 3.5% of the range, for example 12.6° of hue. Other keys fall through to
            // View.
            f = 0.035f;
        }
        adjustValue(f);
        return true;
    }

    public final void adjustValue(float f) {
        int iOrdinal = this.mode.ordinal();
        float f2;
        if (iOrdinal == 0) {
            f2 = this.hue / 360.0f;
        } else if (iOrdinal == 1) {
            f2 = this.saturation;
        } else {
            if (iOrdinal != 2) {
                throw new NoWhenBranchMatchedException();
            }
            f2 = this.colorValue;
        }
        setFraction(RangesKt.coerceIn(f2 + f, 0.0f, 1.0f));
    }

    /**
     * This is the only path that notifies the listener, reached from touch, keys and adjustValue.
     * Calling setHue, setSaturation or setColorValue directly stays silent.
     */
    public final void setFraction(float f) {
        int iOrdinal = this.mode.ordinal();
        if (iOrdinal == 0) {
            setHue(f * 360.0f);
        } else if (iOrdinal == 1) {
            setSaturation(f);
        } else {
            if (iOrdinal != 2) {
                throw new NoWhenBranchMatchedException();
            }
            setColorValue(f);
        }
        updateGradient();
        invalidate();
        Function3 suspendFunction3 = this.onValueChangedListener;
        if (suspendFunction3 != null) {
            // The listener gets the values after clamping: hue in degrees, saturation and value in
            // 0–1.
            suspendFunction3.invoke(Float.valueOf(this.hue), Float.valueOf(this.saturation), Float.valueOf(this.colorValue));
        }
    }
}
