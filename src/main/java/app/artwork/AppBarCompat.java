/*
 * Static one-line wrappers around platform calls: clearing a BottomAppBar's ambient and spot
 * outline shadow colors, building PrecomputedText parameters from a TextPaint, and creating a
 * typeface of a given weight.
 */
package app.artwork;

import android.graphics.Typeface;
import android.text.PrecomputedText;
import android.text.TextPaint;

import com.google.android.material.bottomappbar.BottomAppBar;

public abstract class AppBarCompat {
    public static void clearAmbientShadowColor(BottomAppBar bar) {
        // Color int 0 has zero alpha, which makes this outline shadow invisible; the spot shadow
        // setter below does the same.
        bar.setOutlineAmbientShadowColor(0);
    }

    public static PrecomputedText.Params buildParams(PrecomputedText.Params.Builder builder) {
        return builder.build();
    }

    public static Typeface createTypefaceStyle(Typeface typeface, int weight) {
        // The false argument asks for an upright, not italic, face; weight is passed through
        // unchanged.
        return Typeface.create(typeface, weight, false);
    }

    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static void clearSpotShadowColor(BottomAppBar bar) {
        bar.setOutlineSpotShadowColor(0);
    }
}
