/*
 * Immutable value holding the resolved theme colors that ThemeApplier builds in loadTokens and
 * reads when choosing drawables and text colors. Two instances are equal only when all ten fields
 * match, and hashCode and toString cover the same fields, so tokens can be compared or logged as
 * plain values.
 */
package app.cardlist;

public final class ThemeTokens {
    /**
     * Colors are packed ARGB ints as used by android.graphics.Color.
     */
    public final int accentColor;
    public final int bgColor;
    /**
     * Label color for text drawn on an accent fill, picked by loadTokens from the accent's
     * luminance.
     */
    public final int onAccentColor;
    /**
     * The three surface colors are the background blended toward fixed tints, for cards, modals
     * and rows.
     */
    public final int surfaceCardColor;
    public final int surfaceModalColor;
    public final int surfaceRowColor;
    public final int textMuted;
    public final int textPrimary;
    public final int textSecondary;
    /**
     * True when the background's luminance is below 0.45; it selects the dark or light variant of
     * many alphas and fixed colors.
     */
    public final boolean isDark;

    /**
     * Parameter order differs from the field order: onAccentColor is second and bgColor third, so
     * positional callers must follow this list.
     */
    public ThemeTokens(int accentColor, int onAccentColor, int bgColor, boolean isDark, int surfaceModalColor, int surfaceCardColor, int surfaceRowColor, int textPrimary, int textSecondary, int textMuted) {
        this.accentColor = accentColor;
        this.onAccentColor = onAccentColor;
        this.bgColor = bgColor;
        this.isDark = isDark;
        this.surfaceModalColor = surfaceModalColor;
        this.surfaceCardColor = surfaceCardColor;
        this.surfaceRowColor = surfaceRowColor;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.textMuted = textMuted;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ThemeTokens)) {
            return false;
        }
        ThemeTokens themeTokens = (ThemeTokens) obj;
        if (this.accentColor != themeTokens.accentColor || this.onAccentColor != themeTokens.onAccentColor || this.bgColor != themeTokens.bgColor || this.isDark != themeTokens.isDark || this.surfaceModalColor != themeTokens.surfaceModalColor || this.surfaceCardColor != themeTokens.surfaceCardColor || this.surfaceRowColor != themeTokens.surfaceRowColor || this.textPrimary != themeTokens.textPrimary || this.textSecondary != themeTokens.textSecondary || this.textMuted != themeTokens.textMuted) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Uses the usual 31-multiplier chain in constructor-parameter order; it must cover the
        // same fields as equals so that equal tokens hash alike.
        int result = Integer.hashCode(this.accentColor) * 31;
        result = (Integer.hashCode(this.onAccentColor) + result) * 31;
        result = (Integer.hashCode(this.bgColor) + result) * 31;
        result = (Boolean.hashCode(this.isDark) + result) * 31;
        result = (Integer.hashCode(this.surfaceModalColor) + result) * 31;
        result = (Integer.hashCode(this.surfaceCardColor) + result) * 31;
        result = (Integer.hashCode(this.surfaceRowColor) + result) * 31;
        result = (Integer.hashCode(this.textPrimary) + result) * 31;
        result = (Integer.hashCode(this.textSecondary) + result) * 31;
        return Integer.hashCode(this.textMuted) + result;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ThemeTokens(accentColor=");
        sb.append(this.accentColor);
        sb.append(", onAccentColor=");
        sb.append(this.onAccentColor);
        sb.append(", bgColor=");
        sb.append(this.bgColor);
        sb.append(", isDark=");
        sb.append(this.isDark);
        sb.append(", surfaceModalColor=");
        sb.append(this.surfaceModalColor);
        sb.append(", surfaceCardColor=");
        sb.append(this.surfaceCardColor);
        sb.append(", surfaceRowColor=");
        sb.append(this.surfaceRowColor);
        sb.append(", textPrimary=");
        sb.append(this.textPrimary);
        sb.append(", textSecondary=");
        sb.append(this.textSecondary);
        sb.append(", textMuted=");
        sb.append(this.textMuted);
        sb.append(")");
        return sb.toString();
    }
}
