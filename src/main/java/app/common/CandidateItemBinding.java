/*
 * Holds the views of one artwork candidate card, passed in already found by the caller; the
 * constructor does no lookups or checks. progressImage and loadingBar hold the same ProgressBar,
 * so showing or hiding it under either name changes the one view. root is kept apart from
 * cardCandidateContainer and is what getRoot() returns as the item view.
 */
package app.common;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/**
 * View binding of item_candidate.xml (an artwork candidate card), written by hand. The progress
 * bar is read as progressImage and as loadingBar.
 */
public final class CandidateItemBinding {
    public final MaterialCardView root, cardCandidateContainer;
    public final FrameLayout imageFrame;
    public final ImageView imageCandidate;
    public final LinearLayout contentLayout, infoLayout;
    public final ProgressBar progressImage, loadingBar;
    public final TextView textFullName, textRegion, textSource, textTitle;

    public CandidateItemBinding(MaterialCardView root, MaterialCardView cardCandidateContainer,
            FrameLayout imageFrame, ImageView imageCandidate, LinearLayout contentLayout,
            LinearLayout infoLayout, ProgressBar progressImage, TextView textFullName, TextView textRegion,
            TextView textSource, TextView textTitle) {
        this.root = root;
        this.cardCandidateContainer = cardCandidateContainer;
        this.imageFrame = imageFrame;
        this.imageCandidate = imageCandidate;
        this.contentLayout = contentLayout;
        this.infoLayout = infoLayout;
        // Chained assignment runs right to left: loadingBar receives the argument first, then
        // progressImage, so both fields hold one reference.
        this.progressImage = loadingBar = progressImage;
        this.textFullName = textFullName;
        this.textRegion = textRegion;
        this.textSource = textSource;
        this.textTitle = textTitle;
    }

    public MaterialCardView getRoot() {
        return root;
    }
}
