/*
 * Themes a view hierarchy from a set of color tokens and keeps its focus styling current.
 * loadTokens turns two hex colors, taken from arguments or saved preferences, into a ThemeTokens.
 * applyTheme stores those tokens on the root view, tints any HighlightView, hooks focus listeners
 * once, and calls applyThemeToTree, which walks every descendant and chooses drawables and text
 * colors from each view's resource entry name, class and plain tag. The create* methods build
 * those drawables, with corners and strokes given in dp and multiplied by display density.
 * updateFocusHighlight later reads the stored tokens back from the root, moves the HighlightView
 * toward the focused target and redraws focus-container backgrounds through updateFocusContainers.
 */
package app.cardlist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ThemeApplier {
    public static void applyTheme(View view, ThemeTokens tokens) {
        // Stored so updateFocusHighlight can read the same tokens back from this root; until this
        // runs, that method returns at once.
        view.setTag(2131296947, tokens);
        HighlightView highlight = LauncherUtils.findHighlightView(view);
        if (highlight != null) {
            highlight.strokePaint.setColor(tokens.accentColor);
            highlight.fillPaint.setColor(tokens.accentColor);
            // Alpha out of 255, matching the fill alpha createAccentOutline uses.
            highlight.fillAlpha = tokens.isDark ? 40 : 30;
            // The paints were changed outside of drawing, so the view must be invalidated before
            // the new colors appear.
            highlight.invalidate();
        }
        // The listener stored under this second tag key marks that the focus hooks are in place,
        // so a repeated applyTheme on the same root skips this block and the observers are
        // registered only once; later calls only retint.
        if (view.getTag(2131296945) == null) {
            GlobalFocusChangeListener listener = new GlobalFocusChangeListener(view);
            view.getViewTreeObserver().addOnGlobalFocusChangeListener(listener);
            view.getViewTreeObserver().addOnWindowFocusChangeListener(new WindowFocusChangeListener(view));
            view.setTag(2131296945, listener);
        }
        // Read once and passed down the whole walk; every create* call multiplies its dp sizes by
        // it to get pixels.
        float density = view.getResources().getDisplayMetrics().density;
        // The root goes in twice: as rootView, kept for HighlightView lookups at every level, and
        // as the first node to visit.
        applyThemeToTree(view.getResources(), tokens, density, view, view);
    }

    /**
     * Rules run in a fixed order and several of them call setBackground, so a later match replaces
     * what an earlier one set. Text colors follow the same pattern: the last matching rule wins.
     */
    public static final void applyThemeToTree(Resources resources, ThemeTokens tokens, float density, View rootView, View v) {
        String viewId;
        try {
            // Views without an id, or whose id has no resource entry, get an empty name, which
            // none of the name rules below match.
            viewId = v.getId() != -1 ? resources.getResourceEntryName(v.getId()) : "";
        } catch (Exception ignored) {
            viewId = "";
        }
        if (v instanceof EditText) {
            EditText editText = (EditText) v;
            // Focus alone no longer raises the soft keyboard; keyboard input then depends on the
            // click listener set next.
            editText.setShowSoftInputOnFocus(false);
            editText.setOnClickListener(new ShowKeyboardOnClickListener());
        }
        // Example: card_settings_modal matches both the prefix and the suffix and gets the 16 dp
        // modal background; card_themes_current matches only the prefix, so it falls to the next
        // branch and gets the 10 dp card background.
        if (StringsKt.startsWith(viewId, "card_", false) && StringsKt.endsWith(viewId, "_modal", false)) {
            v.setBackground(createModalBackground(tokens, density));
        } else if (viewId.equals("layout_scraper_progress_card") || viewId.equals("card_themes_current")) {
            v.setBackground(createCardBackground(tokens, density));
        }
        Object tag = v.getTag();
        if (Intrinsics.areEqual(tag, "focus_container") || Intrinsics.areEqual(tag, "focus_container_nested")) {
            GradientDrawable containerDrawable;
            // With no focused descendant, nested containers take the card surface and others the
            // row surface.
            if (v.findFocus() == null) {
                containerDrawable = Intrinsics.areEqual(v.getTag(), "focus_container_nested")
                        ? createCardBackground(tokens, density)
                        : createContainerDrawable(tokens, 10.0f, density);
            } else if (LauncherUtils.findHighlightView(rootView) == null) {
                containerDrawable = createAccentOutline(tokens, 10.0f, density);
            } else {
                containerDrawable = Intrinsics.areEqual(v.getTag(), "focus_container_nested")
                        ? createCardBackground(tokens, density)
                        : createContainerDrawable(tokens, 10.0f, density);
            }
            v.setBackground(containerDrawable);
        }
        // setBackgroundColor replaces any drawable set above with a flat accent fill.
        if (StringsKt.startsWith(viewId, "indicator_", false)) {
            v.setBackgroundColor(tokens.accentColor);
        }
        // Runs after the card and container rules, so an EditText tagged as a container or named
        // like a card still ends with the edit-field drawable, unless a button or badge rule
        // further down matches its name.
        if (v instanceof EditText) {
            v.setBackground(createEditFieldDrawable(tokens, 8.0f, density));
        }
        if (v instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) v;
            // Both tints are set, so indeterminate spinners and determinate bars alike use the
            // accent.
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(tokens.accentColor));
            progressBar.setProgressTintList(ColorStateList.valueOf(tokens.accentColor));
        }
        boolean primary = (StringsKt.startsWith(viewId, "btn_change_", false)
                || StringsKt.startsWith(viewId, "btn_save_", false)
                || StringsKt.startsWith(viewId, "btn_grant_", false)
                || viewId.equals("btn_start_full_scraping")
                || viewId.equals("btn_autodetect_batocera")
                || viewId.equals("btn_trigger_search")
                || viewId.equals("btn_select_this_folder")
                || viewId.equals("btn_confirm_color_picker")
                || viewId.equals("btn_open_selection_color_picker")
                || viewId.equals("btn_open_bg_color_picker")
                || viewId.equals("btn_bg_mode")
                || viewId.equals("btn_bg_image_pick")
                || viewId.equals("btn_open_android_settings")
                || viewId.equals("btn_pick_local_image"));
        boolean secondary = (StringsKt.startsWith(viewId, "btn_cancel_", false)
                || StringsKt.startsWith(viewId, "btn_close_", false)
                || StringsKt.startsWith(viewId, "btn_jump_", false)
                || StringsKt.startsWith(viewId, "btn_folder_up", false)
                || viewId.equals("btn_test_scraper_connection")
                || viewId.equals("btn_open_wifi_settings")
                || viewId.equals("btn_open_bluetooth_settings")
                || viewId.equals("btn_change_language")
                || viewId.equals("btn_toggle_android_covers")
                || viewId.equals("btn_search_android_covers_now")
                || viewId.equals("btn_open_emulators"));

        // An id matching both lists (btn_change_language starts with btn_change_) is styled as
        // secondary, as that list names it.
        if (primary && !secondary) {
            // Solid accent fill; onAccentColor was chosen in loadTokens from the accent's
            // luminance, so the label contrasts with this fill.
            v.setBackground(createButtonDrawable(tokens, 8.0f, density));
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(tokens.onAccentColor);
            }
        } else if (secondary) {
            // The fill is the accent at alpha 40 or 32 out of 255, so most of the surface behind
            // shows through and the label takes textPrimary like ordinary text.
            v.setBackground(createSecondaryButtonDrawable(tokens, 8.0f, density));
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(tokens.textPrimary);
            }
        }
        // Matches names such as badge_new, rom_count_badge or scraper_status_badge, which get a
        // translucent accent box and accent text.
        if (StringsKt.startsWith(viewId, "badge_", false) || StringsKt.endsWith(viewId, "_badge", false) || StringsKt.contains(viewId, "status_badge", false)) {
            if (!viewId.equals("tv_scraper_status_info")) {
                v.setBackground(createBadgeDrawable(tokens, 6.0f, density));
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(tokens.accentColor);
                }
            }
        }
        if (viewId.equals("banner_permissions_summary")) {
            v.setBackground(createBadgeDrawable(tokens, 8.0f, density));
        }
        if (StringsKt.startsWith(viewId, "header_", false) || StringsKt.endsWith(viewId, "_modal_header", false) || StringsKt.contains(viewId, "scraper_modal_header", false) || viewId.equals("tv_scraper_modal_header")) {
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(tokens.accentColor);
            }
        }
        // Runs after the badge rule, so a TextView whose name contains status_info loses any
        // background set above and keeps only the accent text color.
        if (viewId.equals("tv_storage_free_total") || viewId.equals("tv_scraper_progress_percent") || viewId.equals("tv_current_path") || viewId.equals("tv_color_hex_code") || viewId.equals("tv_scraper_status_info") || viewId.equals("tv_permissions_summary") || viewId.equals("tv_permissions_summary_icon") || StringsKt.contains(viewId, "status_info", false) || StringsKt.contains(viewId, "progress_percent", false)) {
            if (v instanceof TextView) {
                if (StringsKt.contains(viewId, "status_info", false)) {
                    ((TextView) v).setBackground(null);
                }
                ((TextView) v).setTextColor(tokens.accentColor);
            }
        }
        // This is the last text-color rule, so for these five names textSecondary wins over any
        // earlier color.
        switch (viewId) {
            case "tv_scraper_progress_path":
            case "tv_roms_path_value":
            case "tv_bios_path_value":
            case "tv_layout_picker_subtitle":
            case "tv_themes_custom_subtitle":
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(tokens.textSecondary);
                }
                break;
            default:
                break;
        }
        // Children are styled after their parent, in index order; rootView and tokens pass down
        // unchanged, so every level checks the same HighlightView.
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                applyThemeToTree(resources, tokens, density, rootView, childAt);
            }
        }
    }

    /**
     * Each color comes from the argument when it is non-null, else from the preferences file, else
     * from the built-in default. A string that Color.parseColor rejects, such as 12345, also falls
     * back to the default instead of throwing.
     */
    public static ThemeTokens loadTokens(Context context, String bgColorHex, String selectionColorHex) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences("switch2_launcher_prefs", 0);
        String bgHex = bgColorHex == null ? prefs.getString("launcher_bg_color", "#1B1B1B") : bgColorHex;
        if (bgHex == null) {
            bgHex = "#1B1B1B";
        }
        String selectionHex = selectionColorHex == null ? prefs.getString("launcher_selection_color", "#5624AA") : selectionColorHex;
        if (selectionHex == null) {
            selectionHex = "#5624AA";
        }

        int bgColor = 0;
        try {
            bgColor = Color.parseColor(bgHex);
        } catch (Exception ignored) {
            bgColor = Color.parseColor("#1B1B1B");
        }

        int accentColor = 0;
        try {
            accentColor = Color.parseColor(selectionHex);
        } catch (Exception ignored) {
            accentColor = Color.parseColor("#5624AA");
        }

        // Relative luminance runs from 0 for black to 1 for white. Example: the default background
        // has every channel at 27 of 255, giving about 0.011, which is below 0.45, so isDark is
        // true; a pure white background gives 1.0 and false.
        boolean isDark = ColorUtils.calculateLuminance(bgColor) < 0.45d;
        double accentLuminance = ColorUtils.calculateLuminance(accentColor);

        int onAccentColor = 0;
        // Picks one of two fixed label colors at luminance 0.5. Example: the default accent comes
        // to about 0.061, so the second value is used.
        if (accentLuminance > 0.5d) {
            onAccentColor = -16777216;
        } else {
            onAccentColor = -1;
        }

        int textPrimary = 0;
        if (isDark) {
            textPrimary = -1;
        } else {
            textPrimary = Color.parseColor("#1C1E22");
        }

        // Secondary and muted text use fixed pairs, one for dark and one for light backgrounds;
        // only the surfaces below follow the background's hue.
        int textSecondary = Color.parseColor(isDark ? "#D4D8E2" : "#3C4048");
        int textMuted = Color.parseColor(isDark ? "#9EA3AF" : "#6A6E78");

        // blendARGB(a, b, r) gives a*(1-r) + b*r per channel, so modal, card and row keep 30%, 40%
        // and 45% of the background. Example with the default background, red channel: 27*0.3 +
        // 24*0.7 = 24.9.
        int surfaceModalColor = ColorUtils.blendARGB(bgColor, Color.parseColor(isDark ? "#18191E" : "#FFFFFF"), 0.7f);
        int surfaceCardColor = ColorUtils.blendARGB(bgColor, Color.parseColor(isDark ? "#22242B" : "#F0F2F6"), 0.6f);
        int surfaceRowColor = ColorUtils.blendARGB(bgColor, Color.parseColor(isDark ? "#292C36" : "#E4E7ED"), 0.55f);

        // Arguments follow the constructor's order, where onAccentColor comes before bgColor, not
        // the field declaration order.
        return new ThemeTokens(
                accentColor,
                onAccentColor,
                bgColor,
                isDark,
                surfaceModalColor,
                surfaceCardColor,
                surfaceRowColor,
                textPrimary,
                textSecondary,
                textMuted
        );
    }

    /**
     * Translucent accent box: fill alpha 35 or 25 and stroke alpha 120 or 100 out of 255, the
     * higher values on dark themes.
     */
    public static GradientDrawable createBadgeDrawable(ThemeTokens tokens, float cornerRadiusDp, float density) {
        int fillAlpha = tokens.isDark ? 35 : 25;
        int strokeAlpha = tokens.isDark ? 120 : 100;
        int fillColor = ColorUtils.setAlphaComponent(tokens.accentColor, fillAlpha);
        int strokeColor = ColorUtils.setAlphaComponent(tokens.accentColor, strokeAlpha);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadiusDp * density);
        drawable.setColor(fillColor);
        int strokeWidth = (int) (1.0f * density);
        // The 1 dp stroke is truncated to whole pixels and kept at no less than 1: at density 0.75
        // it would be 0 and becomes 1.
        if (strokeWidth < 1) strokeWidth = 1;
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static GradientDrawable createCardBackground(ThemeTokens tokens, float density) {
        int fillColor = tokens.surfaceCardColor;
        // The edge is the card color moved 8% toward white, a slightly lighter line of the same
        // hue.
        int strokeColor = ColorUtils.blendARGB(tokens.surfaceCardColor, Color.WHITE, 0.08f);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        // Corner fixed at 10 dp, where most other builders take a radius argument;
        // createModalBackground likewise fixes 16 dp.
        bg.setCornerRadius(10.0f * density);
        bg.setColor(fillColor);
        int strokeWidth = (int) (1.0f * density);
        if (strokeWidth < 1) strokeWidth = 1;
        bg.setStroke(strokeWidth, strokeColor);
        return bg;
    }

    public static GradientDrawable createAccentOutline(ThemeTokens tokens, float cornerRadiusDp, float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadiusDp * density);
        int fillAlpha = tokens.isDark ? 40 : 30;
        drawable.setColor(ColorUtils.setAlphaComponent(tokens.accentColor, fillAlpha));
        // 2.5 dp is truncated to whole pixels and raised to at least 3: density 1.0 gives 2, which
        // becomes 3; density 2.0 gives 5.
        int strokeWidth = (int) (2.5f * density);
        if (strokeWidth < 3) strokeWidth = 3;
        drawable.setStroke(strokeWidth, tokens.accentColor);
        return drawable;
    }

    public static StateListDrawable createEditFieldDrawable(ThemeTokens tokens, float cornerRadiusDp, float density) {
        GradientDrawable unfocused = new GradientDrawable();
        unfocused.setShape(GradientDrawable.RECTANGLE);
        unfocused.setCornerRadius(cornerRadiusDp * density);
        unfocused.setColor(Color.parseColor(tokens.isDark ? "#18191E" : "#F5F7FA"));
        int strokeWidth = (int) (1.0f * density);
        if (strokeWidth < 1) strokeWidth = 1;
        unfocused.setStroke(strokeWidth, Color.parseColor(tokens.isDark ? "#30343D" : "#D0D4DC"));

        GradientDrawable focused = new GradientDrawable();
        focused.setShape(GradientDrawable.RECTANGLE);
        focused.setCornerRadius(cornerRadiusDp * density);
        focused.setColor(Color.parseColor(tokens.isDark ? "#1F222A" : "#FFFFFF"));
        int focusStroke = (int) (2.0f * density);
        if (focusStroke < 2) focusStroke = 2;
        focused.setStroke(focusStroke, tokens.accentColor);

        StateListDrawable sld = new StateListDrawable();
        // StateListDrawable shows the first state set that matches, and the empty set matches
        // every state, so the focused entry must be added first or it would never show.
        sld.addState(new int[]{android.R.attr.state_focused}, focused);
        sld.addState(new int[]{}, unfocused);
        return sld;
    }

    public static GradientDrawable createModalBackground(ThemeTokens tokens, float density) {
        int fillColor = tokens.surfaceModalColor;
        int strokeColor = ColorUtils.blendARGB(tokens.surfaceModalColor, Color.WHITE, 0.09f);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(16.0f * density);
        bg.setColor(fillColor);
        int strokeWidth = (int) (1.0f * density);
        if (strokeWidth < 1) strokeWidth = 1;
        bg.setStroke(strokeWidth, strokeColor);
        return bg;
    }

    public static StateListDrawable createButtonDrawable(ThemeTokens tokens, float cornerRadiusDp, float density) {
        GradientDrawable unfocused = new GradientDrawable();
        unfocused.setShape(GradientDrawable.RECTANGLE);
        unfocused.setCornerRadius(cornerRadiusDp * density);
        unfocused.setColor(tokens.accentColor);

        GradientDrawable focused = new GradientDrawable();
        focused.setShape(GradientDrawable.RECTANGLE);
        focused.setCornerRadius(cornerRadiusDp * density);
        // The focused fill is the accent moved 18% toward white, with an onAccentColor stroke of
        // at least 3 px.
        int fillColor = ColorUtils.blendARGB(tokens.accentColor, Color.WHITE, 0.18f);
        focused.setColor(fillColor);
        int strokeWidth = (int) (2.5f * density);
        if (strokeWidth < 3) strokeWidth = 3;
        focused.setStroke(strokeWidth, tokens.onAccentColor);

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_focused}, focused);
        sld.addState(new int[]{}, unfocused);
        return sld;
    }

    /**
     * Row-surface fill with an edge 6% lighter; used for focus containers that are neither nested
     * nor outlined.
     */
    public static GradientDrawable createContainerDrawable(ThemeTokens tokens, float cornerRadiusDp, float density) {
        int fillColor = tokens.surfaceRowColor;
        int strokeColor = ColorUtils.blendARGB(tokens.surfaceRowColor, Color.WHITE, 0.06f);

        GradientDrawable containerBg = new GradientDrawable();
        containerBg.setShape(GradientDrawable.RECTANGLE);
        containerBg.setCornerRadius(cornerRadiusDp * density);
        containerBg.setColor(fillColor);
        int strokeWidth = (int) (1.0f * density);
        if (strokeWidth < 1) strokeWidth = 1;
        containerBg.setStroke(strokeWidth, strokeColor);
        return containerBg;
    }

    public static StateListDrawable createSecondaryButtonDrawable(ThemeTokens tokens, float cornerRadiusDp, float density) {
        // The unfocused fill has alpha 40 or 32 out of 255; the focused state raises it to 95 or
        // 80 and adds a full accent stroke.
        int fillAlpha = tokens.isDark ? 40 : 32;
        int fillColor = ColorUtils.setAlphaComponent(tokens.accentColor, fillAlpha);

        GradientDrawable unfocused = new GradientDrawable();
        unfocused.setShape(GradientDrawable.RECTANGLE);
        unfocused.setCornerRadius(cornerRadiusDp * density);
        unfocused.setColor(fillColor);

        GradientDrawable focused = new GradientDrawable();
        focused.setShape(GradientDrawable.RECTANGLE);
        focused.setCornerRadius(cornerRadiusDp * density);
        int focusFillAlpha = tokens.isDark ? 95 : 80;
        int focusFillColor = ColorUtils.setAlphaComponent(tokens.accentColor, focusFillAlpha);
        focused.setColor(focusFillColor);
        int strokeWidth = (int) (2.5f * density);
        if (strokeWidth < 3) strokeWidth = 3;
        focused.setStroke(strokeWidth, tokens.accentColor);

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_focused}, focused);
        sld.addState(new int[]{}, unfocused);
        return sld;
    }

    /**
     * Returns at once when applyTheme has not stored tokens on this root. It finds the nearest
     * focus-container around the focus, moves the HighlightView if there is one, then restyles
     * every focus container under the root.
     */
    public static void updateFocusHighlight(View rootView) {
        Object tag = rootView.getTag(2131296947);
        ThemeTokens themeTokens = tag instanceof ThemeTokens ? (ThemeTokens)tag : null;
        if (themeTokens == null) return;
        float density = rootView.getResources().getDisplayMetrics().density;

        View focusedView = rootView.findFocus();
        View focusedContainer = null;
        View tempFocused = focusedView;
        // Walks parent links from the focused view itself up to the first view tagged as a focus
        // container; the loop ends at the top of the tree, where the parent is no View, and does
        // not run when nothing has focus.
        while (tempFocused != null) {
            Object tempTag = tempFocused.getTag();
            if (Intrinsics.areEqual(tempTag, "focus_container") || Intrinsics.areEqual(tempTag, "focus_container_nested")) {
                focusedContainer = tempFocused;
                break;
            }
            ViewParent parentView = tempFocused.getParent();
            if (parentView instanceof View) {
                tempFocused = (View) parentView;
            } else {
                tempFocused = null;
            }
        }

        HighlightView highlightView = LauncherUtils.findHighlightView(rootView);
        if (highlightView != null) {
            View currentFocus = rootView.findFocus();
            // focusTargetFinder maps the focused view to the view to highlight; a null result
            // means nothing should be highlighted, so the highlight fades out.
            View target = (View) highlightView.focusTargetFinder.invoke(currentFocus);
            if (target == null) {
                highlightView.animateAlpha(0.0f);
            } else if (target != highlightView.targetView || !(highlightView.alpha > 0.99f)) {
                RectF bounds = highlightView.targetBounds;
                // computeBounds fills targetBounds and reports whether the target could be
                // measured; if it could not, the highlight fades out.
                if (highlightView.computeBounds(target, bounds)) {
                    // When the highlight is already visible it slides from the bounds it currently
                    // draws; when hidden or almost transparent it starts at the target and only
                    // fades in.
                    highlightView.initialBounds.set(highlightView.active && highlightView.alpha > 0.05f ? highlightView.currentBounds : bounds);
                    highlightView.startRadius = highlightView.currentRadius;
                    Object targetTag = target.getTag();
                    // Containers get minRadius, any other target maxRadius.
                    highlightView.endRadius = !Intrinsics.areEqual(targetTag, "focus_container") && !Intrinsics.areEqual(targetTag, "focus_container_nested") ? highlightView.maxRadius : highlightView.minRadius;
                    highlightView.targetView = target;
                    ViewParent p = target.getParent();
                    View anchor = null;
                    while (p != null) {
                        if (p instanceof NestedScrollView || p instanceof ScrollView) {
                            anchor = (View) p;
                            break;
                        }
                        p = p.getParent();
                    }
                    highlightView.anchorView = anchor;
                    highlightView.active = true;
                    ValueAnimator runningAnimator = highlightView.fadeAnimator;
                    // Any earlier animator kept in fadeAnimator is cancelled before the new one
                    // replaces it, and progress restarts at 0.
                    if (runningAnimator != null) runningAnimator.cancel();
                    highlightView.progress = 0.0f;
                    ValueAnimator moveAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    // A 170 ms move that decelerates with factor 1.4; each frame is handed to
                    // HighlightUpdateListener.
                    moveAnimator.setDuration(170L);
                    moveAnimator.setInterpolator(new DecelerateInterpolator(1.4f));
                    moveAnimator.addUpdateListener(new HighlightUpdateListener(highlightView, 0));
                    moveAnimator.start();
                    highlightView.fadeAnimator = moveAnimator;
                    highlightView.animateAlpha(1.0f);
                } else {
                    highlightView.animateAlpha(0.0f);
                }
            }
        }
        // Runs whether or not a HighlightView exists or moved, so container backgrounds track the
        // current focus.
        updateFocusContainers(focusedContainer, highlightView, themeTokens, density, rootView);
    }

    /**
     * applyThemeToTree outlines every container that holds focus. Here only the one container
     * found by updateFocusHighlight, the innermost around the focus, gets the accent outline, and
     * only when highlightView is null. Every other container is reset to its plain background, and
     * the walk covers the whole tree below v.
     */
    public static final void updateFocusContainers(View focusedContainer, HighlightView highlightView, ThemeTokens themeTokens, float density, View v) {
        Object tag = v.getTag();
        if (Intrinsics.areEqual(tag, "focus_container") || Intrinsics.areEqual(tag, "focus_container_nested")) {
            View child = v;
            v.setBackground(focusedContainer == child && highlightView == null
                    ? createAccentOutline(themeTokens, 10.0f, density)
                    : Intrinsics.areEqual(child.getTag(), "focus_container_nested")
                    ? createCardBackground(themeTokens, density)
                    : createContainerDrawable(themeTokens, 10.0f, density));
        }
        if (v instanceof ViewGroup) {
            int childCount = ((ViewGroup) v).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = ((ViewGroup) v).getChildAt(i);
                updateFocusContainers(focusedContainer, highlightView, themeTokens, density, view);
            }
        }
    }
}
