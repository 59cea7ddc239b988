/*
 * Focus highlight for a MaterialButton. On gaining focus it applies the focused stroke color and
 * width and scales the view up to 103%. On losing focus it restores the saved stroke and scales
 * back to 100%. Both scale animations take 100 ms.
 */
package app.launcher.actions;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.button.MaterialButton;

public final class StrokeFocusListener implements View.OnFocusChangeListener {
    public final View view;
    public final int strokeColor;
    public final int strokeWidth;
    public final ColorStateList unfocusedStroke;
    public final int unfocusedWidth;

    public StrokeFocusListener(
        View v,
        int focusColor,
        int focusWidth,
        ColorStateList defaultStroke,
        int defaultWidth
    ) {
        this.view = v;
        this.strokeColor = focusColor;
        this.strokeWidth = focusWidth;
        this.unfocusedStroke = defaultStroke;
        this.unfocusedWidth = defaultWidth;
    }

    @Override
    public final void onFocusChange( View dialog, boolean hasFocus ) {
        if (hasFocus) {
            ( (MaterialButton)this.view ).setStrokeColor( ColorStateList.valueOf( this.strokeColor )  );
            ( (MaterialButton)this.view ).setStrokeWidth( this.strokeWidth );
            // The stroke is set on the stored view, while the scale animation runs on the view
            // that received the focus change.
            dialog.animate().scaleX( 1.03F ).scaleY( 1.03F ).setDuration( 100L ).start();
        } else {
            ( (MaterialButton)this.view ).setStrokeColor( this.unfocusedStroke );
            ( (MaterialButton)this.view ).setStrokeWidth( this.unfocusedWidth );
            dialog.animate().scaleX( 1.0F ).scaleY( 1.0F ).setDuration( 100L ).start();
        }
    }
}
