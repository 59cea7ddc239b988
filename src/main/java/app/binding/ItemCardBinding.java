/*
 * Holds the views of one game card, which the caller has already found. The constructor stores
 * each view in all of its alias fields through chained assignment, so cardView, card and
 * container, for example, all hold one MaterialCardView, and a change made through one name shows
 * through the others. root is stored on its own and is what getRoot() returns as the item view.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/**
 * View binding of item_card.xml, written by hand. The card code reads the same views under three
 * sets of names, so each view is held in every field that names it.
 */
public final class ItemCardBinding {
    public final MaterialCardView root, cardView, card, container;
    public final ImageView ivBackground, icon;
    public final ImageView ivEmulatorHardware, backdrop;
    public final ImageView ivGameCover, cover;
    public final ImageView ivFavorite, badge;
    public final FrameLayout overlay, allAppsRow;
    public final LinearLayout infoLayout, romPanel;
    public final ProgressBar progress, placeholder;
    public final TextView tvTitle, titleText, label;
    public final TextView tvSubtitle, subtitleText;
    public final TextView tvPackage, makerText;
    public final TextView tvCategoryBadge, systemText;
    public final View viewSelectionOverlay, footer;

    /**
     * The constructor does no lookups and no null checks. Whatever views are passed in, null
     * included, become the fields unchanged.
     */
    public ItemCardBinding(MaterialCardView root, MaterialCardView cardView, ImageView ivBackground,
            ImageView ivEmulatorHardware, ImageView ivGameCover, ImageView ivFavorite, FrameLayout overlay,
            LinearLayout infoLayout, ProgressBar progress, TextView tvTitle, TextView tvSubtitle,
            TextView tvPackage, TextView tvCategoryBadge, View viewSelectionOverlay) {
        this.root = root;
        // Chained assignment runs right to left: container receives cardView first, then card,
        // then this.cardView, so all three end up with the same reference.
        this.cardView = card = container = cardView;
        this.ivBackground = icon = ivBackground;
        this.ivEmulatorHardware = backdrop = ivEmulatorHardware;
        this.ivGameCover = cover = ivGameCover;
        this.ivFavorite = badge = ivFavorite;
        this.overlay = allAppsRow = overlay;
        this.infoLayout = romPanel = infoLayout;
        this.progress = placeholder = progress;
        this.tvTitle = titleText = label = tvTitle;
        this.tvSubtitle = subtitleText = tvSubtitle;
        this.tvPackage = makerText = tvPackage;
        this.tvCategoryBadge = systemText = tvCategoryBadge;
        this.viewSelectionOverlay = footer = viewSelectionOverlay;
    }

    public MaterialCardView getRoot() {
        return root;
    }
}
