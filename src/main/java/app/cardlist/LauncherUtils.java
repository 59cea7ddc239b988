/*
 * Static helpers used while building and theming the card list screen. They cover a
 * component-state check for alias activities, an action row rebuilt from hints and finished after
 * layout, theming of the battery widget, width sums for layout, a nearest-palette-colour search,
 * eviction of a file's cached images from Coil's memory cache, and small view lookups. The colour
 * tables and the initialized flag are static state that none of these methods read.
 */
package app.cardlist;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.databinding.ActionButtonBinding;
import androidx.core.view.ViewCompat;
import app.tasks.FitHintsRunnable;
import coil.Coil;
import coil.memory.MemoryCache;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

import com.welrovan.MainActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.WeakHashMap;

public abstract class LauncherUtils {

    /**
     * Colours stored as packed ARGB ints, negative because the alpha byte is high.
     */
    public static final int[] SWATCH_COLORS = new int[]{-13816531, -15592942, -1315861, -14996661, -12968149, -14730709};
    public static final int[] ACCENT_COLORS = new int[]{-1754827, -291840, -16121, -4142541, -13453286, -16728155, -16729900, -14776091, -10720320, -7461718, -1294214, -1};
    public static volatile boolean initialized;

    /**
     * Returns true when the alias for (major, minor) is explicitly enabled. Version 0.9 also
     * counts as on in any state other than COMPONENT_ENABLED_STATE_DISABLED, including the
     * default; every other version counts only when explicitly enabled.
     */
    public static final boolean isComponentEnabled(PackageManager packageManager, MainActivity mainActivity, int major, int minor) {
        ComponentName componentName = new ComponentName(mainActivity.getPackageName(), aliasComponentName(major, minor));
        // getComponentEnabledSetting throws IllegalArgumentException when no such component
        // exists.
        int componentState = packageManager.getComponentEnabledSetting(componentName);
        return componentState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED || componentState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && major == 0 && minor == 9;
    }

    public static String aliasComponentName(int major, int minor) {
        // For example, (1, 2) gives "com.welrovan.alias.V1_2".
        return "com.welrovan.alias.V" + major + "_" + minor;
    }

    /**
     * Rebuilds the actions row from scratch. Old children are removed, then one inflated row per
     * hint is added, each with an oval symbol badge whose colours swap between dark and light
     * themes and a label in the theme's primary text colour. An empty list leaves the row empty.
     */
    public static void bindItems(View root, ThemeTokens theme, List hints) {
        LinearLayout actionsContainer = root.findViewById(2131296560);
        actionsContainer.removeAllViews();
        Iterator iterator = hints.iterator();
        while (iterator.hasNext()) {
            Hint hint = (Hint) iterator.next();
            LayoutInflater inflater = LayoutInflater.from(root.getContext());
            ActionButtonBinding hintBinding = ActionButtonBinding.bind(inflater.inflate(2131492929, actionsContainer, false));
            TextView symbol = hintBinding.symbolView;
            symbol.setText(hint.symbol);
            float density = root.getResources().getDisplayMetrics().density;
            GradientDrawable symbolBg = new GradientDrawable();
            symbolBg.setShape(GradientDrawable.OVAL);
            symbolBg.setColor(theme.isDark ? Color.parseColor("#E8E8E8") : Color.parseColor("#2D2D2D"));
            symbol.setBackground(symbolBg);
            symbol.setTextColor(theme.isDark ? Color.parseColor("#2D2D2D") : Color.WHITE);
            TextView text = hintBinding.labelView;
            text.setText(hint.label);
            text.setTextColor(theme.textPrimary);
            LinearLayout row = hintBinding.root;
            // Each row gets its own click listener, built from that hint's onTap.
            row.setOnClickListener(new ActionClickListener(0, hint.onTap));
            actionsContainer.addView(row);
        }

        // The follow-up work on the row needs real sizes. If root has not been laid out, or has a
        // layout pending, it waits for the next layout change; otherwise it is posted to root's
        // message queue.
        if (!ViewCompat.isLaidOut(root) || root.isLayoutRequested()) {
            root.addOnLayoutChangeListener(new LayoutPostListener(root, actionsContainer));
        } else {
            root.post(new FitHintsRunnable(root, 3, actionsContainer));
        }
    }

    /**
     * Uses the theme's primary text colour for both labels and as the tint of both icons, then
     * shows the battery charge.
     */
    public static void bindBatteryInfo(View root, ThemeTokens theme) {
        int color = theme.textPrimary;
        ColorStateList iconTint = ColorStateList.valueOf(color);
        TextView label = root.findViewById(2131296933);
        label.setTextColor(color);
        ImageView wifiIcon = root.findViewById(2131296934);
        wifiIcon.setImageTintList(iconTint);
        ImageView batteryIcon = root.findViewById(2131296932);
        batteryIcon.setImageTintList(iconTint);
        TextView value = root.findViewById(2131296931);
        value.setTextColor(color);

        Context context = value.getContext();
        // The literal is Context.BATTERY_SERVICE. A null or wrongly typed result becomes a null
        // manager through the instanceof check.
        Object systemService = context.getSystemService("batterymanager");

        Object service = systemService instanceof BatteryManager ? systemService : null;
        BatteryManager bm = (BatteryManager) service;
        Integer level = null;

        if (bm != null) {
            // The capacity is a percentage.
            level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }

        // A missing manager or a negative level leaves the label empty; a level of 57 shows "57%".
        value.setText(level != null && level >= 0 ? (level + "%") : "");
    }

    /**
     * For indices 0 to count-1, adds each total width plus its divider times scale, truncated
     * toward zero. For example, count 2, totalW {100, 80}, dividers {10, 10} and scale 0.5 give
     * 105 + 85 = 190. A count of 0 returns 0, and both arrays need at least count entries.
     */
    public static final int sumWidths(int count, int[] totalW, int[] dividers, float scale) {
        int sum = 0;
        Iterable range = RangesKt.until(0, count);
        Iterator iterator = range.iterator();

        while (((IntIterator) iterator).hasNext()) {
            int idx = ((IntIterator) iterator).nextInt();
            sum += totalW[idx] + (int) ((float) dividers[idx] * scale);
        }

        return sum;
    }

    /**
     * Uses weights of 2 for red, 4 for green and 3 for blue, and ignores alpha. Only a strictly
     * smaller distance replaces the best, so ties keep the earliest index and an empty array
     * returns 0. For example, with target (255,0,0), the colour (200,0,0) scores 6050 and
     * (255,40,0) scores 6400, so the first one wins.
     */
    public static int findClosestColorIndex(int[] colors, int targetColor) {
        long minDist = Long.MAX_VALUE;
        int bestIdx = 0;

        for (int i = 0; i < colors.length; i++) {
            long dr = (long) (Color.red(targetColor) - Color.red(colors[i]));
            long dg = (long) (Color.green(targetColor) - Color.green(colors[i]));
            long db = (long) (Color.blue(targetColor) - Color.blue(colors[i]));
            // weighted squared RGB distance
            long dist = (dr * dr) * 2L + (dg * dg) * 4L + (db * db) * 3L;
            if (dist < minDist) {
                minDist = dist;
                bestIdx = i;
            }
        }

        return bestIdx;
    }

    /**
     * Does nothing for a null or empty URL, or when the image loader has no memory cache.
     */
    public static void evictFromCache(Context context, String imageUrl) {
        if (imageUrl != null && imageUrl.length() != 0) {

            MemoryCache memoryCache = Coil.imageLoader(context).getMemoryCache();

            if (memoryCache != null) {
                // Covers are cached under "path#lastModified", so every entry of this file goes.
                // The entry is removed from both caches; the weak cache map is only touched while
                // holding the store's lock.
                for (MemoryCache.Key key : new java.util.ArrayList<>(memoryCache.getKeys())) {
                    // The "#" suffix limits the match to the whole path: "a.png" removes
                    // "a.png#123" but not "a.png.bak#123".
                    if (key.getKey().startsWith(imageUrl + "#")) memoryCache.remove(key);
                }
            }
        }
    }

    /**
     * Returns null when the tag is absent or holds another type.
     */
    public static HighlightView findHighlightView(View root) {
        Object tagValue = root.getTag(2131296948);
        HighlightView hView = tagValue instanceof HighlightView ? (HighlightView) tagValue : null;
        return hView;
    }

    /**
     * Returns start plus end margin, or 0 when the view has no layout params or they carry no
     * margins.
     */
    public static final int getHorizontalMargins(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        ViewGroup.MarginLayoutParams params = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        return params != null ? params.getMarginStart() + params.getMarginEnd() : 0;
    }
}
