/*
 * A NestedScrollView that adds no behaviour of its own. Both constructors pass straight to the
 * superclass, and the second lets layout XML inflate it with attributes.
 */
package com.welrovan.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * Scrolling page of the settings dialog, one per section; NestedScrollView scrolls smoothly to the
 * view that takes focus.
 */
public class SmoothNestedScrollView extends NestedScrollView {
    public SmoothNestedScrollView(Context context) {
        super(context);
    }

    public SmoothNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
