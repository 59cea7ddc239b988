/*
 * A text view that draws its text twice to get an outline. The first pass draws a stroke in
 * outlineColor at outlineWidth. The second is the normal filled pass in the text colour, drawn on
 * top. Swapping the text colour during drawing would normally schedule another redraw, so
 * invalidate() does nothing while the outline pass runs. A width of zero turns the outline off.
 */
package com.welrovan.ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class OutlinedTextView extends AppCompatTextView {
    public float outlineWidth;
    public int outlineColor;
    public boolean drawingOutline = false;

    public OutlinedTextView(Context context) {
        this(context, null, 6, 0);
    }

    public OutlinedTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    // Bit 2 of the mask drops the attribute set
    public OutlinedTextView(Context context, AttributeSet attributeSet, int mask, int marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, android.R.attr.textViewStyle);
    }

    public OutlinedTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public final void setOutlineColor(int color) {
        this.outlineColor = color;
        invalidate();
    }

    public final void setOutlineWidth(float width) {
        this.outlineWidth = width;
        // The width is rounded up and used as padding on every side, so the stroke, which extends
        // past the glyph edges, is not clipped. This replaces any padding set earlier. Example: a
        // width of 2.4 gives 3 px of padding.
        int padding = (int) Math.ceil(width);
        setPadding(padding, padding, padding, padding);
        setShadowLayer(width, 0.0f, 0.0f, 0);
        invalidate();
    }

    public final float getOutlineWidth() {
        return this.outlineWidth;
    }

    public final int getOutlineColor() {
        return this.outlineColor;
    }

    @Override // android.view.View
    public void invalidate() {
        if (!this.drawingOutline) {
            super.invalidate();
        }
    }

    @Override // androidx.appcompat.widget.AppCompatTextView, android.widget.TextView, android.view.View
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (this.outlineWidth > 0.0f) {
            // The colour is saved so it can be restored after the outline pass. setTextColor is
            // used instead of the paint colour because TextView sets the paint colour from its
            // current text colour inside onDraw.
            int currentTextColor = getCurrentTextColor();
            this.drawingOutline = true;
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(this.outlineWidth);
            getPaint().setStrokeJoin(Paint.Join.ROUND);
            setTextColor(this.outlineColor);
            super.onDraw(canvas);
            // The paint goes back to FILL before the second pass, so the normal text is filled
            // over the outline.
            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(currentTextColor);
            this.drawingOutline = false;
        }
        super.onDraw(canvas);
    }
}
